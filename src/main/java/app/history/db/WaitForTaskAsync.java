/*
 * Runs NavigationHelper.await on the AsyncTask background thread, so the waiting happens off the
 * thread that called execute; onPostExecute then invokes the callback on the main thread with a
 * null value, since the background step returns nothing.
 */
package app.history.db;

import android.os.AsyncTask;

import common.NavigationHelper;

import app.util.ResultCallback;
import com.google.android.gms.tasks.Task;

/**
 * Blocks in the background until the task completes, then passes the result to the callback.
 */
public final class WaitForTaskAsync extends AsyncTask<Void, Void, Void> {
    public final Task<?> task;
    public final ResultCallback<Void> onComplete;

    public WaitForTaskAsync(Task<?> task, ResultCallback<Void> onComplete) {
        this.task = task;
        this.onComplete = onComplete;
    }

    @Override
    public Void doInBackground(Void... voids) {
        NavigationHelper.await(task);
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        this.onComplete.accept(unused);
    }
}
