package com.example.digiscribe.hist.activities.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.history.core.db.list.detail.ItemDetailFragment;
import app.history.db.HistItem;

import com.example.digiscribe.R;
import com.example.digiscribe.hist.activities.HistItemsListActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * An activity representing a single Item detail screen.
 */
public class ItemDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Snackbar snackbar = Snackbar.make(view, "Replace with your own detail action", Snackbar.LENGTH_LONG);
            // An "Action" without a listener: the action view is hidden.
            TextView actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            snackbar.setAction("Action", null);
            snackbar.show();
        });

        // Show the Up button in the action bar.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // The action bar may be absent, so it is checked before use.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The starting intent must carry a HistItem under "item_param". Without it, the check
        // below throws a NullPointerException.
        HistItem item = (HistItem) getIntent().getSerializableExtra("item_param");
        // The button is made visible on each create, and only for items not yet sent.
        if (!item.sent)
            fab.setVisibility(View.VISIBLE);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The fragment receives the item under the same key the intent used.
            arguments.putSerializable("item_param", item);

            Fragment fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.item_detail_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown.
            navigateUpTo(new Intent(this, HistItemsListActivity.class));

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
