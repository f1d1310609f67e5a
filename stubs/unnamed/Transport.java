// Stand-in for the event transport library: its SQLite event store, upload scheduler, and the JSON
// encoder and reply reader of its HTTP backend. The upload job service itself is not rebuilt.
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.PersistableBundle;
import android.util.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

interface b7 {
    Object c();
}

/** A transport context: backend name and priority. */
final class c6 {
    final String a;
    final int b;

    c6(String backendName, int priority) {
        a = backendName;
        b = priority;
    }
}

/** The event store; k is its clock. */
final class qk0 extends SQLiteOpenHelper {
    interface Clock {
        long a();
    }

    final Clock k;

    qk0(Context context, String name, Clock clock) {
        super(context, name, null, 1);
        k = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {k.a()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    SQLiteDatabase e() {
        return getWritableDatabase();
    }

    /** Runs the query in one transaction. */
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
    private final int kind;

    mz(int kind) {
        this.kind = kind;
    }

    Object a(SQLiteDatabase db) {
        if (kind != 20) {
            throw new UnsupportedOperationException("query " + kind);
        }
        List<c6> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT backend_name, priority FROM transport_contexts"
                + " WHERE _id IN (SELECT context_id FROM events)", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new c6(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}

final class c01 {
    final qk0 i;

    c01(qk0 store) {
        i = store;
    }
}

/** The uploader: l the store, m the scheduler. */
final class kn0 {
    final Object l;
    final Object m;

    kn0(Object store, Object scheduler) {
        l = store;
        m = scheduler;
    }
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

    /** Schedules an upload job for the context, unless one is pending and force is false. */
    void N(c6 context, int attemptNumber, boolean force) {
        Context app = (Context) k;
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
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

/** A batch of log requests. */
final class g5 {
    final List<Object> a;

    g5(List<Object> requests) {
        a = requests;
    }
}

/** The HTTP backend: a the encoder, g the read timeout. */
final class g9 {
    final qq a;
    final int g;

    g9(qq encoder, int readTimeout) {
        a = encoder;
        g = readTimeout;
    }
}

final class qq {
    final Object k;

    qq(p10 configuration) {
        k = configuration;
    }
}

/** i20's configuration: object encoders, value encoders, the fallback encoder, ignoreNullValues. */
final class p10 {
    final Map<Class<?>, Function<Object, Object>> a;
    final Map<Class<?>, Function<Object, Object>> b;
    final Function<Object, Object> c;
    final boolean d;

    p10(Map<Class<?>, Function<Object, Object>> a, Map<Class<?>, Function<Object, Object>> b,
            Function<Object, Object> c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}

final class tk extends RuntimeException {
    tk(String message) {
        super(message);
    }
}

/** JSON encoder: an encoder turns an object into a map or a plain value; no encoder fails with tk. */
final class i20 {
    final JsonWriter b;
    private final p10 encoders;

    i20(Writer writer, Map<Class<?>, Function<Object, Object>> a, Map<Class<?>, Function<Object, Object>> b,
            Function<Object, Object> c, boolean d) {
        this.b = new JsonWriter(writer);
        this.encoders = new p10(a, b, c, d);
    }

    i20 f(Object value) throws IOException {
        if (value == null || value instanceof String) {
            b.value((String) value);
        } else if (value instanceof Boolean) {
            b.value((Boolean) value);
        } else if (value instanceof Number) {
            b.value((Number) value);
        } else if (value instanceof Collection) {
            b.beginArray();
            for (Object item : (Collection<?>) value) {
                f(item);
            }
            b.endArray();
        } else if (value instanceof Map) {
            b.beginObject();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                if (field.getValue() != null || !encoders.d) {
                    b.name(String.valueOf(field.getKey()));
                    f(field.getValue());
                }
            }
            b.endObject();
        } else {
            Function<Object, Object> encoder = encoders.a.getOrDefault(value.getClass(),
                    encoders.b.getOrDefault(value.getClass(), encoders.c));
            if (encoder == null) {
                throw new tk("Couldn't find encoder for type " + value.getClass().getName());
            }
            f(encoder.apply(value));
        }
        return this;
    }

    void h() throws IOException {
        b.flush();
    }
}

/** The log reply: a is the wait before the next request, in milliseconds. */
final class s5 {
    final long a;

    s5(long nextRequestWaitMillis) {
        a = nextRequestWaitMillis;
    }

    static s5 a(BufferedReader reader) throws IOException {
        try {
            return new s5(new JSONObject(reader.lines().collect(Collectors.joining())).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

/** A send's outcome: status code, redirect URL, wait before the next request. */
final class f9 {
    final int a;
    final URL b;
    final long c;

    f9(int code, URL redirect, long nextRequestWaitMillis) {
        a = code;
        b = redirect;
        c = nextRequestWaitMillis;
    }
}
