// Stand-in for the event transport library: its SQLite event store, upload scheduler, and the JSON
// encoder and reply reader of its HTTP backend. The upload job service is not rebuilt.
package unnamed;

import android.app.job.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.*;
import android.os.*;

import org.json.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

interface b7 {
    Object c();
}

/** The event store: e() its database, k its clock, h runs a query in one transaction. */
final class qk0 extends SQLiteOpenHelper {
    interface Clock {
        long a();
    }

    final Clock k;

    qk0(Context context, String name, Clock clock) {
        super(context, name, null, 1);
        k = clock;
    }

    /**
     * The library's store has a transport_contexts table, more event columns and numbered
     * migrations; this one is a flat version-1 schema whose onUpgrade does nothing.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (backend_name TEXT, priority INTEGER, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {k.a()});
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    SQLiteDatabase e() { return getWritableDatabase(); }

    /**
     * Begins the transaction only once; the library's store retries while the database is locked,
     * until a timeout.
     */
    Object h(mz query) {
        SQLiteDatabase db = e();
        db.beginTransaction();
        try {
            Object result = query.a(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}

/** A store query; kind 20 lists the transport contexts with pending events. */
final class mz {
    mz(int kind) { }

    Object a(SQLiteDatabase db) {
        List<c6> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT backend_name, priority FROM events", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new c6(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}

final class c6 {
    final String a;
    final int b;

    c6(String a, int b) {
        this.a = a;
        this.b = b;
    }
}

/** c01.i the store; kn0.l the store, m the scheduler; g9.a the encoder, g the read timeout. */
final class c01 {
    qk0 i;
}

final class kn0 {
    Object l;
    Object m;
}

final class g9 {
    qq a;
    int g;
}

/** An encoder; k its p10 configuration, as i20 takes it. */
final class qq {
    Object k;
}

final class p10 {
    Map<Class<?>, Function<Object, Object>> a;
    Map<Class<?>, Function<Object, Object>> b;
    Function<Object, Object> c;
    boolean d;
}

final class g5 {
    List<Object> a;
}

/** Merged: a request (k URL, l g5 batch, m API key), or the scheduler (k the Context). */
final class a3 {
    final Object k;
    final Object l;
    final Object m;

    a3(Object k, Object l, Object m) {
        this.k = k;
        this.l = l;
        this.m = m;
    }

    void N(c6 context, int attemptNumber, boolean force) {
        Context app = (Context) k;
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The id is a String hashCode of backend name and priority, with no latency or backoff
        // set; the library's scheduler derives the id with a checksum that includes the package
        // name and configures both from its scheduler config.
        int id = (context.a + context.b).hashCode();
        if (force || scheduler.getPendingJob(id) == null) {
            PersistableBundle extras = new PersistableBundle();
            extras.putString("backendName", context.a);
            extras.putInt("priority", context.b);
            extras.putInt("attemptNumber", attemptNumber);
            scheduler.schedule(new JobInfo.Builder(id, new ComponentName(app, "unnamed.JobInfoSchedulerService"))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setExtras(extras).build());
        }
    }
}

final class tk extends RuntimeException {
    tk(String message) { super(message); }
}

/** JSON encoder: encoders turn objects into maps or plain values; with none, tk. */
final class i20 {
    final Writer b;
    final p10 encoders = new p10();

    i20(Writer writer, Map<Class<?>, Function<Object, Object>> a, Map<Class<?>, Function<Object, Object>> b,
            Function<Object, Object> c, boolean d) {
        this.b = writer;
        encoders.a = a;
        encoders.b = b;
        encoders.c = c;
        encoders.d = d;
    }

    void f(Object value) throws IOException { b.write(JSONObject.wrap(encode(value)).toString()); }

    Object encode(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(this::encode).collect(Collectors.toList());
        }
        if (value instanceof Map) {
            Map<String, Object> fields = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((key, field) -> {
                if (field != null || !encoders.d) {
                    fields.put(String.valueOf(key), encode(field));
                }
            });
            return fields;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Function<Object, Object> encoder = encoders.a.getOrDefault(value.getClass(),
                encoders.b.getOrDefault(value.getClass(), encoders.c));
        if (encoder == null) {
            throw new tk("Couldn't find encoder for type " + value.getClass().getName());
        }
        return encode(encoder.apply(value));
    }

    void h() throws IOException { b.flush(); }
}

final class s5 {
    long a;

    static s5 a(BufferedReader reader) throws IOException {
        s5 reply = new s5();
        try {
            reply.a = new JSONObject(reader.lines().collect(Collectors.joining())).optLong("nextRequestWaitMillis");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return reply;
    }
}

final class f9 {
    final int a;
    final URL b;
    final long c;

    f9(int a, URL b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
