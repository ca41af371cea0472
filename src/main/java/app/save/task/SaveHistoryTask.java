package app.save.task;

import android.os.AsyncTask;
import android.util.Log;

import app.history.db.HistItem;
import app.history.db.HistItemDao;
import app.crypto.Crypto;
import app.crypto.SendStatus;
import app.util.ResultCallback;
import app.util.Tasks;
import common.NavigationHelper;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirestoreMultiDbComponent;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one save pipeline in the background: optional local insert and PNG save, then encryption
 * and upload for a signed-in user. The state field tracks the current step and is read from other
 * threads, hence volatile.
 */
public class SaveHistoryTask extends AsyncTask<Void, SendStatus, Void> {
    public final app.history.HistItem request;
    public final boolean saveToDb;
    public final File cacheDir;
    public volatile SendStatus state = SendStatus.STARTED;
    public final HistItemDao dao;
    public final ResultCallback<SendStatus> callback;

    public SaveHistoryTask(app.history.HistItem request, boolean saveToDb, File cacheDir, HistItemDao dao, ResultCallback<SendStatus> callback) {
        this.request = request;
        this.saveToDb = saveToDb;
        this.cacheDir = cacheDir;
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // A null request or one with nothing valid skips every step and only reports
        // INVALID_INPUT.
        if (request != null && request.hasAnyValid()) {
            try {
                state = SendStatus.SAVING_TO_DISK;
                List<String> list = this.request.getTexts();
                HistItem curr = new HistItem();
                curr.timestamp = this.request.timestamp;
                curr.title = this.request.title;
                // A new row starts unsent; sent is set only after the upload succeeds.
                curr.sent = false;
                curr.paragraphs = list;

                if (saveToDb) {
                    state = SendStatus.SAVING_TO_DB;
                    // The row has to exist before the PNG task and the upload callback run,
                    // because both update it by timestamp.
                    dao.insert(curr);
                }
                app.history.HistItem request = this.request;
                if (saveToDb) {
                    // The PNG is written on its own task, so this method never waits for it.
                    new SavePngTask(this.cacheDir, this.dao).execute(request);
                }

                FirebaseUser user = NavigationHelper.getCurrentUser();
                if (user != null) {
                    state = SendStatus.ENCRYPTING;

                    // Each paragraph is sanitized before it is encrypted, and the output list
                    // keeps the input order.
                    List<String> newParas = new ArrayList<>(list.size());
                    for (String item : list) {
                        String cleaned = Crypto.sanitizeUtf8(item);
                        String encoded = Crypto.encrypt(cleaned);
                        newParas.add(encoded);
                    }

                    state = SendStatus.SENDING_TO_WEB_PORTAL;
                    String uid = user.getUid();
                    // The local timestamp is kept as the key for marking the row sent once the
                    // upload succeeds.
                    long timestamp = curr.timestamp;

                    Map<String, Object> payload = new HashMap<>();
                    payload.put("timestamp", curr.timestamp);
                    payload.put("texts", newParas);
                    payload.put("title", curr.title);

                    uploadDocument(uid,
                            timestamp,
                            payload);
                } else {
                    // Anonymous users get no upload. The local save above has already happened.
                    publishProgress(SendStatus.DISABLED_FOR_ANONYMOUS);
                }

            } catch (Exception ex) {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                // The shared ERROR constant carries the stack trace in its message field, so a
                // later error overwrites the earlier text.
                SendStatus err = SendStatus.ERROR;
                err.message = exceptionAsString;
                publishProgress(err);
            }
        } else {
            publishProgress(SendStatus.INVALID_INPUT);
        }
        return null;
    }


    @Override
    public void onProgressUpdate(SendStatus... values) {
        SendStatus curr = values[0];
        // Progress updates run on the main thread and replace the state, so the last published
        // status wins.
        this.state = curr;
        // Only statuses with a message reach the callback.
        if (curr.hasMessage()) {
            this.callback.accept(curr);
        }
    }
    /**
     * Writes the payload under the user id and blocks the calling background thread until the
     * write finishes.
     */
    public final void uploadDocument(String uid, long timestamp, Map<String, Object> payload) {
        FirebaseApp instance = FirebaseApp.getInstance();
        if (instance == null) {
            throw new IllegalStateException("You must call FirebaseApp.initializeApp first.");
        } else {
            Tasks.checkNotNull(instance, "Provided FirebaseApp must not be null.");
            FirestoreMultiDbComponent firestore = instance.get(FirestoreMultiDbComponent.class);
            Tasks.checkNotNull(firestore, "Firestore component is not present.");
            Task<DocumentReference> documentTask = firestore.get("(default)").collection(uid).add(payload);
            documentTask.addOnFailureListener(e -> {
                Log.e("DOCUMENTS", "Failed to save to store", e);
                // A failed write leaves the row unsent and reports DONE_WITH_RETRY.
                publishProgress(SendStatus.DONE_WITH_RETRY);
            });
            // The success handler runs on the serial executor, off the main thread, so the
            // database update there is allowed.
            documentTask.addOnSuccessListener((AsyncTask.SERIAL_EXECUTOR), (result) -> {
                this.dao.updateSent(timestamp, true);

                publishProgress(SendStatus.DONE);
            });
            // Waiting here keeps doInBackground running until the success or failure handler has
            // been triggered.
            NavigationHelper.await(documentTask);
        }

    }
}
