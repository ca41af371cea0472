/*
 * Holds the current recognition result, the captured photo and a UUID-keyed map of save tasks
 * still in flight, all as LiveData. startSaving registers each task before executing it, and its
 * status callback removes the task once a final status arrives. cancelAll swaps in an empty map,
 * then cancels the tasks that are still running. getTasks lazily installs a ConcurrentHashMap so
 * callers never get a null map. LiveData.setValue must run on the main thread, and so must these
 * methods and the callback.
 */
package app.history;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.save.task.SaveHistoryTask;
import app.crypto.SendStatus;
import app.util.ResultCallback;

import io.fotoapparat.result.BitmapPhoto;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HistViewModel extends ViewModel {
    public final MutableLiveData<HistItem> result = new MutableLiveData<>();
    public final MutableLiveData<BitmapPhoto> photo = new MutableLiveData<>();
    public final MutableLiveData<Map<UUID, SaveHistoryTask>> tasks = new MutableLiveData<>();

    public HistViewModel() {
        super();
    }

    public void startSaving(final HistItem item, HistAppViewModel appViewModel,
                                 final ResultCallback<SendStatus> callback) {
        final UUID uuid = UUID.randomUUID();
        SaveHistoryTask task = new SaveHistoryTask(item, appViewModel.isHistoryEnabled(),
                appViewModel.getPhotosDir(), appViewModel.getHistDao(), status -> {
            // Only statuses that carry a message reach the caller; the rest are silent.
            if (status.message != null) {
                callback.accept(status);
            }
            // These five statuses end a task, so it leaves the pending map; other statuses leave
            // it listed.
            if (status == SendStatus.DONE || status == SendStatus.DONE_WITH_RETRY ||
                    status == SendStatus.ERROR || status == SendStatus.DISABLED_FOR_ANONYMOUS ||
                    status == SendStatus.INVALID_INPUT) {
                final Map<UUID, SaveHistoryTask> pending = getTasks().getValue();
                // After cancelAll has replaced the map, this removal finds nothing and changes
                // nothing.
                pending.remove(uuid);
                getTasks().setValue(pending);
            }
        });
        final Map<UUID, SaveHistoryTask> pending = getTasks().getValue();
        pending.put(uuid, task);
        // Setting the same map again is what notifies observers of the change.
        getTasks().setValue(pending);
        task.execute();
    }

    public void cancelAll() {
        final Map<UUID, SaveHistoryTask> pending = getTasks().getValue();
        // The map is replaced first, so observers see no pending tasks even while cancellation
        // proceeds.
        getTasks().setValue(new ConcurrentHashMap<>());
        for (final SaveHistoryTask task : pending.values()) {
            // cancel(true) may interrupt the task's worker thread.
            if (!task.isCancelled() && task.getStatus() == AsyncTask.Status.RUNNING) {
                task.cancel(true);
            }
        }
    }

    public MutableLiveData<HistItem> getResult() {
        return result;
    }

    public MutableLiveData<BitmapPhoto> getPhoto() {
        return photo;
    }

    public MutableLiveData<Map<UUID, SaveHistoryTask>> getTasks() {
        if (tasks.getValue() == null) {
            tasks.setValue(new ConcurrentHashMap<>());
        }
        return this.tasks;
    }
}
