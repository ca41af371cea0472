/*
 * Reads the clicked row's tag as a HistItem and stores it under the key "item_param", which
 * ItemDetailFragment and ItemDetailActivity both read back. The adapter's twoPane flag picks the
 * route. In two-pane mode the adapter's activity supplies the fragment manager for a new
 * ItemDetailFragment. Otherwise the view's own context starts the detail activity.
 */
package app.history.core.db.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.history.core.db.list.detail.ItemDetailFragment;
import app.history.db.HistItem;

import com.example.digiscribe.R;
import com.example.digiscribe.hist.activities.HistItemsListActivity;
import com.example.digiscribe.hist.activities.detail.ItemDetailActivity;

/**
 * Opens the clicked row's item: in the list's detail pane in two-pane mode, else in its own
 * activity. The row's tag holds the item.
 */
public class ItemClickListener implements View.OnClickListener {
    /**
     * twoPane and activity are read at each click, not copied here, so later changes to the
     * adapter take effect on the next click.
     */
    public final HistItemsListActivity.ItemsAdapter adapter;

    public ItemClickListener(HistItemsListActivity.ItemsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a HistItem or this cast throws; an unset tag passes null on as the
        // item.
        HistItem item = (HistItem) view.getTag();
        if (adapter.twoPane) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("item_param", item);
            ItemDetailFragment fragment = new ItemDetailFragment();
            fragment.setArguments(arguments);
            // replace, not add, so each click swaps out the previous detail instead of stacking
            // another on top.
            adapter.activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit();
        } else {
            Context context = view.getContext();
            Intent intent = new Intent(context, ItemDetailActivity.class);
            intent.putExtra("item_param", item);
            context.startActivity(intent);
        }
    }
}
