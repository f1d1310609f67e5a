// Stand-in for the androidx SQLite helper library.
package unnamed;

import android.content.*;
import android.database.sqlite.*;

import java.io.*;

interface ys0 {
    zs0 b(xs0 configuration);
}

interface zs0 {
    SQLiteDatabase getWritableDatabase();
}

final class xs0 {
    final String b;
    final qt c;

    xs0(String b, qt c) {
        this.b = b;
        this.c = c;
    }
}

/** Creates (b) and upgrades (c) the database of version a. */
abstract class qt {
    final int a;

    qt(int version) { a = version; }

    abstract void b(SQLiteDatabase db);

    abstract void c(SQLiteDatabase db, int oldVersion, int newVersion);
}

final class nu extends SQLiteOpenHelper implements zs0 {
    final qt callback;

    /**
     * allowDataLossOnRecovery is ignored; androidx deletes a database that fails to open and
     * retries when it is set.
     */
    nu(Context context, String name, qt callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        super(context, useNoBackupDirectory ? new File(context.getNoBackupFilesDir(), name).getPath() : name,
                null, callback.a);
        this.callback = callback;
    }

    public void onCreate(SQLiteDatabase db) { callback.b(db); }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { callback.c(db, oldVersion, newVersion); }
}

final class ck {
    static void g(String message) { throw new IllegalArgumentException(message); }
}
