/*
 * Bottom sheet menu for history, settings, image upload, a web login page and a sign-in or
 * sign-out chip. The upload listener comes from the arguments on first creation or from saved
 * state after recreation, under the same "onuploadkey" key that onSaveInstanceState writes. That
 * is why the listener type must be Serializable. onViewCreated fills the header from the current
 * user and records loggedIn, which the chip reads when clicked. Every menu selection that does not
 * throw dismisses the sheet and reports the item as handled.
 */
package app.fragments;

import common.NavigationHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseUser;

import com.example.digiscribe.PreferencesActivity;
import com.example.digiscribe.R;
import com.example.digiscribe.WarmingUpActivity;
import com.example.digiscribe.hist.activities.HistItemsListActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;

import java.io.Serializable;

public class MoreBottomSheet extends BottomSheetDialogFragment implements NavigationView.OnNavigationItemSelectedListener {
    public UploadListener uploadListener;
    public boolean loggedIn = false;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.history:
                intent = new Intent(getContext(), HistItemsListActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.settings:
                intent = new Intent(getContext(), PreferencesActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.upload:
                // Upload casts the listener to DialogCallbackHolder and hands its fragment to the
                // picker, so the arguments must carry that type.
                CameraFragment.launchPicker(((DialogCallbackHolder) uploadListener).fragment);
                break;
            case R.id.webLink:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://app.example/login"));
                Object host = getHost();
                // Starting an activity from a fragment needs it attached, so a detached sheet
                // fails here before any intent is sent.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                }
                startActivity(browserIntent);
                break;
            default:
                break;
        }
        // Unmatched items fall through to here too, so any selection closes the sheet.
        dismiss();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state this reads the arguments, so the sheet must be created with an
        // arguments bundle holding the listener.
        uploadListener = (UploadListener)
                (savedInstanceState == null ? getArguments() : savedInstanceState).get("onuploadkey");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("onuploadkey", uploadListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_bottom_sheet_v2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NavigationView navigationView = view.findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null user means nobody is signed in, and the anonymous name and login title stay
        // as defaults.
        final FirebaseUser user = NavigationHelper.getCurrentUser();
        String loginName = getString(R.string.anonymous);
        int accountTitle = R.string.logInTitle;

        if (user != null) {
            // Kept in a field so the chip listener sees the state decided when the view was built.
            loggedIn = true;
            loginName = user.getDisplayName();
            accountTitle = R.string.log_out_title;
        }
        View headerView = navigationView.getHeaderView(0);
        TextView loginNameView = headerView.findViewById(R.id.loginName);
        loginNameView.setText(loginName);
        Chip accountChip = headerView.findViewById(R.id.accType);
        accountChip.setText(accountTitle);
        accountChip.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // WarmingUpActivity receives doLogOut true when a user was signed in at view creation
            // and false otherwise.
            bundle.putBoolean("doLogOut", loggedIn);
            Intent intent = new Intent(getContext(), WarmingUpActivity.class);
            intent.putExtras(bundle);
            dismiss();
            getContext().startActivity(intent);
        });
    }

    public interface UploadListener extends Serializable {
    }
}
