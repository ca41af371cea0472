/*
 * Drives the camera screen under Robolectric. open() runs the launcher, follows the intent it
 * started into CameraRouterActivity, and takes the CameraFragment and its camera device from it.
 * idle() drains camera work and then the main looper, and the tests call it after every action so
 * that their checks see finished work. Permission answers arrive as a framework result intent
 * built from the last request.
 */
package com.example.digiscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.fragments.CameraFragment;
import app.history.OcrPreviewFragment;
import app.save.task.SaveHistoryTask;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.example.digiscribe.camera.CameraRouterActivity;
import com.google.android.material.bottomappbar.BottomAppBar;
import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.hardware.Device;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Camera screen: permission, flash, aspect ratio, picture, sending status, hint, full screen. */
public class CameraTest extends AppTest {
    /**
     * X is the extra prefix of a permission result intent; answer() appends NAMES and RESULTS to
     * it.
     */
    static final String CAMERA = Manifest.permission.CAMERA, X = "android.content.pm.extra.REQUEST_PERMISSIONS_";
    /**
     * The controller is kept so that tests can pause, resume or recreate the same activity.
     */
    ActivityController<CameraRouterActivity> ctl;
    CameraRouterActivity activity;
    CameraFragment fragment;
    Device device;

    /** From the launcher: the anonymous button, or the forward of a signed-in user. */
    void open(boolean anonymous) {
        // A signed-in user is forwarded by the launcher on its own; without one the anonymous
        // button must be clicked.
        if (!anonymous) FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ann"));
        WarmingUpActivity warm = start(WarmingUpActivity.class, null);
        if (anonymous) warm.findViewById(R.id.loginAnonymous).performClick();
        // next() returns the intent the launcher started, so the camera activity is built just as
        // the app launches it.
        ctl = Robolectric.buildActivity(CameraRouterActivity.class, next()).setup();
        activity = ctl.get();
        fragment = (CameraFragment) activity.getSupportFragmentManager().findFragmentByTag("ftfrg");
        // The device exposes open, flash and resolution fields, which the tests check instead of
        // the UI.
        device = fragment.camera.device;
        idle();
    }

    void grant() {
        shadowOf(app()).grantPermissions(CAMERA);
    }

    void idle() {
        try {
            // A no-op operation is queued and awaited, so that camera work queued before it has
            // run.
            fragment.camera.executor.execute(new CameraExecutor.Operation(false, () -> null)).get();
        } catch (Exception e) { throw new RuntimeException(e); }
        // Then callbacks that the camera work posted to the main thread run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        ((BottomAppBar) activity.findViewById(R.id.bottomAppBar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    PermissionsRequest asked() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    /** The system's answer to the pending permission request. */
    void answer(int result) {
        PermissionsRequest r = asked();
        // Delivers the result under the framework's permission-request key; -1 is RESULT_OK, and
        // the single grant result (0 granted, -1 denied) matches the single permission requested.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, -1,
                new Intent().putExtra(X + "NAMES", r.requestedPermissions).putExtra(X + "RESULTS", new int[]{result}));
        idle();
    }

