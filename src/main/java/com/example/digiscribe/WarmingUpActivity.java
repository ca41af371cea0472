/*
 * Entry screen that either forwards a user already signed in to the camera router or offers
 * sign-in. When started with the doLogOut extra, onCreate starts a combined sign-out (disabling
 * auto sign-in and signing out of identity providers) and keeps it in signOutTask; onResume then
 * shows the login buttons instead of forwarding. The login button starts the FirebaseUI sign-in
 * flow with request code 311, whose result comes back in onActivityResult. A successful sign-in
 * and the anonymous button both end in launchCameraRouter, which also finishes this activity.
 */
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

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.DisableAutoSignInContinuation;
import com.firebase.ui.auth.FirebaseSignOutContinuation;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import com.example.digiscribe.camera.CameraRouterActivity;
import app.history.db.WaitForTaskAsync;
import app.util.Tasks;
import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.button.MaterialButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WarmingUpActivity extends AppCompatActivity {
    public MaterialButton loginButton;
    public MaterialButton anonymousLoginButton;
    public ProgressBar loadingBar;


    /**
     * Non-null only after a logout request in onCreate; onResume reads it to decide whether to
     * skip the auto-forward.
     */
    public Task<Void> signOutTask;

    /**
     * Read once in onCreate, so a sign-in made later is not seen here; success is instead handled
     * through onActivityResult.
     */
    public FirebaseUser currentUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 311 is the request code used when the login button starts the sign-in flow in onResume.
        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                // Signed in.
                launchCameraRouter(false);
            } else {
                // Sign in failed.
                final IdpResponse response = IdpResponse.fromResultIntent(data);
                // When no response can be read from the result intent, the failure passes without
                // a toast.
                if (response != null) {
                    String errStr = String.format("Authentication failed with error '%s', please try again later.",
                            response.mException);
                    Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
                }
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
        currentUser = NavigationHelper.getCurrentUser();

        // Defaults to false, so an ordinary launch skips the whole sign-out block.
        final boolean doLogOut = getIntent().getBooleanExtra("doLogOut", false);
        if (doLogOut) {
            loadingBar.setVisibility(View.VISIBLE);

            // Buttons stay disabled until the sign-out has finished.
            loginButton.setEnabled(false);
            anonymousLoginButton.setEnabled(false);

            AuthUI authUi = AuthUI.getInstance();
            Context appContext = getApplicationContext();

            // Auto sign-in is disabled first and the continuation then runs with the AuthUI
            // instance once that task ends.
            Task<Void> signout = Tasks.getCredentialsClient(appContext).disableAutoSignIn().continueWith(new DisableAutoSignInContinuation(authUi));
            Task<?>[] tasks = {authUi.signOutIdps(appContext), signout};

            // Wait for all sign-out tasks together.
            Task<Void> allTasks;
            if (tasks.length == 0) {
                allTasks = Tasks.forResult(null);
            } else {
                Collection<Task<?>> taskList = Arrays.asList(tasks);
                if (taskList.isEmpty()) {
                    allTasks = Tasks.forResult(null);
                } else {
                    for (Task<?> task : taskList) {
                        // A null entry stops the sign-out with a NullPointerException before
                        // whenAll is called.
                        if (task == null) {
                            throw new NullPointerException("null tasks are not accepted");
                        }
                    }
                    // whenAll completes once both sign-out tasks have finished, whether they
                    // succeeded or failed.
                    allTasks = com.google.android.gms.tasks.Tasks.whenAll(taskList);
                }
            }

            // The final Firebase sign-out continuation runs only after the combined task, so it
            // follows both identity provider and credential sign-out.
            signOutTask = allTasks.continueWith(new FirebaseSignOutContinuation(authUi));
        }

        View terms = findViewById(R.id.terms);
        terms.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://legal.example/terms"));
            // NEW_TASK lets the browser open in its own task separate from this screen.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean signingOut = false;

        // A pending sign-out task means the user asked to log out.
        if (signOutTask != null) {
            // A pending sign-out blocks the auto-forward below, so the login buttons are shown.
            signingOut = true;
            // Waiting happens only for an unfinished task; the callback hides the loading bar once
            // it completes.
            if (!signOutTask.isComplete()) {
                new WaitForTaskAsync(signOutTask, unused -> loadingBar.setVisibility(View.GONE)).execute();
            }
        }

        // Without a pending sign-out, an existing sign-in goes straight on.
        if (!signingOut && currentUser != null) {
            // launchCameraRouter finishes this activity, so the login buttons are never wired up
            // on this path.
            this.launchCameraRouter(false);
        } else {
            loginButton.setEnabled(true);
            anonymousLoginButton.setEnabled(true);

            // The listener is set again on each resume; the newest lambda replaces the earlier
            // one.
            loginButton.setOnClickListener(view -> {
                // Build the sign-in intent for the offered providers.
                List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build(), new AuthUI.IdpConfig.GoogleBuilder().build());
                AuthUI authUi = AuthUI.getInstance();
                AuthUI.SignInIntentBuilder builder = authUi.new SignInIntentBuilder(null);
                Tasks.checkNotNull(providers, "idpConfigs cannot be null");
                // A single anonymous provider is rejected because guest sign-in needs another
                // method beside it; with email and Google this check passes.
                if (providers.size() == 1 && providers.get(0).mProviderId.equals("anonymous")) {
                    throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
                }
                builder.mProviders.clear();
                for (AuthUI.IdpConfig provider : providers) {
                    // A provider already in the list raises IllegalArgumentException, so each
                    // provider may appear once.
                    if (builder.mProviders.contains(provider)) {
                        throw new IllegalArgumentException("Each provider can only be set once. " + provider.mProviderId + " was set twice.");
                    }
                    builder.mProviders.add(provider);
                }
                builder.mAlwaysShowProviderChoice = true;
                // An empty list falls back to email sign-in; with the two providers above it is
                // never empty.
                if (builder.mProviders.isEmpty()) {
                    builder.mProviders.add(new AuthUI.IdpConfig.EmailBuilder().build());
                }
                // The flow parameters copy every builder setting, and request code 311 routes the
                // result to onActivityResult.
                startActivityForResult(KickoffActivity.createIntent(AuthUI.appOf(authUi).getApplicationContext(),
                        new FlowParameters(AuthUI.appOf(authUi).getName(), builder.mProviders, builder.mTheme, builder.mLogo, builder.mTosUrl, builder.mPrivacyPolicyUrl,
                                builder.mEnableCredentials, builder.mEnableHints, builder.mEnableAnonymousUpgrade, builder.mAlwaysShowProviderChoice, builder.mEmailLink, builder.mAuthMethodPickerLayout)), 311);
            });

            anonymousLoginButton.setOnClickListener(view ->
                launchCameraRouter(true));
        }
    }

    /**
     * Passes the anonymous flag to the camera router as the loggedAnonymous extra.
     */
    public final void launchCameraRouter(boolean anonymous) {
        Intent intent = new Intent(this, CameraRouterActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("loggedAnonymous", anonymous);
        intent.putExtras(params);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back from the camera does not
        // return to the login page.
        finish();
    }


}
