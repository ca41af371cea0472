/*
 * Saves one history request locally and uploads it to Firestore from a background AsyncTask.
 * doInBackground rejects a null or invalid request and builds a database row from the request's
 * texts; when saveToDb is set, it inserts that row and starts SavePngTask, which stores the image
 * and fills in the file path. For a signed-in user, each text is sanitized and encrypted, then
 * sent as a new document in a collection named by the user's uid; a successful write marks the row
 * sent. Progress goes through publishProgress to onProgressUpdate, which updates state and reports
 * only statuses that carry a message.
 */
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

public class SaveHistoryTask extends AsyncTask<Void, SendStatus, Void> {
    public final app.history.HistItem request;
    public final boolean saveToDb;
    public final File photosDir;
    /**
     * volatile, since it is written both in doInBackground and in onProgressUpdate, which run on
     * different threads.
     */
    public volatile SendStatus state = SendStatus.STARTED;
    public final HistItemDao dao;
    public final ResultCallback<SendStatus> callback;

    public SaveHistoryTask(app.history.HistItem request, boolean saveToDb, File photosDir, HistItemDao dao, ResultCallback<SendStatus> callback) {
        this.request = request;
        this.saveToDb = saveToDb;
        this.photosDir = photosDir;
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        if (request != null && request.hasAnyValid()) {
            try {
                state = SendStatus.SAVING_TO_DISK;
                List<String> texts = this.request.getTexts();
                HistItem row = new HistItem();
                row.timestamp = this.request.timestamp;
                row.title = this.request.title;
                // file_path is left null here; SavePngTask fills it in once the image file is
                // written.
                row.sent = false;
                row.paragraphs = texts;

                if (saveToDb) {
                    state = SendStatus.SAVING_TO_DB;
                    // A row whose timestamp already exists makes this insert throw; the catch
                    // below turns that into an ERROR status, and nothing is uploaded.
                    dao.insert(row);
                }
                if (saveToDb) {
                    // The PNG save runs as a separate task, and the upload below does not wait for
                    // it.
                    new SavePngTask(this.photosDir, this.dao).execute(request);
                }

                FirebaseUser user = NavigationHelper.getCurrentUser();
                if (user != null) {
                    state = SendStatus.ENCRYPTING;

                    // Texts are encrypted one by one in order, so encryptedTexts at index i
                    // matches texts at index i.
                    List<String> encryptedTexts = new ArrayList<>(texts.size());
                    for (String text : texts) {
                        String cleaned = Crypto.sanitizeUtf8(text);
                        String encoded = Crypto.encrypt(cleaned);
                        encryptedTexts.add(encoded);
                    }

                    state = SendStatus.SENDING_TO_WEB_PORTAL;
                    String uid = user.getUid();
                    long timestamp = row.timestamp;

                    Map<String, Object> payload = new HashMap<>();
                    payload.put("timestamp", row.timestamp);
                    payload.put("texts", encryptedTexts);
                    payload.put("title", row.title);

                    // When saveToDb is false no row exists, so the success handler's updateSent
                    // changes zero rows.
                    uploadDocument(uid,
                            timestamp,
                            payload);
                } else {
                    publishProgress(SendStatus.DISABLED_FOR_ANONYMOUS);
                }

            } catch (Exception ex) {
                // The full stack trace becomes the message passed to the callback.
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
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
        SendStatus status = values[0];
        this.state = status;
        // Statuses without a message still update state but never reach the callback.
        if (status.hasMessage()) {
            this.callback.accept(status);
        }
    }
    public final void uploadDocument(String uid, long timestamp, Map<String, Object> payload) {
        FirebaseApp instance = FirebaseApp.getInstance();
        if (instance == null) {
            throw new IllegalStateException("You must call FirebaseApp.initializeApp first.");
        } else {
            Tasks.checkNotNull(instance, "Provided FirebaseApp must not be null.");
            FirestoreMultiDbComponent firestore = instance.get(FirestoreMultiDbComponent.class);
            Tasks.checkNotNull(firestore, "Firestore component is not present.");
            // Uses the "(default)" Firestore database; add() stores the payload under a generated
            // document id in the user's collection.
            Task<DocumentReference> documentTask = firestore.get("(default)").collection(uid).add(payload);
            // Registered without an executor, this listener runs on the main thread and reports
            // DONE_WITH_RETRY, leaving the row unsent.
            documentTask.addOnFailureListener(e -> {
                Log.e("DOCUMENTS", "Failed to save to store", e);
                publishProgress(SendStatus.DONE_WITH_RETRY);
            });
            // Runs on AsyncTask's serial executor, so the DAO write stays off the main thread; the
            // row is marked sent before DONE is reported.
            documentTask.addOnSuccessListener(AsyncTask.SERIAL_EXECUTOR, result -> {
                this.dao.updateSent(timestamp, true);

                publishProgress(SendStatus.DONE);
            });
            // Both listeners are attached before the task is handed to NavigationHelper.await, the
            // same call WaitForTaskAsync makes.
            NavigationHelper.await(documentTask);
        }

    }
}
