// Stand-in for Firebase messaging and installations; ro.c.K() is the cached id file. wz is the
// shrinker's merge of helpers from Firebase messaging and the event transport library.
package unnamed;

import android.content.*;
import android.os.*;
import android.util.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

final class fr {
}

interface so {
}

final class ro implements so {
    final ro c = this;
    final File idFile;

    ro(File idFile) { this.idFile = idFile; }

    File K() { return idFile; }

    /** The cached id, or a new one, stored. */
    eu0 d() {
        // Completes at once with a random UUID; Firebase installations settles the task
        // asynchronously and issues ids in its own format.
        eu0 task = new eu0();
        try {
            if (!idFile.exists()) {
                Files.writeString(idFile.toPath(), UUID.randomUUID().toString());
            }
            task.d(Files.readString(idFile.toPath()));
        } catch (IOException e) {
            task.f(e);
        }
        return task;
    }
}

final class wz {
    static PowerManager.WakeLock wakeLock;

    /** Messaging: a wake lock held for the intent until j(intent). */
    static synchronized void k(Context context, Intent intent) {
        if (wakeLock == null) {
            wakeLock = context.getSystemService(PowerManager.class)
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:messaging");
        }
        intent.putExtra("wakelock", true);
        wakeLock.acquire(60000);
    }

    static synchronized void j(Intent intent) {
        if (wakeLock != null && intent.getBooleanExtra("wakelock", false)) {
            intent.putExtra("wakelock", false);
            wakeLock.release();
        }
    }

    static String M(String tag) { return "TransportRuntime." + tag; }

    static void x(String tag, String message, Throwable error) { Log.e(M(tag), message, error); }

    static void o(String tag, String format, Object argument) { Log.d(M(tag), String.format(format, argument)); }
}
