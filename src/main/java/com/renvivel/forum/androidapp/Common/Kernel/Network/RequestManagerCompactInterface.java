/*
 * Receives only the response body on success and no details on failure.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Network;

public interface RequestManagerCompactInterface {
    public void onFailure();

    public void onSuccess(byte[] response);
}
