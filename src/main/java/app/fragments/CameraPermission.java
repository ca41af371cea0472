/*
 * Asks for the camera runtime permission on behalf of a host fragment and reads the answer back.
 * When the platform says a rationale is due, a dialog is shown on the host's child fragment
 * manager first; its OK button repeats the request and its exit button finishes the activity. Both
 * request paths use request code 1, so the host must pass its permission result to
 * handlePermissionResult, which grants only for that code with CAMERA first and granted.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.example.digiscribe.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Objects;

public final class CameraPermission {

    public final Fragment host;

    public CameraPermission(Fragment host) {
        // The host has to be attached to an activity already, or construction fails with a
        // NullPointerException.
        Objects.requireNonNull(host.getActivity());
        this.host = host;
    }

    public boolean handlePermissionResult(final int requestCode,
                                          String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Only request code 1, the code requestCameraPermission asks with, is recognised
            // here.
            case 1:
                // An empty result array, as when the request is interrupted, counts as not
                // granted.
                if (grantResults.length < 1)
                    return false;

                if (!permissions[0].equals(Manifest.permission.CAMERA))
                    return false;

                return grantResults[0] == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }

    public void requestCameraPermission() {
        // A detached host skips the rationale check and goes straight to the plain request.
        if (host.getHost() != null && host.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            DialogFragment dialog = new PermissionDialog();
            dialog.show(host.getChildFragmentManager(), "dialog");
        } else {
            host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    public static class PermissionDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Because the dialog is shown through the host's child fragment manager, the parent
            // fragment is that host.
            final Fragment host = getParentFragment();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                    R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);
            builder.setTitle("Camera permission");
            builder.setMessage(R.string.request_permission);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> host.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1));
            builder.setNegativeButton(R.string.exit, (dialog, which) -> {
                Activity activity = host.getActivity();
                if (activity != null)
                    activity.finish();
            });
            return builder.create();
        }
    }

}
