/*
 * Fetches content with HTTP GET from a fixed content-portal host and hands the response body to
 * the caller as a string. Content is requested either by UUID with a navigation mode, or from a
 * path the caller gives. On success, the body is first passed to Bridge.trackNetworkData tagged
 * with the CACHE loading option, then to the callback. On failure, the callback gets null instead,
 * so callers must read null as "no content". The result arrives only through the callback, never
 * as a return value.
 */
package com.renvivel.forum.androidapp.Common.Managers.ContentManager;

import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.Bridge;
import com.renvivel.forum.androidapp.Common.Kernel.MiddleWare.BridgeData;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerCompactInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerType;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MagnoliaContentManager extends ContentManager {
    private static final String    TAG                           = "___MagnoliaContentManager";

    @Override
    public void loadContentByUuid(final String uuid, final Modus modus, final ContentManagerStringInterface contentManagerStringInterface) {
        // The UUID becomes a path segment and the mode becomes the modus query value through
        // Modus.toString; for example, SHOW_FULL_SUBTREE gives modus=showFullSubTree. The uuid is
        // appended as given, with no URL encoding.
        String requestUrl = "https://www.content-portal.example" + "/service/json/getContentByUUID/" + uuid + "?modus=" + modus.toString() + "&u=portaluser&p=PASSWORD_PLACEHOLDER";

        // Basic-auth credentials from StringUtils go with the request as well; the null argument
        // means no extra request parameters.
        RequestManager.sharedInstance().requestToPath(requestUrl, StringUtils.EnvBasicAuthUsername, StringUtils.EnvBasicAuthPassword, null, RequestManagerType.GET, new RequestManagerInterface() {
            @Override
            public void onGetRequestHandle(RequestHandle requestHandle) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String responseInString = new String(bytes);

                // Recorded before the caller's callback runs, keyed by the requested uuid and
                // tagged CACHE.
                Bridge.trackNetworkData(BridgeData.bridgeDataWithUuid(uuid, responseInString, LocalContentLoadingOption.CACHE.toString()));

                contentManagerStringInterface.onComplete(responseInString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Status, headers, body and throwable of the failed response are dropped; callers
                // see only null.
                contentManagerStringInterface.onComplete(null);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void loadContentFromCustomPath(final String path, final String uuid, final RequestParams requestParams, final ContentManagerStringInterface contentManagingInterface) {
        // The path is joined straight onto the host, so it must begin with "/". The compact
        // interface reports only the success bytes or a bare failure.
        RequestManager.sharedInstance().requestToPathCompact("https://www.content-portal.example" + path, StringUtils.EnvBasicAuthUsername, StringUtils.EnvBasicAuthPassword, requestParams, RequestManagerType.GET, new RequestManagerCompactInterface() {
            @Override
            public void onSuccess(byte[] bytes) {
                String responseInString = new String(bytes);

                // The path, not the uuid argument, is the tracking key here, so this data is
                // recorded under the relative path.
                Bridge.trackNetworkData(BridgeData.bridgeDataWithUuid(path, responseInString, LocalContentLoadingOption.CACHE.toString()));

                contentManagingInterface.onComplete(responseInString);
            }

            @Override
            public void onFailure() {
                contentManagingInterface.onComplete(null);
            }
        });
    }
}
