/*
 * Tests a kit's initialization lifecycle, its ordering by @DependsOn, and the files, databases and
 * preferences its context points to. run() injects the kit with a Fabric on a one-thread executor
 * and a callback that writes into the kit's own log. It then initializes the kit and waits for the
 * executor to drain. The log therefore shows the hooks and the callback outcome in the order they
 * happened.
 */
package io.fabric.sdk.android;

import static org.junit.Assert.*;

import com.example.digiscribe.AppTest;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;

public class KitTest extends AppTest {
    /**
     * Logs each hook, with the running thread's name for the pre and background hooks. go decides
     * whether onPreExecute lets initialization go on.
     */
    static class K extends Kit<String> {
        final List<String> log = new ArrayList<>();
        boolean go = true;
        public boolean onPreExecute() { log.add("pre " + Thread.currentThread().getName()); return go; }
        public String doInBackground() { log.add("background " + Thread.currentThread().getName()); return "r"; }
        public void onPostExecute(String r) { log.add("post " + r); }
        public void onCancelled(String r) { log.add("cancel " + r); }
        public String getVersion() { return "1.0"; }
        public String getIdentifier() { return "kit"; }
    }
    static class P extends K {}
    /**
     * P depends on nothing, Q depends on P, and R depends on Q, which makes a chain.
     */
    @DependsOn(P.class) static class Q extends K {}
    @DependsOn(Q.class) static class R extends K {}

    static List<String> run(K kit) throws Exception {
        // The thread name fab lets the log prove that the hooks ran on the executor given to
        // Fabric.
        ExecutorService ex = Executors.newSingleThreadExecutor(r -> new Thread(r, "fab"));
        List<String> cb = kit.log;
        kit.injectParameters(app(), new Fabric(ex), new InitializationCallback<String>() {
            public void success(String r) { cb.add("ok " + r); }
            public void failure(Exception e) { cb.add("fail " + e.getMessage()); }
        }, new IdManager());
        kit.initialize();
        // shutdown still runs the task that initialize queued. awaitTermination returns false
        // after 10 seconds, and the assert then fails.
        ex.shutdown();
        assertTrue(ex.awaitTermination(10, TimeUnit.SECONDS));
        return kit.log;
    }

    @Test
    public void initializesOnOwnersExecutor() throws Exception {
        assertEquals(Arrays.asList("pre fab", "background fab", "post r", "ok r"), run(new K()));
        K kit = new K();
        kit.go = false;
        // With go false, doInBackground is skipped, onCancelled gets null, and the failure message
        // begins with the identifier kit.
        assertEquals(Arrays.asList("pre fab", "cancel null", "fail kit Initialization was cancelled"), run(kit));
    }

    @Test
    public void sortsByDependsOn() {
        List<K> kits = new ArrayList<>(Arrays.asList(new R(), new Q(), new P()));
        Collections.sort(kits);
        assertEquals(Arrays.asList(P.class, Q.class, R.class),
                Arrays.asList(kits.get(0).getClass(), kits.get(1).getClass(), kits.get(2).getClass()));
        // R depends on P only through Q, yet is expected to compare greater.
        assertTrue(new R().compareTo(new P()) > 0);
        assertTrue(new P().compareTo(new R()) < 0);
        // Kits with no dependency between them compare equal.
        assertEquals(0, new P().compareTo(new K()));
    }

    @Test
    public void contextIsNamespaced() throws Exception {
        K kit = new K();
        run(kit);
        android.content.Context c = kit.context;
        // The kit's context is expected to put every directory under .Fabric/kit inside the app's
        // own directory.
        String d = ".Fabric" + File.separator + "kit";
        assertEquals(new File(app().getFilesDir(), d), c.getFilesDir());
        assertEquals(new File(app().getCacheDir(), d), c.getCacheDir());
        File db = new File(new File(app().getDatabasePath("x.db").getParentFile(), d), "x.db");
        assertEquals(db, c.getDatabasePath("x.db"));
        c.openOrCreateDatabase("x.db", 0, null).close();
        assertTrue(db.exists());
        c.getSharedPreferences("p", 0).edit().putString("k", "v").commit();
        // Preferences named p are expected to be stored in the app under the identifier followed
        // by a colon, giving kit:p.
        assertEquals("v", app().getSharedPreferences("kit:p", 0).getString("k", null));
    }
}
