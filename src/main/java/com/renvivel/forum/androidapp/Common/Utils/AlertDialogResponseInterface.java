/*
 * Callback for openAlertDialog: onAccepted runs on the positive button, onCanceled on the
 * negative.
 */
package com.renvivel.forum.androidapp.Common.Utils;

public interface AlertDialogResponseInterface {

    void onAccepted();

    void onCanceled();
}
