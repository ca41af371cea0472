// Stand-in for the Fabric SDK's InitializationTask<Result> (io.fabric.sdk.android, not served):
// runs a kit's onPreExecute, doInBackground and onPostExecute / onCancelled on the given executor
// and reports the outcome to the kit's initializationCallback.
package io.fabric.sdk.android;

import java.util.concurrent.Executor;

public class InitializationTask<Result> {
    private final Kit<Result> kit;

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    public void executeOnExecutor(Executor executor, Void... params) {
        executor.execute(this::run);
    }

    private void run() {
        boolean proceed;
        try {
            proceed = kit.onPreExecute();
        } catch (Exception ex) {
            proceed = false;
        }
        if (!proceed) {
            // Cancelled before doInBackground, so there is no result.
            kit.onCancelled(null);
            if (kit.initializationCallback != null) {
                // This is a plain Exception, where Fabric reports an InitializationException
                // carrying the same message.
                kit.initializationCallback.failure(new Exception(kit.getIdentifier() + " Initialization was cancelled"));
            }
            return;
        }
        Result result;
        try {
            result = kit.doInBackground();
        } catch (Exception ex) {
            if (kit.initializationCallback != null) {
                kit.initializationCallback.failure(ex);
            }
            return;
        }
        kit.onPostExecute(result);
        if (kit.initializationCallback != null) {
            kit.initializationCallback.success(result);
        }
    }
}