    static List<String> texts(View v, List<String> out) {
        // Collects text depth first, hidden views included; out is returned for chaining.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    String snackbar() {
        // Idling one second lets the snackbar show; when none is showing this returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = activity.findViewById(R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    @Test
    public void permission() {
        open(false);
        assertEquals(View.VISIBLE, fragment.noPermissionText.getVisibility());
        assertArrayEquals(new String[]{CAMERA}, asked().requestedPermissions);
        assertFalse(device.open);
        grant();
        // grant() first marks the permission as held, then the granted answer opens the device and
        // shows the preview.
        answer(0);
        assertTrue(device.open);
        assertEquals(View.VISIBLE, fragment.cameraView.getVisibility());
        // Pausing closes the device again.
        ctl.pause();
        idle();
        assertFalse(device.open);
    }

    @Test
    public void permissionRules() {
        open(false);
        String[] cam = {CAMERA};
        // Only request code 1 for CAMERA with a grant returns true; a denial, an empty result
        // array, another code or another permission give false.
        assertTrue(fragment.permissionHelper.handlePermissionResult(1, cam, new int[]{0}));
        assertFalse(fragment.permissionHelper.handlePermissionResult(1, cam, new int[]{-1}));
        assertFalse(fragment.permissionHelper.handlePermissionResult(1, cam, new int[0]));
        assertFalse(fragment.permissionHelper.handlePermissionResult(2, cam, new int[]{0}));
        assertFalse(fragment.permissionHelper.handlePermissionResult(1, new String[]{"x"}, new int[]{0}));
        PermissionsRequest first = asked();
        answer(-1);
        // After a denial, pausing and resuming leaves the last request unchanged, so no new prompt
        // appears; the picture button asks again.
        ctl.pause().resume();
        assertSame(first, asked());
        assertEquals(View.VISIBLE, fragment.noPermissionText.getVisibility());
        fragment.pictureButton.performClick();
        assertNotSame(first, asked());
        assertFalse(device.open);

        // With the rationale flag set, opening first shows the rationale dialog; the request is
        // made only after its positive button.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        open(false);
        assertNull(asked());
        assertTrue(texts(rationale(AlertDialog.BUTTON_POSITIVE), new ArrayList<>()).contains("Camera permission"));
        assertArrayEquals(cam, asked().requestedPermissions);
        answer(-1);
        fragment.pictureButton.performClick();
        idle();
        // After a further denial, the rationale's negative button finishes the activity.
        rationale(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** Presses a button of the rationale dialog the fragment shows; returns the dialog's view. */
    View rationale(int button) {
        // The rationale is a DialogFragment tagged "dialog" in the camera fragment's child
        // manager.
        AlertDialog d = (AlertDialog) ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog")).getDialog();
        d.getButton(button).performClick();
        idle();
        return d.getWindow().getDecorView();
    }

    int icon() {
        // The resource the flash item's icon was loaded from, to check which icon shows.
        return shadowOf(((BottomAppBar) activity.findViewById(R.id.bottomAppBar)).getMenu().findItem(R.id.flash).getIcon()).getCreatedFromResId();
    }

    @Test
    public void flash() {
        grant();
        open(false);
        // Each click moves Auto to On to Off and back to Auto, with icons flash, flash_off and
        // flash_auto.
        assertEquals("Auto", device.flash.toString());
        click(R.id.flash);
        assertEquals("On", device.flash.toString());
        assertEquals(R.drawable.flash, icon());
        click(R.id.flash);
        assertEquals("Off", device.flash.toString());
        assertEquals(R.drawable.flash_off, icon());
        click(R.id.flash);
        assertEquals("Auto", device.flash.toString());
        assertEquals(R.drawable.flash_auto, icon());
        click(R.id.flash);
        // These two clicks leave the mode at Off; reopening starts at Off, so the mode carries
        // over to the next opening.
        click(R.id.flash);
        open(false);
        assertEquals("Off", device.flash.toString());
        click(R.id.flash);
        assertEquals("Auto", device.flash.toString());
    }

    String res() {
        return device.photoResolution + " " + device.previewResolution;
    }

    @Test
    public void aspectRatio() {
        grant();
        open(false);
        // A 4:3 photo and preview pair; the first click keeps it, the second picks 16:9 sizes, the
        // third returns to 4:3.
        String standard = "4032x3024 1440x1080";
        assertEquals(standard, res());
        click(R.id.aspectRatio);
        assertEquals(standard, res());
        click(R.id.aspectRatio);
        assertEquals("3840x2160 1920x1080", res());
        click(R.id.aspectRatio);
        assertEquals(standard, res());
    }

    @Test
    public void picture() throws Exception {
        grant();
        open(false);
        fragment.pictureButton.performClick();
        // With no camera.picture set, capture fails: the camera fragment stays in the container
        // and its failure is logged.
        idle();
        assertSame(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals("Couldn't capture photo.", ShadowLog.getLogsForTag("CameraFragment").get(0).msg);

        Bitmap picture = textPicture("HELLO");
        // The PNG at this path becomes the captured picture, which the preview's view model then
        // holds.
        System.setProperty("camera.picture", png(picture).getPath());
        fragment.pictureButton.performClick();
        idle();
        OcrPreviewFragment shown = (OcrPreviewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown.viewModel.getPhoto().getValue().bitmap.sameAs(picture));
        // Waits for the preview's processing task to finish before the test ends.
        waitFor(() -> shown.processingTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    SaveHistoryTask task(app.crypto.SendStatus state) {
        // Only the state is set; the task is never run, and the status display reads nothing else.
        SaveHistoryTask t = new SaveHistoryTask(null, false, null, null, s -> { });
        t.state = state;
        return t;
    }

    @Test
    public void sending() {
        grant();
        open(false);
        // With no tasks the send item is hidden and the sending action reports that all documents
        // are processed.
        assertFalse(fragment.sendMenuItem.isVisible());
        click(R.id.sending);
        assertEquals("All documents are processed.", snackbar());
        Map<UUID, SaveHistoryTask> tasks = fragment.viewModel.getTasks().getValue();
        tasks.put(UUID.randomUUID(), task(app.crypto.SendStatus.STARTED));
        // The same mutated map is set again so that observers are notified of the change.
        fragment.viewModel.getTasks().setValue(tasks);
        assertTrue(fragment.sendMenuItem.isVisible());
        assertNotNull(fragment.sendMenuItem.getActionView().getAnimation());
        fragment.sendMenuItem.getActionView().performClick();
        assertEquals("Sending 1 document progress: STARTED", snackbar());
        tasks.put(UUID.randomUUID(), task(app.crypto.SendStatus.SAVING_TO_DISK));
        fragment.viewModel.getTasks().setValue(tasks);
        fragment.sendMenuItem.getActionView().performClick();
        // Two tasks may be listed in either order, since the map's UUID keys fix none;
        // SAVING_TO_DISK shows with a space.
        assertTrue(snackbar().matches("Sending 2 documents progress: (STARTED, SAVING TO DISK|SAVING TO DISK, STARTED)"));
        tasks.clear();
        fragment.viewModel.getTasks().setValue(tasks);
        assertFalse(fragment.sendMenuItem.isVisible());
        // After recreation, setting tasks still shows the send item again.
        activity = ctl.recreate().get();
        tasks.put(UUID.randomUUID(), task(app.crypto.SendStatus.STARTED));
        fragment.viewModel.getTasks().setValue(tasks);
        assertTrue(fragment.sendMenuItem.isVisible());
    }

    @Test
    public void anonymousHint() {
        grant();
        open(false);
        // A signed-in user gets no dialog; the anonymous route shows the "Hi!" hint.
        assertNull(ShadowDialog.getLatestDialog());
        FirebaseAuth.getInstance().signOut();
        open(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains("Hi!"));
    }

    @Test
    public void fullScreen() {
        grant();
        open(false);
        // 1024 is the window's full-screen flag; the preference is applied on resume, so pause and
        // resume pick up the change.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & 1024);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("fullscreen", false).apply();
        ctl.pause().resume();
        assertEquals(0, activity.getWindow().getAttributes().flags & 1024);
    }
}
