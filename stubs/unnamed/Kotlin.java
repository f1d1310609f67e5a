// Stand-in for Kotlin's standard library (continuation, result, pair, collection builders) and for the
// shrinker's merged helper class wz, whose static members come from the libraries named at each one.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/** A continuation: h resumes it with a qj0, and whoever waits in a() gets the value or the exception. */
final class su {
    private final CountDownLatch resumed = new CountDownLatch(1);
    private volatile qj0 result;

    public void h(Object result) {
        this.result = (qj0) result;
        resumed.countDown();
    }

    public Object a() throws Exception {
        resumed.await();
        if (result.a instanceof pj0) {
            throw ((pj0) result.a).a;
        }
        return result.a;
    }
}

/** A result: a value, or a pj0 failure. */
final class qj0 {
    public final Object a;

    qj0(Object value) {
        this.a = value;
    }
}

/** A failed result holding its exception. */
final class pj0 {
    public final Exception a;

    pj0(Exception exception) {
        this.a = exception;
    }
}

/** A pair. */
final class bd0 {
    public final Object a;
    public final Object b;

    bd0(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}

final class o70 {
    /** A map of the pairs, in their order. */
    public static Map S(bd0[] pairs) {
        Map map = new LinkedHashMap();
        for (bd0 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}

final class y3 {
    /** A list view of the array. */
    public static List o0(Object[] array) {
        return Arrays.asList(array);
    }
}

final class wz {
    private static PowerManager.WakeLock wakeLock;

    /** Kotlin: equality that accepts null. */
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Firebase messaging: holds a wake lock for an intent until j(intent) completes it. */
    public static synchronized void k(Context context, Intent intent) {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:messaging");
        }
        intent.putExtra("wakelock", true);
        wakeLock.acquire(60000);
    }

    /** Firebase messaging: completes a wakeful intent, releasing the wake lock held for it. */
    public static synchronized void j(Intent intent) {
        if (wakeLock != null && intent.getBooleanExtra("wakelock", false)) {
            intent.putExtra("wakelock", false);
            wakeLock.release();
        }
    }

    /** Event transport: the log tag. */
    public static String M(String tag) {
        return "TransportRuntime." + tag;
    }

    /** Event transport: logs an error. */
    public static void x(String tag, String message, Throwable error) {
        Log.e(M(tag), message, error);
    }

    /** Event transport: logs a debug line. */
    public static void o(String tag, String format, Object argument) {
        if (Log.isLoggable(M(tag), Log.DEBUG)) {
            Log.d(M(tag), String.format(format, argument));
        }
    }
}
