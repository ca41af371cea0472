// Stand-in for the Fabric SDK's IdManager (io.fabric.sdk.android.services.common, not served): a
// kit only keeps a reference to it.
package io.fabric.sdk.android.services.common;

public class IdManager {
}
