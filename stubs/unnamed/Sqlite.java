// Stand-in for the androidx SQLite helper library: a configuration, its callback, and the framework
// helper that opens the named database.
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/** Makes a helper for a configuration. */
interface ys0 {
    zs0 b(xs0 configuration);
}

/** An open helper. */
interface zs0 {
    SQLiteDatabase getWritableDatabase();
}

/** A helper's configuration: b the database name, c the callback. */
final class xs0 {
    public final String b;
    public final qt c;

    xs0(String name, qt callback) {
        this.b = name;
        this.c = callback;
    }
}

/** Creates and upgrades the database: a is its version. */
abstract class qt {
    public final int a;

    protected qt(int version) {
        this.a = version;
    }

    public abstract void b(SQLiteDatabase db);

    public abstract void c(SQLiteDatabase db, int oldVersion, int newVersion);
}

/** The framework helper. */
final class nu extends SQLiteOpenHelper implements zs0 {
    private final qt callback;
    private final File file;
    private final boolean allowDataLossOnRecovery;

    nu(Context context, String name, qt callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        super(context, useNoBackupDirectory ? new File(context.getNoBackupFilesDir(), name).getPath() : name,
                null, callback.a);
        this.callback = callback;
        this.file = useNoBackupDirectory ? new File(context.getNoBackupFilesDir(), name) : context.getDatabasePath(name);
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            if (!allowDataLossOnRecovery) {
                throw e;
            }
            SQLiteDatabase.deleteDatabase(file);
            return super.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.b(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.c(db, oldVersion, newVersion);
    }
}

final class ck {
    /** Rejects a bad configuration. */
    public static void g(String message) {
        throw new IllegalArgumentException(message);
    }
}
