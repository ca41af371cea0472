// Stand-in for the Fabric SDK's Fabric (io.fabric.sdk.android.Fabric, not served): only the
// executor service that kits initialize on.
package d.a.a.a;

import java.util.concurrent.ExecutorService;

public class f_2 {
    /** executorService */
    public final ExecutorService e;

    public f_2(ExecutorService executorService) {
        this.e = executorService;
    }
}
