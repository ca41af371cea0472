/*
 * Inflates item_detail and fills it from the HistItem stored as a serializable argument, showing
 * the title and the paragraphs joined by blank lines.
 */
package app.history.core.db.list.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.history.db.HistItem;

import androidx.fragment.app.Fragment;

import com.example.digiscribe.R;

/**
 * Shows one history item, given under "item_param": its title and its paragraphs.
 */
public class ItemDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_detail, container, false);
        // The arguments must be set before the view is created; with none, getArguments() returns
        // null and this line throws.
        HistItem item = (HistItem) getArguments().getSerializable("item_param");
        ((TextView) rootView.findViewById(R.id.item_title)).setText(item.title);
        // With null paragraphs the detail view keeps the layout's own text; paragraphs "one" and
        // "two" show as "one\n\ntwo".
        if (item.paragraphs != null) {
            ((TextView) rootView.findViewById(R.id.item_detail)).setText(TextUtils.join("\n\n", item.paragraphs));
        }
        return rootView;
    }
}
