/*
 * Shows the settings screen by placing a preference fragment built from root_preferences into the
 * settings container, and handles the action bar Up button. Up navigation asks NavigationHelper
 * for the parent activity intent and throws when none is declared. The nested fragment limits the
 * editor of the min_length preference to signed whole numbers.
 */
package com.example.digiscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;

import common.NavigationHelper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

public class PreferencesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Replace removes any fragment already in the container, so each creation, including
        // recreation after a configuration change, leaves exactly one settings fragment there.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings, new SettingsFragment());
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id the action bar reports for the Up button enabled in
        // onCreate.
        if (id == android.R.id.home) {
            Intent upIntent = NavigationHelper.getParentActivityIntent(this);
            if (upIntent != null) {
                NavigationHelper.navigateUpTo(this, upIntent);
            } else {
                throw new IllegalArgumentException("Activity " +
                        PreferencesActivity.class.getSimpleName() +
                        " does not have a parent activity name specified. (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>  " +
                        "element in your manifest?)");
            }
            // Returning true consumes the Up press so the superclass does not handle it again.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The cast below assumes the preference under the min_length key is an
            // EditTextPreference; the listener runs each time its dialog binds the text field.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            ((EditTextPreference) findPreference(getString(R.string.min_length)))
                    .setOnBindEditTextListener(SettingsFragment::setNumericInput);

        }

        /**
         * Restrict the EditText to signed numeric input
         *
         * @param editText The field to restrict
         */
        public static void setNumericInput(EditText editText) {
            // Only the keyboard type changes: digits and a leading minus are offered, and the
            // preference still stores the entered text as a string.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }
}
