// Stand-in for the Fabric SDK's InitializationTask<Result> (not served): runs a kit's
// onPreExecute h(), doInBackground a() and onPostExecute a(result) / onCancelled b(result) on the
// given executor and reports the outcome to the kit's InitializationCallback d_4.
package d.a.a.a;

import java.util.concurrent.Executor;

public class l<Result> {
    private final m<Result> kit;

    public l(m<Result> kit) {
        this.kit = kit;
    }

    /** executeOnExecutor(Executor, Void...) */
    public void a(Executor executor, Void... params) {
        executor.execute(this::run);
    }

    private void run() {
        boolean proceed;
        try {
            proceed = kit.h();
        } catch (Exception ex) {
            proceed = false;
        }
        if (!proceed) {
            // Cancelled before doInBackground, so there is no result.
            kit.b(null);
            if (kit.d_4 != null) {
                kit.d_4.b(new Exception(kit.b() + " Initialization was cancelled"));
            }
            return;
        }
        Result result;
        try {
            result = kit.a();
        } catch (Exception ex) {
            if (kit.d_4 != null) {
                kit.d_4.b(ex);
            }
            return;
        }
        kit.a(result);
        if (kit.d_4 != null) {
            kit.d_4.a(result);
        }
    }
}
