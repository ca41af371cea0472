package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import b.l.a.e_2;
import b.l.a.i;
import androidx.fragment.app.FragmentManager;

import com.example.digiscribe.R;

import java.util.Objects;

/**
 * Wraps the camera permission flow for one fragment; the fragment must already be attached to an
 * activity when this is constructed.
 */
public final class CameraPermission {

    public final i host;

    public CameraPermission(i host) {
        Objects.requireNonNull(host.j());
        this.host = host;
    }

    public boolean handlePermissionResult(final int requestCode,
                                          String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            // Only request code 1, the code requestCameraPermission asks with, is recognised
            // here.
            case 1:
                // An empty result array means the request was interrupted, so it counts as not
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
        Object ctx = host.getHost();
        // If a rationale should be shown, the explanation dialog is displayed first; otherwise the
        // system prompt is requested directly.
        if (ctx != null && host.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            e_2 dialog = new PermissionDialog();
            FragmentManager fragmentManager = host.m();
            // The dialog is not cancelable, so the user must pick OK or exit.
            dialog.show(fragmentManager, "dialog");
        } else {
            host.a(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Rationale dialog: OK asks for the permission again, and exit finishes the host activity.
     */
    public static class PermissionDialog extends e_2 {
        @Override
        public Dialog f(Bundle savedInstanceState) {
            final i host = (i) getParentFragment();
            c.f.a.b.l.b_2 builder = new c.f.a.b.l.b_2(n(),
                    R.style.ThemeOverlay_MaterialComponents_MaterialAlertDialog);
            builder.setTitle("Camera permission");
            builder.b(R.string.request_permission);
            builder.a_6(android.R.string.ok, (dialog, which) -> host.a(new String[]{Manifest.permission.CAMERA}, 1));
            builder.b(R.string.exit, (dialog, which) -> {
                Activity activity = host.j();
                if (activity != null)
                    activity.finish();
            });
            return builder.a();
        }
    }

}
