// Stand-in for the Fabric SDK's IdManager (io.fabric.sdk.android.services.common, not served): a
// kit only keeps a reference to it.
package d.a.a.a.a.b;

public class v {
}
