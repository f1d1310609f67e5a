// Stand-in for Kotlin's standard library and for wz, the shrinker's merge of helpers from Kotlin,
// Firebase messaging and the event transport library.
package unnamed;

import android.content.*;
import android.os.*;
import android.util.*;

import java.util.*;
import java.util.concurrent.*;

/** A continuation: h resumes it with a qj0; a() waits and gives the value, or throws the failure. */
final class su {
    final CountDownLatch resumed = new CountDownLatch(1);
    volatile qj0 result;

    void h(Object result) {
        this.result = (qj0) result;
        resumed.countDown();
    }

    Object a() throws Exception {
        resumed.await();
        if (result.a instanceof pj0) {
            throw ((pj0) result.a).a;
        }
        return result.a;
    }
}

final class qj0 {
    final Object a;

    qj0(Object a) { this.a = a; }
}

final class pj0 {
    final Exception a;

    pj0(Exception a) { this.a = a; }
}

final class bd0 {
    final Object a;
    final Object b;

    bd0(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}

final class o70 {
    static Map S(bd0[] pairs) {
        Map map = new LinkedHashMap();
        for (bd0 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}

final class y3 {
    static List o0(Object[] array) { return Arrays.asList(array); }
}

final class wz {
    static PowerManager.WakeLock wakeLock;

    static boolean a(Object first, Object second) { return Objects.equals(first, second); }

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
