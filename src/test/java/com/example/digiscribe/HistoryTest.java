/*
 * Seeds the history table through the DAO on a background thread, opens the list activity and
 * waits for its spinner to go. It then checks the screens through a string of visible texts, each
 * followed by "|". Detail opens in its own activity on a narrow screen, and beside the list at
 * w900dp.
 */
package com.example.digiscribe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.history.db.HistItem;
import com.example.digiscribe.hist.activities.HistItemsListActivity;
import com.example.digiscribe.hist.activities.detail.ItemDetailActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

public class HistoryTest extends HistBase {
    /** Robolectric does not carry out navigateUpTo; a device starts the up intent and finishes the activity. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        @RealObject Activity real;
        @Implementation
        protected boolean navigateUpTo(Intent up) {
            // Starting the up intent and finishing lets next() and isFinishing() show that up
            // navigation happened.
            real.startActivity(up);
            real.finish();
            return true;
        }
    }

    /**
     * The timestamp also forms the title, "T" plus t; a row given no paragraphs stores an empty
     * list, not null.
     */
    static void row(long t, boolean sent, String file, String... paras) {
        HistItem r = new HistItem();
        r.timestamp = t;
        r.title = "T" + t;
        r.sent = sent;
        r.filePath = file;
        r.paragraphs = Arrays.asList(paras);
        // The insert runs through bg because Room refuses the main thread; inserting the same
        // timestamp twice throws.
        bg(() -> { dao().insert(r); return null; });
    }

    static String texts(View v) {
        // A hidden view adds nothing, and neither do its children; each visible TextView adds its
        // text and "|".
        if (v.getVisibility() != View.VISIBLE) return "";
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static HistItemsListActivity list() {
        HistItemsListActivity a = start(HistItemsListActivity.class, new Intent(app(), HistItemsListActivity.class));
        // The spinner turning GONE marks the end of loading.
        waitFor(() -> a.findViewById(R.id.loading_spinner).getVisibility() == View.GONE);
        return a;
    }

    static ImageView image(RecyclerView rv, int row, int id) { return rv.getChildAt(row).findViewById(id); }

    @Test
    public void listShowsSavedItemsNewestFirst() throws Exception {
        row(1, true, null);
        row(3, false, png(textPicture("x")).toURI().toString(), "first", "second");
        // Inserted as 1, 3, 2, they are listed as 3, 2, 1; a row without paragraphs reads "Nothing
        // here".
        row(2, true, null, "mid");
        RecyclerView rv = list().findViewById(R.id.item_list);
        assertEquals("T3|Text: first etc|T2|Text: mid etc|T1|Text: Nothing here etc|", texts(rv));
        // Only the row with a file gets a picture, which loads later; only the unsent row, T3,
        // shows the secondary mark.
        waitFor(() -> image(rv, 0, R.id.primary_action).getDrawable() != null);
        assertNull(image(rv, 1, R.id.primary_action).getDrawable());
        assertNotNull(image(rv, 0, R.id.secondary_action).getDrawable());
        assertNull(image(rv, 1, R.id.secondary_action).getDrawable());
    }

    @Test
    public void reusedRowsShowOnlyTheirOwnMark() {
        // Sixteen rows with the first eight sent; scrolling 5000 pixels makes the list reuse row
        // views, and each row's mark must then match its own sent flag.
        for (int t = 1; t <= 16; t++) row(t, t <= 8, null);
        RecyclerView rv = list().findViewById(R.id.item_list);
        rv.scrollBy(0, 5000);
        for (int i = 0; i < rv.getChildCount(); i++)
            assertEquals(!((HistItem) rv.getChildAt(i).getTag()).sent, image(rv, i, R.id.secondary_action).getDrawable() != null);
    }

    @Test
    public void emptyOrDisabledHistorySaysSo() {
        // commit writes at once, so the preference is set before the list reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(app().getString(R.string.history_key), false).commit();
        String shown = texts(list().getWindow().getDecorView());
        assertTrue(shown.contains(app().getString(R.string.no_history)));
        assertTrue(shown.contains("The history feature is disabled via Preferences hence it is no longer updated."));
    }

    @Test
    @Config(shadows = UpShadow.class)
    public void rowOpensItsDetail() {
        row(5, false, null, "one", "two");
        ((RecyclerView) list().findViewById(R.id.item_list)).getChildAt(0).performClick();
        // On a narrow screen the click starts the detail activity with the item as an extra.
        Intent i = next();
        assertEquals(5, ((HistItem) i.getSerializableExtra("item_param")).timestamp);
        ItemDetailActivity d = start(ItemDetailActivity.class, i);
        View fab = d.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The item is unsent, so the button shows, and clicking it adds its message after the
        // title and the joined paragraphs.
        waitFor(() -> texts(d.getWindow().getDecorView()).endsWith("T5|one\n\ntwo|Replace with your own detail action|"));
        shadowOf(d).clickMenuItem(android.R.id.home);
        // Home starts the list, the detail screen's parent.
        assertEquals(HistItemsListActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    @Config(qualifiers = "w900dp")
    public void twoPaneShowsDetailBesideListAndSentItemsHaveNoButton() {
        row(6, true, null, "p");
        HistItemsListActivity a = list();
        View r = ((RecyclerView) a.findViewById(R.id.item_list)).getChildAt(0);
        r.performClick();
        // In two-pane mode the detail fills the container beside the list and no activity is
        // started.
        waitFor(() -> texts(a.findViewById(R.id.item_detail_container)).equals("T6|p|"));
        assertNull(next());
        Intent i = new Intent(app(), ItemDetailActivity.class).putExtra("item_param", (HistItem) r.getTag());
        // For a sent item the detail screen hides the button.
        assertEquals(View.GONE, start(ItemDetailActivity.class, i).findViewById(R.id.fab).getVisibility());
    }
}
