// Stand-in for Fabric (not served here): a component handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
