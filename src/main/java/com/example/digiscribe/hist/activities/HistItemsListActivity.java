/*
 * Shows the stored history items in a RecyclerView, newest first, and loads them off the main
 * thread. onCreate builds one empty list that is shared by the adapter and the load callback.
 * LoadItemsTask reads every item from the DAO in the background and sorts them by descending
 * timestamp. Its callback then runs on the main thread: it fills the shared list, hides the
 * spinner, shows the empty-state text when nothing was found and refreshes the adapter. The
 * adapter binds each item to a row with a thumbnail, title, excerpt and unsent marker, and tags
 * the row with its item for one shared click listener.
 */
package com.example.digiscribe.hist.activities;

import common.NavigationHelper;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.history.db.HistItem;
import app.history.db.HistItemDao;
import app.history.core.db.list.ItemClickListener;
import app.history.HistAppViewModel;
import app.util.ResultCallback;

import com.example.digiscribe.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An activity representing the list of history items, newest first.
 */
public class HistItemsListActivity extends AppCompatActivity {

    /**
     * Whether the layout contains the detail container (two-pane mode).
     */
    public boolean twoPane;

    public HistAppViewModel viewModel;

    /**
     * Kept so that onDestroy can cancel a load that is still in progress.
     */
    public AsyncTask<HistItemDao, Void, List<HistItem>> loadTask;
    final static class LoadItemsTask extends AsyncTask<HistItemDao, Void, List<HistItem>> {
        public final ResultCallback<List<HistItem>> callback;

        @Override
        public List<HistItem> doInBackground(HistItemDao... daos) {
            List<HistItem> items = daos[0].getAll();
            // The comparator orders timestamps ascending and reverseOrder flips it, so timestamps
            // 100, 300, 200 end up as 300, 200, 100; the list returned by getAll is sorted in
            // place.
            Collections.sort(items, Collections.reverseOrder((first, second) -> Long.compare(first.timestamp, second.timestamp)));
            return items;
        }

        @Override
        public void onPostExecute(List<HistItem> items) {
            // onPostExecute runs on the main thread, so the callback may safely update views.
            callback.accept(items);
        }

        public LoadItemsTask(ResultCallback<List<HistItem>> callback) {
            this.callback = callback;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_list);

        viewModel = NavigationHelper.viewModels(this).get(HistAppViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // twoPane depends only on whether the layout holds the detail container, and it must be
        // set before the adapter below is constructed with it.
        if (findViewById(R.id.item_detail_container) != null) {
            // If the detail container view is present, the
            // activity is in two-pane mode.
            twoPane = true;
        }

        RecyclerView recyclerView = findViewById(R.id.item_list);

        // The adapter and the load callback share this one list instance, so the callback refills
        // it in place instead of replacing it, and notifyDataSetChanged then shows the loaded
        // items.
        List<HistItem> items = new ArrayList<>();
        ItemsAdapter adapter = new ItemsAdapter(this, items, twoPane);

        recyclerView.setAdapter(adapter);
        final View textNone = findViewById(R.id.textNone);
        final ProgressBar progressBar = findViewById(R.id.loading_spinner);

        // execute returns the task itself, and that task is what onDestroy later checks and
        // cancels.
        loadTask = new LoadItemsTask(loadedItems -> {
            items.clear();
            items.addAll(loadedItems);
            progressBar.setVisibility(View.GONE);
            // The empty-state text appears only when the load returned zero items; otherwise it
            // stays hidden.
            textNone.setVisibility(loadedItems.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();

        }).execute(viewModel.getHistDao());

        // The snackbar is only a notice; the stored items are still loaded and listed.
        if (!viewModel.isHistoryEnabled())
            Snackbar.make(findViewById(R.id.layout), "The history feature is disabled via Preferences hence it is no longer updated.",
                    Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any entries, so the Up button is the only action handled.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in the RUNNING state is cancelled; a cancelled AsyncTask does not call
        // onPostExecute, so the callback never touches this destroyed activity's views.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class ItemsAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final HistItemsListActivity activity;
        public final List<HistItem> items;
        public final boolean twoPane;

        /**
         * One listener serves every row; the row's item is reachable from the clicked view through
         * the tag set in onBindViewHolder.
         */
        public final View.OnClickListener clickListener = new ItemClickListener(this);

        public ItemsAdapter(HistItemsListActivity activity, List<HistItem> items, boolean twoPane) {
            this.items = items;
            this.activity = activity;
            this.twoPane = twoPane;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder always returns an ItemViewHolder.
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            HistItem item = items.get(position);

            // A thumbnail is requested only when the path holds non-blank text; otherwise a reused
            // row's thumbnail is cleared.
            if (item.filePath != null && !item.filePath.trim().isEmpty()) {
                Uri imageUri = Uri.parse(item.filePath);
                // Image request with transition options and a 40x40 thumbnail request.
                RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(activity).load(imageUri);
                com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transition = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                // Cross-fades the loaded image in over 300 milliseconds.
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).build();
                app.util.Tasks.checkNotNull(transitionFactory, "Argument must not be null");
                transition.crossFade(transitionFactory);
                app.util.Tasks.checkNotNull(transition, "Argument must not be null");
                request.transition(transition);
                // A second request for the same URI, scaled to 40x40 pixels, is shown while the
                // full image loads.
                request.thumbnail(Glide.with(activity).load(imageUri).override(40, 40));
                request.into(holder.thumbnailView);
            } else {
                Glide.with(activity).clear(holder.thumbnailView);
            }
            holder.titleView.setText(item.title);
            // For paragraphs ["Hello", "World"] the excerpt reads "Text: Hello etc"; with no
            // paragraphs it reads "Text: Nothing here etc".
            holder.excerptView.setText("Text: " + (item.paragraphs.isEmpty() ? "Nothing here" : item.paragraphs.get(0)) + " etc");

            // Unsent items get the cancel icon, and sent items have the drawable cleared so that a
            // reused row does not keep a stale icon.
            if (!item.sent) {
                holder.sentIcon.setImageResource(R.drawable.cancel);
            } else {
                holder.sentIcon.setImageDrawable(null);
            }

            // The tag links the row view to its item, so the shared listener can tell which item
            // was clicked.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the four row views once per inflated row, so binding a recycled row does not
         * repeat findViewById.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            public final ImageView thumbnailView;
            public final TextView titleView;
            public final TextView excerptView;
            public final ImageView sentIcon;

            public ItemViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.primary_action);
                titleView = view.findViewById(R.id.title);
                excerptView = view.findViewById(R.id.excerpt);
                sentIcon = view.findViewById(R.id.secondary_action);
            }

        }
    }
}
