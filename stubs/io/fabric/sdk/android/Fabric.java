// Stand-in for the Fabric SDK's Fabric (io.fabric.sdk.android.Fabric, not served): only the
// executor service that kits initialize on.
package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

public class Fabric {
    public final ExecutorService executorService;

    public Fabric(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
