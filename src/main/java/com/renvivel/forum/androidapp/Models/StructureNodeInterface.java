/*
 * Callback that receives a loaded structure node, or null on failure.
 */
package com.renvivel.forum.androidapp.Models;

public interface StructureNodeInterface {
    void onComplete(StructureNode structureNode);
}
