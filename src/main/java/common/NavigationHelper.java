package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.util.CursorUtil;

import app.history.db.StringListConverter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The app's shared static helpers.
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    /**
     * View models scoped to the activity, so its fragments share them.
     */
    public static ViewModelProvider viewModels(FragmentActivity activity) {
        return new ViewModelProvider(activity);
    }

    public static MaterialAlertDialogBuilder dialogBuilder(Context context) {
        return new MaterialAlertDialogBuilder(context);
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Blocks the calling background thread until the task completes; a failed or interrupted task
     * gives null.
     */
    public static <T> T await(Task<T> task) {
        try {
            // Tasks.await throws IllegalStateException on the main thread, and that exception is
            // not caught here.
            return Tasks.await(task);
        } catch (ExecutionException | InterruptedException e) {
            Log.w("NavigationHelper", "Task failed", e);
            return null;
        }
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        // Unlike Cursor.getColumnIndex, a missing column throws here instead of giving -1.
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    /**
     * Reads back the JSON array that HistItemInsertAdapter writes; the JSON null literal gives null.
     */
    public static List<String> toStringList(String json) {
        // The Type from StringListConverter gives Gson the element type, which a raw List class
        // would lose. For example, ["a","b"] gives a list of two strings.
        return new Gson().fromJson(json, new StringListConverter().getType());
    }

    public static Intent getParentActivityIntent(Activity activity) {
        // Null when the manifest names no parent activity for this one.
        return NavUtils.getParentActivityIntent(activity);
    }

    public static void navigateUpTo(Activity activity, Intent upIntent) {
        NavUtils.navigateUpTo(activity, upIntent);
    }
}
