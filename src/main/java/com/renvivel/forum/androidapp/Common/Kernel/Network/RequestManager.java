/*
 * Sends GET and POST requests through one shared pair of loopj HTTP clients, rewriting the host
 * through serverUrl and passing results to caller callbacks. The synchronous client is chosen on
 * threads without a Looper and the asynchronous one elsewhere, and both follow redirects, circular
 * ones included. The full variants forward every handler event and the request handle; the compact
 * variants report only the body on success and a bare failure.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Network;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;

public class RequestManager {

    private static final String TAG = "___RequestManager";
    private static RequestManager sharedInstance = null;

    /**
     * Both clients live as long as the instance, so settings such as basic auth persist across
     * requests.
     */
    private SyncHttpClient mSyncHttpClient = new SyncHttpClient();
    private AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();


    private RequestManager() {
        mAsyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.handle-redirects", true);
        mAsyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        mSyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.handle-redirects", true);
        mSyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);


    }

    /**
     * Created on first call and returned on every later one.
     */
    public static RequestManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new RequestManager();
        }
        return sharedInstance;
    }

    /**
     * When the system property forum.server (a base URL such as http://127.0.0.1:8765) is set, it
     * takes the place of the scheme and host of the URL; otherwise the URL is returned as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("forum.server");
        if (server == null || url == null) {
            return url;
        }
        // The match covers the scheme and host and stops at the first /, ? or #, so the path and
        // query are kept after the new base.
        return url.replaceFirst("^https?://[^/?#]+", server);
    }

    private AsyncHttpClient getClient() {
        // Threads without a Looper get the synchronous client, which runs the request and its
        // callbacks on the calling thread; the asynchronous client is used where a Looper exists.
        return Looper.myLooper() == null ? mSyncHttpClient : mAsyncHttpClient;
    }

    /**
     * Credentials are set on the shared client only when both are given and are not cleared
     * afterwards. requestParams is used only for POST; a null type throws when the switch reads
     * it.
     */
    public void requestToPath(String path, String username, String password, RequestParams requestParams, RequestManagerType type, RequestManagerInterface requestManagerInterface) {

        if (username != null && password != null) {
            getClient().setBasicAuth(username, password);
        }

        switch (type) {
            case POST:
                postRequestToPath(path, requestParams, requestManagerInterface);
                break;
            case GET:
                getRequestToPath(path, requestManagerInterface);
                break;
            default:
                break;
        }

    }

    /**
     * Same dispatch as requestToPath, with credentials handled the same way, for callers that need
     * only the body or a failure signal.
     */
    public void requestToPathCompact(String path, String username, String password, RequestParams requestParams, RequestManagerType type, RequestManagerCompactInterface requestManagerInterface) {

        if (username != null && password != null) {
            getClient().setBasicAuth(username, password);
        }

        switch (type) {
            case POST:
                postRequestToPathCompact(path, requestParams, requestManagerInterface);
                break;
            case GET:
                getRequestToPathCompact(path, requestManagerInterface);
                break;
            default:
                break;
        }

    }

    private void getRequestToPath(String path, final RequestManagerInterface requestManagerInterface) {
        RequestHandle requestHandle = getClient().get(serverUrl(path), new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                requestManagerInterface.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requestManagerInterface.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestManagerInterface.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                requestManagerInterface.onCancel();
            }

            @Override
            public void onStart() {
                super.onStart();
                requestManagerInterface.onStart();
            }
        });
        // Delivered after get returns; with the synchronous client the request has already
        // finished, so the handle arrives after onSuccess or onFailure.
        requestManagerInterface.onGetRequestHandle(requestHandle);
    }

    private void getRequestToPathCompact(String path, final RequestManagerCompactInterface requestManagerInterface) {
        // Adds fixed u and p fields to the query; only success and failure are forwarded, with the
        // status and headers dropped.
        RequestParams params = new RequestParams();
        params.setHttpEntityIsRepeatable(true);
        params.add("u", "YOUR_USERNAME");
        params.add("p", "YOUR_PASSWORD");

        getClient().get(serverUrl(path), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requestManagerInterface.onSuccess(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestManagerInterface.onFailure();
            }
        });
    }

    private void postRequestToPath(String path, RequestParams requestParams, final RequestManagerInterface requestManagerInterface) {
        // The u and p fields are added to the caller's own RequestParams object.
        requestParams.add("u", "YOUR_USERNAME");
        requestParams.add("p", "YOUR_PASSWORD");

        RequestHandle requestHandle = getClient().post(serverUrl(path), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress reaches the interface only when the thread running this callback has no
                // Looper, so requests on the asynchronous client report none.
                if (getClient() instanceof SyncHttpClient)
                    requestManagerInterface.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requestManagerInterface.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestManagerInterface.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                requestManagerInterface.onCancel();
            }

            @Override
            public void onStart() {
                super.onStart();
                requestManagerInterface.onStart();
            }
        });
        requestManagerInterface.onGetRequestHandle(requestHandle);
    }


    /**
     * Sends the caller's params as given, with no u or p fields added, and forwards only the body
     * or a bare failure.
     */
    private void postRequestToPathCompact(String path, RequestParams requestParams, final RequestManagerCompactInterface requestManagerInterface) {
        getClient().post(serverUrl(path), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                requestManagerInterface.onSuccess(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestManagerInterface.onFailure();
            }
        });
    }

}
