/*
 * Selects the POST or GET branch in RequestManager's request dispatch.
 */
package com.renvivel.forum.androidapp.Common.Kernel.Network;

public enum RequestManagerType {
    POST, GET
}
