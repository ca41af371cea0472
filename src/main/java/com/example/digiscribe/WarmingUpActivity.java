package com.example.digiscribe;

import common.NavigationHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.e.a.a.e_2;
import c.e.a.a.f_2;
import c.e.a.a.k;
import com.google.android.gms.tasks.Task;
import c.f.c.a.p;

import com.example.digiscribe.camera.CameraRouterActivity;
import app.history.db.WaitForTaskAsync;
import app.util.Tasks;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Entry screen that either forwards an existing sign-in to the camera router or shows login
 * choices, and can first run a sign-out when started with doLogOut.
 */
public class WarmingUpActivity extends AppCompatActivity {
    public MaterialButton loginButton;
    public MaterialButton anonymousLoginButton;
    public ProgressBar loadingBar;


    public Task<Void> signInTask;

    public p authProvider;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 311 is the request code passed with the sign-in intent in onResume; other codes are
        // ignored here.
        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                // Signed in.
                launchCameraRouter(false);
            } else {
                // Sign in failed.
                final k loginStatus = k.a(data);
                // A failure without status data, as when the user backs out, closes quietly with
                // no toast.
                if (loginStatus != null) {
                    String errStr = String.format("Authentication failed with error '%s', please try again later.",
                            loginStatus.f);
                    Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warming_up);

        loginButton = findViewById(R.id.login);
        anonymousLoginButton = findViewById(R.id.loginAnonymous);
        loadingBar = findViewById(R.id.loading);

        // Current sign-in state, if any.
        authProvider = NavigationHelper.getCurrentUser();

        // Buttons stay disabled only on this path; onResume enables them again unless it forwards
        // straight on.
        final boolean doLogOut = getIntent().getBooleanExtra("doLogOut", false);
        if (doLogOut) {
            loadingBar.setVisibility(View.VISIBLE);

            // Buttons stay disabled until the sign-out has finished.
            loginButton.setEnabled(false);
            anonymousLoginButton.setEnabled(false);

            f_2 authUi = f_2.b();
            Context appContext = getApplicationContext();

            Task signout = Tasks.getCredentialsClient(appContext).c().continueWith(new c.e.a.a.d_2(authUi));
            Task[] tasks = {authUi.b(appContext), signout};

            // Wait for all sign-out tasks together.
            Task allTasks;
            // Both checks for an empty task list are always false because the array holds two
            // entries, but they keep the empty case resolving to a finished null result.
            if (tasks.length == 0) {
                allTasks = Tasks.forResult((Object) null);
            } else {
                Collection<Task> taskList = Arrays.asList(tasks);
                if (taskList.isEmpty()) {
                    allTasks = Tasks.forResult((Object) null);
                } else {
                    // Every task is checked before any listener is attached, so a null task fails
                    // early and no counter is left half wired.
                    for (Task task : taskList) {
                        if (task == null) {
                            throw new NullPointerException("null tasks are not accepted");
                        }
                    }
                    Task<Void> promise = com.google.android.gms.tasks.Tasks.whenAll((Collection) taskList);
                    allTasks = promise;
                }
            }

            // Any pending task here marks that a logout was requested, which onResume relies on.
            signInTask = allTasks.continueWith(new e_2(authUi));
        }

        View terms = findViewById(R.id.terms);
        terms.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://legal.example/terms"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean signedIn = false;

        // A pending sign-out task means the user asked to log out.
        if (signInTask != null) {
            // A pending sign-out counts as signed in only to block the auto-forward below, so the
            // login buttons are shown.
            signedIn = true;
            // If the sign-out has already finished no waiter is started and the loading bar is not
            // hidden here.
            if (!signInTask.isComplete()) {
                WaitForTaskAsync waitForShutdown = new WaitForTaskAsync(signInTask, task -> loadingBar.setVisibility(View.GONE));
                waitForShutdown.execute();
            }
        }

        // Without a pending sign-out, an existing sign-in goes straight on.
        if (!signedIn && authProvider != null) {
            // Forwarding closes this screen, so the buttons below are never wired.
            this.launchCameraRouter(false);
        } else {
            loginButton.setEnabled(true);
            anonymousLoginButton.setEnabled(true);

            loginButton.setOnClickListener(view -> {
                // Build the sign-in intent for the offered providers.
                List<f_2.b_2> providers = Arrays.asList(new f_2.b_2[]{new f_2.b_2.b_3().a(), new f_2.b_2.c_2().a()});
                f_2 authUi = f_2.b();
                f_2.c_2 builder = authUi.new c_2(null);
                Tasks.checkNotNull(providers, "idpConfigs cannot be null", new Object[0]);
                // A single anonymous provider is rejected; at least one real provider must be
                // offered.
                if (providers.size() == 1 && providers.get(0).a.equals("anonymous")) {
                    throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
                }
                builder.a.clear();
                for (f_2.b_2 provider : providers) {
                    // Duplicate providers are rejected rather than deduplicated.
                    if (builder.a.contains(provider)) {
                        throw new IllegalArgumentException("Each provider can only be set once. " + provider.a + " was set twice.");
                    }
                    builder.a.add(provider);
                }
                builder.f = true;
                // Cannot be empty after the loop above; this keeps at least one provider if the
                // list ever is.
                if (builder.a.isEmpty()) {
                    builder.a.add(new f_2.b_2.b_3().a());
                }
                startActivityForResult(KickoffActivity.a(f_2.b(authUi).c(),
                        new c.e.a.a.a.a.d_2(f_2.b(authUi).d(), builder.a, builder.c_4, builder.b, builder.d, builder.e,
                                builder.g, builder.h, builder.l, builder.f, builder.k, builder.i)), 311);
            });

            anonymousLoginButton.setOnClickListener(view ->
                launchCameraRouter(true));
        }
    }

    /**
     * Starts the camera router with the anonymous flag and finishes this activity so Back does not
     * return to login.
     */
    public final void launchCameraRouter(boolean anonymous) {
        Intent camera = new Intent(this, CameraRouterActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("loggedAnonymous", anonymous);
        camera.putExtras(params);
        startActivity(camera);
        finish();
    }


}
