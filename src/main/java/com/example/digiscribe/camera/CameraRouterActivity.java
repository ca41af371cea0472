package com.example.digiscribe.camera;

import common.NavigationHelper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.firebase.ui.auth.IdpResponse;

import com.example.digiscribe.R;
import app.fragments.CameraFragment;
import app.history.HistAppViewModel;
import app.history.HistItem;
import app.history.HistViewModel;
import app.history.OcrPreviewFragment;
import app.crypto.SendStatus;

import io.fotoapparat.result.BitmapPhoto;

/**
 * Hosts the camera and preview fragments and reacts to the view model's photo and result.
 */
public class CameraRouterActivity extends AppCompatActivity {
    private static final String FRAGMENT_TAG = "ftfrg";
    private static final String ITEM_ROOT_FRAGMENT = "root_fragment";

    public HistViewModel viewModel;
    public HistAppViewModel appViewModel;

    public void showFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.container, newFragment);

        // Add the transaction to the back stack so the user can navigate back
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Fullscreen defaults to on when the preference has never been saved.
        final boolean fullScreenSet =
                prefs.getBoolean(getString(R.string.fullscreen_key), true);

        final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // The flag is both set and cleared so a change in settings takes effect on the next
        // resume.
        if (fullScreenSet) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // Attributes must be written back; changing the copy alone does not update the window.
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 311 matches the sign-in flow; a success needs no action here.
        if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                // Signed in.
            } else {
                // Sign in failed.
                final IdpResponse response = IdpResponse.fromResultIntent(data);
                if (response != null) {
                    String errStr = "Authentication failed, please try again later.";
                    Toast.makeText(this, errStr, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = NavigationHelper.viewModels(this).get(HistViewModel.class);
        appViewModel = NavigationHelper.viewModels(this).get(HistAppViewModel.class);

        // Observers are bound to this activity, so they stop when it is destroyed.
        viewModel.getPhoto().observe(this, this::showPreview);
        viewModel.getResult().observe(this, this::showResult);

        setContentView(R.layout.activity_camera_manager);
        // The root fragment is added only on first create; after a restore the fragment manager
        // already holds it.
        if (savedInstanceState == null) {
            Fragment fragment = new CameraFragment();
            final Bundle argumentBundle = getIntent().getExtras();
            // Launch extras, including loggedAnonymous, are passed on as the camera fragment
            // arguments.
            fragment.setArguments(argumentBundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(R.id.container, fragment, FRAGMENT_TAG);

            // Add the transaction to the back stack so the user can navigate back
            transaction.addToBackStack(ITEM_ROOT_FRAGMENT);

            // Commit the transaction
            transaction.commit();
        }
    }

    /**
     * Starts saving and sending a non-null result, then always returns to the root camera fragment,
     * even when the result is null.
     */
    public void showResult(HistItem result) {
        if (result != null) {
            viewModel.startSaving(
                    result, appViewModel,
                    sendStatus -> {
                        final Fragment cameraFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                        // The status is handled only while the camera fragment is still attached
                        // under its tag.
                        if (cameraFragment != null) {
                            String errMsg = sendStatus.message;

                            // Offer to mail the error details.
                            if (sendStatus == SendStatus.ERROR) {
                                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                                mailIntent.setType("text/plain");
                                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Error");
                                mailIntent.putExtra(Intent.EXTRA_TEXT, "Error details: \n" + errMsg);
                                // The activity starts the chooser (an app context would need FLAG_ACTIVITY_NEW_TASK).
                                startActivity(Intent.createChooser(mailIntent, "Send mail..."));
                            }
                        }
                    });
        }
        // Flag 0 keeps the named root entry and pops only what lies above it.
        getSupportFragmentManager().popBackStack(ITEM_ROOT_FRAGMENT, 0);
    }

    public final void showPreview(BitmapPhoto photo) {
        showFragment(new OcrPreviewFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending view model work is cancelled when the activity is destroyed.
        viewModel.cancelAll();
    }
}
