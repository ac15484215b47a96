/*
 * Holds one stored record, its uuid, content text and a table name, built only through the static
 * factory since the constructor is private.
 */
package com.renvivel.forum.androidapp.Common.Kernel.MiddleWare;

public class BridgeData {
    public String uuid;
    public String content;
    public String tableName;

    private BridgeData(String uuid, String content, String tableName){
        this.uuid = uuid;
        this.content = content;
        this.tableName = tableName;
    }

    public static BridgeData bridgeDataWithUuid(String uuid, String content, String tableName){
        return new BridgeData(uuid, content, tableName);
    }

}
