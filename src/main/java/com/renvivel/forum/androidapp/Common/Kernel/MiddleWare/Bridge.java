/*
 * Saves a BridgeData into the table it names, inserting or updating by its uuid; the returned id
 * is dropped.
 */
package com.renvivel.forum.androidapp.Common.Kernel.MiddleWare;

import com.renvivel.forum.androidapp.Common.Kernel.Database.DatabaseLoader;

public class Bridge {

    public static void trackNetworkData(BridgeData bridgeData) {
        DatabaseLoader.sharedInstance().saveContent(bridgeData.uuid, bridgeData.content, bridgeData.tableName);
    }


}
