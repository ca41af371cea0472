/*
 * Application-scoped view model that gives screens the history database and DAO, the photos
 * directory and two user preferences. The Room database is built lazily and held through a static
 * weak reference shared by all instances. It is rebuilt only once the reference has been cleared.
 */
package app.history;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.history.db.HistItemDao;

import com.example.digiscribe.R;
import com.example.digiscribe.hist.HistDB;

import java.io.File;
import java.lang.ref.WeakReference;

public class HistAppViewModel extends AndroidViewModel {

    /**
     * Weak, so the database can be collected when no one holds it; getDatabase then builds a new
     * one.
     */
    public static WeakReference<HistDB> databaseRef;

    public final synchronized HistDB getDatabase() {
        HistDB localDatabase = databaseRef == null ? null : databaseRef.get();
        if (localDatabase == null) {
            Application application = getApplication();
            String databaseName = "histItemDb";
            if (databaseName.trim().length() == 0) {
                throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
            }
            final RoomDatabase.Builder<HistDB> builder = Room.databaseBuilder(application, HistDB.class, databaseName);
            // Lets table invalidations reach other instances opened on the same database file.
            builder.enableMultiInstanceInvalidation();
            // A schema version change drops and recreates the tables instead of failing, losing
            // stored history.
            builder.fallbackToDestructiveMigration();

            localDatabase = builder.build();
            databaseRef = new WeakReference<>(localDatabase);
        }
        return localDatabase;
    }

    public HistAppViewModel(Application application) {
        super(application);
    }

    public HistItemDao getHistDao() {
        return getDatabase().getHistDao();
    }

    public File getPhotosDir() {
        // The platform returns null here when external storage is unavailable.
        return getApplication().getExternalFilesDir("photos");
    }

    /**
     * The preference is stored as a string with default "5"; a non-numeric value throws
     * NumberFormatException.
     */
    public int getMinLength() {
        return Integer.parseInt(PreferenceManager
                .getDefaultSharedPreferences(getApplication())
                .getString(getApplication().getString(R.string.min_length), "5"));
    }

    public boolean isHistoryEnabled() {
        // History is on unless the user has turned it off.
        return PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean(getApplication().getString(R.string.history_key), true);
    }
}
