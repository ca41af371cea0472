/*
 * Writes the request's bitmap as a PNG into the given directory and, when compression succeeds,
 * stores the file's URI string in the database row with the item's timestamp.
 */
package app.save.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import app.history.HistItem;
import app.history.db.HistItemDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class SavePngTask extends AsyncTask<HistItem, Void, Void> {
    public final File directory;
    public final HistItemDao dao;

    public SavePngTask(File directory, HistItemDao dao) {
        this.directory = directory;
        this.dao = dao;
    }

    @Override
    public Void doInBackground(HistItem... items) {
        HistItem item = items[0];

        // The file name uses the current time in milliseconds ("<millis>.png"), not the item's
        // timestamp; the row is still found by item.getTimestamp().
        long timestamp = Calendar.getInstance().getTimeInMillis();
        File pngFile = new File(directory, timestamp + ".png");
        try (FileOutputStream out = new FileOutputStream(pngFile)) {
            // PNG is lossless, so the quality value 90 does not change the output.
            if (item.image.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                this.dao.updateFilePath(item.getTimestamp(), pngFile.toURI().toString());

            }
        } catch (IOException ex) {
            // On an I/O failure only a log entry is written, and the row's file_path is not
            // updated.
            Log.e("FILE SAVE TO DISK", "Failed with message", ex);
        }


        return null;
    }
}
