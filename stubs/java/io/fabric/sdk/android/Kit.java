// Part of the stand-in for the Fabric SDK: the base of the kits that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
