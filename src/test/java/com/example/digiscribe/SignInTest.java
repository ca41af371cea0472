/*
 * Tests WarmingUpActivity, the start screen that signs the user in or lets them continue
 * anonymously before handing over to CameraRouterActivity. warm() starts it with a doLogOut flag.
 * assertCamera() checks the next started intent and that the start screen finishes. Sign-in runs
 * through FirebaseUI's KickoffActivity, whose result is fed back to the start screen.
 */
package com.example.digiscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.example.digiscribe.camera.CameraRouterActivity;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.FlowParameters;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {
    static WarmingUpActivity warm(boolean logOut) {
        return start(WarmingUpActivity.class, new Intent().putExtra("doLogOut", logOut));
    }

    static void assertButtons(WarmingUpActivity a) {
        assertTrue(a.loginButton.isEnabled() && a.anonymousLoginButton.isEnabled());
        assertEquals(View.VISIBLE, a.loginButton.getVisibility());
    }

    /**
     * The extra defaults to !anonymous, so a missing loggedAnonymous fails the check.
     */
    static Intent assertCamera(Activity a, boolean anonymous) {
        Intent i = next();
        assertEquals(CameraRouterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(anonymous, i.getBooleanExtra("loggedAnonymous", !anonymous));
        assertTrue(a.isFinishing());
        return i;
    }

    @Test
    public void showsChoicesAndTerms() {
        WarmingUpActivity a = warm(false);
        assertButtons(a);
        a.findViewById(R.id.terms).performClick();
        Intent i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://legal.example/terms", i.getDataString());
    }

    @Test
    public void logsIn() {
        WarmingUpActivity a = warm(false);
        a.loginButton.performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // Sign-in is started for a result with request code 311; failedOrCancelledLogIn replays
        // that same code.
        assertEquals(311, req.requestCode);
        assertEquals(KickoffActivity.class.getName(), req.intent.getComponent().getClassName());
        List<AuthUI.IdpConfig> ps = ((FlowParameters) req.intent.getSerializableExtra("extra_flow_params")).providers;
        // Exactly two providers: email and password first, then Google.
        assertEquals("password google.com 2", ps.get(0).mProviderId + " " + ps.get(1).mProviderId + " " + ps.size());
        // Running the kickoff activity signs a user in and returns OK; its result intent is then
        // delivered to the start screen.
        Activity kick = Robolectric.buildActivity(KickoffActivity.class, req.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(kick).getResultCode());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(kick).getResultIntent());
        assertCamera(a, false);
    }

    @Test
    public void failedOrCancelledLogIn() {
        WarmingUpActivity a = warm(false);
        // A cancel without data gives no toast and starts nothing.
        a.onActivityResult(311, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(next());
        // A response carrying an error shows a toast quoting the error message, and still starts
        // nothing.
        a.onActivityResult(311, Activity.RESULT_CANCELED, new IdpResponse(null, new Exception("no net")).toIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Authentication failed with error '"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no net"));
        assertNull(next());
    }

    @Test
    public void continuesAnonymously() {
        WarmingUpActivity a = warm(false);
        a.anonymousLoginButton.performClick();
        // Starting the camera with the intent the start screen built shows a greeting dialog
        // titled Hi!
        start(CameraRouterActivity.class, assertCamera(a, true));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Hi!", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void forwardsSignedInUser() {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ann"));
        // An already signed-in user skips the choice and goes straight to the camera.
        assertCamera(warm(false), false);
    }

    @Test
    public void logsOut() {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ann"));
        ActivityController<WarmingUpActivity> c = Robolectric.buildActivity(WarmingUpActivity.class,
                new Intent().putExtra("doLogOut", true)).create();
        WarmingUpActivity a = c.get();
        // Right after create, the screen shows the loading bar and keeps login disabled while
        // sign-out is pending.
        assertEquals(View.VISIBLE, a.loadingBar.getVisibility());
        assertFalse(a.loginButton.isEnabled());
        c.start().resume().visible();
        // Once the screen is visible, sign-out finishes: the bar hides, the user is gone, nothing
        // is started and both buttons come back.
        waitFor(() -> a.loadingBar.getVisibility() == View.GONE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(next());
        assertButtons(a);
    }
}
