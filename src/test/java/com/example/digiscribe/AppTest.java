package com.example.digiscribe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;
import app.history.HistAppViewModel;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Shared start-up for the tests: the app's screens under Robolectric, with its state reset and its
 * manifest's FirebaseInitProvider created, as the app's start does (Robolectric makes providers lazily). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    @Before
    public void resetApp() throws Exception {
        // Each test starts signed out; CameraTest.open signs in only when it needs a user.
        FirebaseAuth.getInstance().signOut();
        // "camera.picture" names the file that the camera returns as its photo. Without it,
        // capture fails, as CameraTest.picture checks first.
        System.clearProperty("camera.picture");
        // Otherwise this static would carry an earlier test's database into this test.
        HistAppViewModel.databaseRef = null;
        // This runs before every test because clearFirebase drops the Firebase instances after
        // each one.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // lifecycle's static view model factory would keep an earlier test's Application (and database)
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private, so it is opened by reflection before being cleared.
        factory.setAccessible(true);
        factory.set(null, null);
        // so does Material's snackbar queue, whose current entry may belong to an earlier test's screen
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    @After
    public void clearFirebase() {
        // This pairs with setupContentProvider in resetApp, which sets Firebase up again for the
        // next test.
        FirebaseApp.clearInstancesForTest();
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds; background work runs on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        // Capped at 60 seconds; once the cap passes, the assertTrue below fails the test.
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            // Idling first lets main-thread callbacks posted by the background work run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** A white picture with each line of black text drawn on it. */
    public static Bitmap textPicture(String... lines) {
        // The height is 140 plus 120 per line, so two lines give 380 px. Baselines sit at 120, 240
        // and so on.
        Bitmap bitmap = Bitmap.createBitmap(900, 140 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        paint.setAntiAlias(true);
        for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], 60, 120 + 120 * i, paint);
        return bitmap;
    }

    public static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
