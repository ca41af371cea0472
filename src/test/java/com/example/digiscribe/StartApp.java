/*
 * Runs only when the start system property is set, and then starts the app as a launcher would. It
 * runs FirebaseInitProvider, asks the package manager which activity answers a launcher intent for
 * this package, and builds that activity under Robolectric with native graphics. It lays the
 * window out at a fixed 1080x1920 and draws it into a bitmap of the same size. The walk over the
 * view tree then prints the visible text.
 */
package com.example.digiscribe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Start command (see README): launches the manifest's launcher activity, saves target/start.png, prints the texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Assume skips the test rather than failing it, so ordinary test runs pass over it.
        Assume.assumeTrue("run with -Dstart", System.getProperty("start") != null);
        // Running the provider before building the activity puts whatever it initializes in place
        // before the activity's onCreate.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class); // as a device's start does
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Returns null when the manifest declares no launcher activity, and the next line then
        // throws NullPointerException.
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Runs the tasks posted during startup, so the drawing shows their effect.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Measure and layout use the bitmap's exact size, so the whole decor view fills the
        // 1080x1920 picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + ", screenshot target/start.png");
        printTexts(root);
    }

    /**
     * Depth-first walk that prints a parent's text before its children's. An invisible or gone
     * view cuts off its whole subtree, and a TextView with empty text prints nothing. A Button
     * reading "Scan" prints as "  [Button] Scan".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
