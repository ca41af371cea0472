/*
 * Checks what happens after a preview result reaches CameraRouterActivity's view model. A
 * SaveHistoryTask stores the item and its picture in the local database, and sends the texts to
 * Firestore for a signed-in user. send() starts a task by publishing a result, waits until the
 * view model's task map is empty and returns the task so its final state can be checked. Stored
 * rows are read back through rows() from HistBase. The last test builds database files by hand to
 * check how paragraphs are stored and how a foreign schema is met.
 */
package com.example.digiscribe;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.Base64;
import app.crypto.SendStatus;
import app.history.DetectedText;
import app.history.HistAppViewModel;
import app.history.HistItem;
import app.save.task.SaveHistoryTask;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.example.digiscribe.camera.CameraRouterActivity;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SaveTest extends HistBase {
    ActivityController<CameraRouterActivity> c;
    CameraRouterActivity a;

    /**
     * Every text gets the same small box and limit 5, so only length decides which texts count: ok
     * is too short, needs review is kept.
     */
    static HistItem item(String... texts) {
        List<DetectedText> l = new ArrayList<>();
        for (String t : texts) l.add(new DetectedText(t, new Rect(0, 0, 9, 9), 5));
        return new HistItem(l, textPicture("scan"), 0);
    }

    void open() {
        // setup() runs the full lifecycle; the controller is kept so a test can destroy the
        // activity later.
        c = Robolectric.buildActivity(CameraRouterActivity.class, new Intent(app(), CameraRouterActivity.class)).setup();
        a = c.get();
    }

    /** Sends the item on as the preview's OK does; the task once it has ended. */
    SaveHistoryTask send(HistItem item) {
        a.viewModel.getResult().setValue(item);
        // Grabs the task right after publishing, before it completes and leaves the map; exactly
        // one task is expected.
        SaveHistoryTask t = a.viewModel.getTasks().getValue().values().iterator().next();
        waitFor(() -> a.viewModel.getTasks().getValue().isEmpty());
        return t;
    }

    @Test
    public void savesTextsAndPictureForAnonymousUser() {
        open();
        HistItem item = item("ok", "needs review");
        // An anonymous user's item is saved locally but not sent.
        assertEquals("Document sending is disabled for anonymous users.", send(item).state.message);
        // The test waits on the file path apart from the task, so the path may be filled in after
        // the row first appears.
        waitFor(() -> rows().get(0).filePath != null);
        app.history.db.HistItem r = rows().get(0);
        assertEquals(item.timestamp, r.timestamp);
        assertEquals(item.title, r.title);
        // Only the text above the length limit is kept as a paragraph.
        assertEquals(Arrays.asList("needs review"), r.paragraphs);
        assertFalse(r.sent);
        File png = new File(URI.create(r.filePath));
        assertEquals(a.appViewModel.getPhotosDir(), png.getParentFile());
        // The picture is written as a file in the photos directory and decodes at 900 pixels wide.
        assertEquals(900, BitmapFactory.decodeFile(png.getPath()).getWidth());
    }

    @Test
    public void historyOffStoresNothing() {
        // With the history preference off, the send status is still reported, but no row and no
        // picture file are written.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(app().getString(R.string.history_key), false).commit();
        open();
        assertEquals(SendStatus.DISABLED_FOR_ANONYMOUS, send(item("needs review")).state);
        assertTrue(rows().isEmpty());
        String[] files = a.appViewModel.getPhotosDir().list();
        // File.list returns null when the directory does not exist, which also counts as empty.
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void signedInUserSendsEncryptedTexts() throws Exception {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("u1", "Ann"));
        open();
        // The second text holds an unpaired surrogate, expected back as ?, the replacement that
        // Java's UTF-8 encoding uses. The text ok is dropped as too short.
        HistItem item = item("ok", "bad \uD800 char");
        assertEquals("Document sent successfully.", send(item).state.message);
        List<DocumentReference> docs = FirebaseFirestore.getInstance().documents("u1");
        assertEquals(1, docs.size());
        assertEquals(item.title, docs.get(0).getData().get("title"));
        assertEquals(item.timestamp, docs.get(0).getData().get("timestamp"));
        List<?> texts = (List<?>) docs.get(0).getData().get("texts");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
        assertEquals("bad ? char", new String(aes.doFinal(Base64.decode((String) texts.get(0), 0)), "UTF-8"));
        assertEquals(1, texts.size());
        // The row is marked as sent once Firestore accepted the document.
        assertTrue(rows().get(0).sent);

        // Makes the next Firestore add fail, so the second item is saved but not sent and no
        // document is added.
        FirebaseFirestore.failNextAdd = new Exception("offline");
        HistItem second = item("needs review");
        assertEquals("Sent failed. Will retry in a minute", send(second).state.message);
        assertEquals(1, FirebaseFirestore.getInstance().documents("u1").size());
        // Only the first item's row, matched by timestamp, is marked sent.
        for (app.history.db.HistItem r : rows()) assertEquals(r.timestamp == item.timestamp, r.sent);
    }

    @Test
    public void nothingToSendIsRefused() {
        open();
        // No text passes the length limit, so sending is refused with the generic message.
        assertEquals("Something unexpected happened, sending failed.", send(item("ok", "fine")).state.message);
        List<SendStatus> got = new ArrayList<>();
        // Calling startSaving with a null item reports INVALID_INPUT through the callback and
        // stores nothing.
        a.viewModel.startSaving(null, a.appViewModel, got::add);
        waitFor(() -> !got.isEmpty());
        assertEquals(Arrays.asList(SendStatus.INVALID_INPUT), got);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void errorOffersToMailDetails() {
        open();
        HistItem item = item("needs review");
        // Sending the same item twice reuses its timestamp, the table's primary key, so the second
        // insert fails with the error status. A chooser then offers a mail intent whose text names
        // the SQLite exception.
        send(item);
        assertEquals(SendStatus.ERROR, send(item).state);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SQLiteConstraintException"));
    }

    @Test
    public void tasksAreTrackedAndCancelledOnDestroy() {
        open();
        a.viewModel.getResult().setValue(item("ok"));
        SaveHistoryTask t = a.viewModel.getTasks().getValue().values().iterator().next();
        // Destroying the activity cancels a running task and empties the map.
        c.destroy();
        assertTrue(t.isCancelled());
        assertTrue(a.viewModel.getTasks().getValue().isEmpty());
    }

    @Test
    public void databaseKeepsParagraphsAsJsonAndChecksSchema() {
        app.history.db.HistItem r = new app.history.db.HistItem(), n = new app.history.db.HistItem();
        r.timestamp = 7;
        // A quote and a newline test the JSON escaping; the second row has no paragraphs.
        r.paragraphs = Arrays.asList("a \"q\"", "é\n2");
        n.timestamp = 8;
        bg(() -> { dao().insert(r); dao().insert(n); return null; });
        // Raw SQL reads the stored column directly: the quotes and the newline are escaped, and é
        // is stored as is.
        assertEquals("[\"a \\\"q\\\"\",\"é\\n2\"]", bg(() -> HistAppViewModel.databaseRef.get().compileStatement(
                "SELECT paragraphs FROM HistItem WHERE timestamp = 7").simpleQueryForString()));
        assertEquals(r.paragraphs, rows().get(0).paragraphs);
        // A null list stays null rather than becoming an empty array.
        assertNull(rows().get(1).paragraphs);

        // A table with exactly the expected columns is accepted, and its one row is read.
        assertEquals(1, prepared("`file_path` TEXT, `title` TEXT, `timestamp` INTEGER NOT NULL, `paragraphs` TEXT, `sent` INTEGER NOT NULL, PRIMARY KEY(`timestamp`)").size());
        try {
            // A table that lacks columns or declares its key differently must not open; the
            // error's cause mentions an invalid schema.
            prepared("`timestamp` INTEGER PRIMARY KEY, `paragraphs` TEXT, `sent` INTEGER NOT NULL");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause().getMessage().contains("invalid schema"));
        }
    }

    /** Rows of a database file that was there before the app, with its HistItem table and one row. */
    static List<app.history.db.HistItem> prepared(String columns) {
        // Closes and forgets the open database, so the next access opens the file made here.
        if (HistAppViewModel.databaseRef != null) HistAppViewModel.databaseRef.get().close();
        HistAppViewModel.databaseRef = null;
        File f = app().getDatabasePath("histItemDb");
        SQLiteDatabase.deleteDatabase(f);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        db.execSQL("CREATE TABLE HistItem (" + columns + ")");
        // One row with an empty paragraph list, inserted with only the columns both test schemas
        // share.
        db.execSQL("INSERT INTO HistItem (timestamp, paragraphs, sent) VALUES (1, '[]', 0)");
        db.close();
        return rows();
    }
}
