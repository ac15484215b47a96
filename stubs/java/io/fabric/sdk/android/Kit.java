// Stand-in for Fabric's kit type, which no registry serves: a kit that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit<Result>, this is not generic and declares no abstract methods.
 */
public abstract class Kit {
}
