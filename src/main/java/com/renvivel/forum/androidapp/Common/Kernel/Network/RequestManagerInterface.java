/*
 * Receives each loopj handler event with its full arguments, plus the RequestHandle once the
 * request is issued, which can be used to cancel it.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Network;

import com.loopj.android.http.RequestHandle;

import org.apache.http.Header;

public interface RequestManagerInterface {
    public void onCancel();

    public void onStart();

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public void onProgress(int bytesWritten, int totalSize);

    public void onGetRequestHandle(RequestHandle requestHandle);
}
