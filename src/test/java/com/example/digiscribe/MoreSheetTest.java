/*
 * Tests the camera screen's bottom sheet and the settings screen under Robolectric, checking where
 * each choice leads. sheet() starts CameraRouterActivity once, keeps it in cam and opens the
 * sheet. open() finds the sheet, and choose() picks a menu item, waits for the sheet to close and
 * returns the intent it started. Uploads go through a chooser intent whose result is fed back to
 * cam, and the tests then inspect the activity's view model. The settings test changes three
 * preferences in the UI, then reads them back through a fresh HistAppViewModel and a new camera
 * activity.
 */
package com.example.digiscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.fragments.MoreBottomSheet;
import app.history.HistAppViewModel;
import app.history.OcrPreviewFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.example.digiscribe.camera.CameraRouterActivity;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class MoreSheetTest extends AppTest {
    /**
     * Activity shared by the helpers of one test. sheet() starts it only when it is null, so a
     * test that sets it first, as uploadAfterRotation does, keeps its own instance.
     */
    CameraRouterActivity cam;

    NavigationView sheet() {
        if (cam == null) cam = start(CameraRouterActivity.class, new Intent());
        ViewGroup bar = cam.findViewById(R.id.bottomAppBar);
        // Clicks every ImageButton in the bottom app bar rather than one found by id. The sheet is
        // then found by its type, not by the button that opened it.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        // Waiting for a sheet that has a view means its layout exists before the navigation view
        // is fetched on the next line.
        waitFor(() -> open() != null);
        return open().getView().findViewById(R.id.navigation_view);
    }

    /**
     * Returns the first MoreBottomSheet that still has a view, or null. A dismissed sheet whose
     * view is gone counts as closed, which is how choose() and chip() detect dismissal.
     */
    MoreBottomSheet open() {
        for (Object f : cam.getSupportFragmentManager().getFragments())
            if (f instanceof MoreBottomSheet && ((MoreBottomSheet) f).getView() != null) return (MoreBottomSheet) f;
        return null;
    }

    /**
     * Each call reopens the sheet through sheet(), so several choices in one test each start from
     * a freshly opened sheet on the same activity.
     */
    Intent choose(int item) {
        sheet().getMenu().performIdentifierAction(item, 0);
        waitFor(() -> open() == null);
        return next();
    }

    /**
     * Checks that the header shows both the user's name and the matching action label. It then
     * taps the account chip and expects WarmingUpActivity with doLogOut equal to out.
     */
    void chip(boolean out, String name, String title) {
        View h = sheet().getHeaderView(0);
        assertTrue(shows(h, name) && shows(h, title));
        h.findViewById(R.id.accType).performClick();
        waitFor(() -> open() == null);
        Intent i = next();
        assertEquals(".WarmingUpActivity", i.getComponent().getShortClassName());
        // The default is !out, so an intent without the extra fails here instead of passing by
        // accident.
        assertEquals(out, i.getBooleanExtra("doLogOut", !out));
    }

    @Test
    public void sheetHeaderAndChip() {
        chip(false, "Anonymous", "Log in");
        // Signing in between the two calls switches the header from the anonymous state to the
        // signed-in one; sheet() reuses the same cam.
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ann"));
        chip(true, "Ann", "Log out");
    }

    @Test
    public void itemsOpenScreens() {
        assertEquals(".hist.activities.HistItemsListActivity", choose(R.id.history).getComponent().getShortClassName());
        assertEquals(".PreferencesActivity", choose(R.id.settings).getComponent().getShortClassName());
        Intent web = choose(R.id.webLink);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://app.example/login", web.getDataString());
    }

    /**
     * Picks Upload and checks that the chooser wraps an image GET_CONTENT intent and offers a PICK
     * intent first. It then hands cam a successful result whose data is a file URI for path.
     */
    void upload(String path) {
        Intent c = choose(R.id.upload), get = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        Intent pick = (Intent) c.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(cam).receiveResult(c, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
    }

    @Test
    public void uploadsPickedImage() throws Exception {
        // A real PNG goes through the whole path: the activity loads it, switches the container to
        // the OCR preview and publishes the photo in its view model.
        upload(png(textPicture("HELLO")).getPath());
        waitFor(() -> cam.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OcrPreviewFragment);
        assertEquals(900, cam.viewModel.getPhoto().getValue().bitmap.getWidth());
    }

    @Test
    public void unreadableUploadFails() throws Exception {
        // A path that does not exist must show the failure message. A file that only has a .png
        // name but holds plain text must leave the view model without a photo.
        upload("/nonexistent/x.png");
        waitFor(() -> shows(cam.getWindow().getDecorView(), "Upload failed. Please try again later."));
        File text = File.createTempFile("note", ".png");
        Files.write(text.toPath(), "not a picture".getBytes());
        upload(text.getPath());
        waitFor(() -> true);
        assertNull(cam.viewModel.getPhoto().getValue());
    }

    @Test
    public void uploadAfterRotation() {
        // Built through an ActivityController so that recreate() can simulate a configuration
        // change while the sheet is open.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CameraRouterActivity> ctl = Robolectric.buildActivity(CameraRouterActivity.class, new Intent()).setup();
        cam = ctl.get();
        sheet();
        // After recreation the sheet is the one the fragment manager restored. Choosing Upload
        // from it must still start a chooser, so the restored sheet still reaches the new
        // activity.
        cam = ctl.recreate().get();
        waitFor(() -> open() != null);
        ((NavigationView) open().getView().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.upload, 0);
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
    }

    /**
     * Depth-first search for a TextView whose text equals s exactly; a prefix or substring does
     * not match.
     */
    static boolean shows(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    /**
     * Clicks every child row that contains title, not just the first one.
     */
    static void row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), title)) list.getChildAt(i).performClick();
        waitFor(() -> true);
    }

    @Test
    @Config(shadows = Up.class)
    public void settingsAreRead() {
        PreferencesActivity a = start(PreferencesActivity.class, new Intent());
        ViewGroup list = a.findViewById(androidx.preference.R.id.recycler_view);
        row(list, "Minimum text length");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText e = d.findViewById(android.R.id.edit);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, e.getInputType());
        e.setText("7");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking these two switch rows turns both settings off, which the assertions below
        // check.
        row(list, "Keep a history of scans");
        row(list, "Full screen camera");
        // A new view model reads the stored preferences, so this proves the values were saved and
        // not only shown.
        HistAppViewModel vm = new HistAppViewModel(app());
        assertEquals(7, vm.getMinLength());
        assertFalse(vm.isHistoryEnabled());
        cam = start(CameraRouterActivity.class, new Intent());
        // A camera activity started after the change must not request full screen.
        assertEquals(0, cam.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        shadowOf(a).clickMenuItem(android.R.id.home);
        // The Up button must target the camera screen; Up.to holds the intent the shadow recorded.
        assertEquals(CameraRouterActivity.class.getName(), Up.to.getComponent().getClassName());
    }

    /** Robolectric has no navigateUpTo: records where Up goes. */
    @Implements(Activity.class)
    public static class Up extends ShadowActivity {
        /**
         * Static so the test can read it without a reference to the shadow instance; it keeps the
         * last intent passed in.
         */
        static Intent to;

        @Implementation
        protected boolean navigateUpTo(Intent i) {
            to = i;
            return true;
        }
    }
}
