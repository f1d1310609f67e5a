// Stand-in for the event transport library: its SQLite event store, upload scheduler and the JSON
// encoder and reply reader that its HTTP backend uses. The upload job service itself is not rebuilt.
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

/** A critical section. */
interface b7 {
    Object c();
}

/** A transport context: a backend's name and a priority. */
final class c6 {
    public final String a;
    public final int b;

    c6(String backendName, int priority) {
        this.a = backendName;
        this.b = priority;
    }
}

/** The event store. */
final class qk0 extends SQLiteOpenHelper {
    public interface Clock {
        long a();
    }

    public final Clock k;

    qk0(Context context, String name, Clock clock) {
        super(context, name, null, 1);
        this.k = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, payload BLOB)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {k.a()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase e() {
        return getWritableDatabase();
    }

    /** Runs the query in one transaction. */
    public Object h(mz query) {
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

/** A store query; kind 20 gives the transport contexts with pending events. */
final class mz {
    private final int kind;

    mz(int kind) {
        this.kind = kind;
    }

    public Object a(SQLiteDatabase db) {
        if (kind != 20) {
            throw new UnsupportedOperationException("query " + kind);
        }
        List<c6> contexts = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT t.backend_name, t.priority FROM transport_contexts t"
                + " JOIN events e ON e.context_id = t._id", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new c6(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}

/** Holds the event store in i. */
final class c01 {
    public final qk0 i;

    c01(qk0 store) {
        this.i = store;
    }
}

/** The upload worker: l the store, m the scheduler. */
final class kn0 {
    public final Object l;
    public final Object m;

    kn0(Object store, Object scheduler) {
        this.l = store;
        this.m = scheduler;
    }
}

/**
 * Merged by the shrinker: as a request, k the URL, l the g5 batch and m the API key; as the
 * scheduler, k the Context that N schedules upload jobs with.
 */
final class a3 {
    public final Object k;
    public final Object l;
    public final Object m;

    a3(Object k, Object l, Object m) {
        this.k = k;
        this.l = l;
        this.m = m;
    }

    /** Schedules an upload job for the context, unless one is pending and force is false. */
    public void N(c6 context, int attemptNumber, boolean force) {
        Context app = (Context) k;
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int id = (app.getPackageName() + context.a + context.b).hashCode();
        if (!force && scheduler.getPendingJob(id) != null) {
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString("backendName", context.a);
        extras.putInt("priority", context.b);
        extras.putInt("attemptNumber", attemptNumber);
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(app, "unnamed.JobInfoSchedulerService"))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setExtras(extras).build());
    }
}

/** A batch of log requests. */
final class g5 {
    public final List<Object> a;

    g5(List<Object> requests) {
        this.a = requests;
    }
}

/** The HTTP backend: a the encoder, g the read timeout. */
final class g9 {
    public final qq a;
    public final int g;

    g9(qq encoder, int readTimeout) {
        this.a = encoder;
        this.g = readTimeout;
    }
}

/** A data encoder; k its configuration. */
final class qq {
    public final Object k;

    qq(p10 configuration) {
        this.k = configuration;
    }
}

/** The JSON encoder's configuration, as i20 takes it. */
final class p10 {
    public final Map<Class<?>, Function<Object, Map<String, Object>>> a;
    public final Map<Class<?>, Function<Object, String>> b;
    public final Function<Object, Map<String, Object>> c;
    public final boolean d;

    p10(Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders,
            Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNullValues) {
        this.a = objectEncoders;
        this.b = valueEncoders;
        this.c = fallbackEncoder;
        this.d = ignoreNullValues;
    }
}

/** An encoding failure. */
final class tk extends RuntimeException {
    tk(String message) {
        super(message);
    }
}

/**
 * JSON encoder over a Writer: object encoders turn an object into named fields, value encoders into
 * a string, the fallback (when set) serves classes with neither; others fail with tk.
 */
final class i20 {
    public final JsonWriter b;
    private final Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders;
    private final Map<Class<?>, Function<Object, String>> valueEncoders;
    private final Function<Object, Map<String, Object>> fallbackEncoder;
    private final boolean ignoreNullValues;

    i20(Writer writer, Map<Class<?>, Function<Object, Map<String, Object>>> objectEncoders,
            Map<Class<?>, Function<Object, String>> valueEncoders,
            Function<Object, Map<String, Object>> fallbackEncoder, boolean ignoreNullValues) {
        this.b = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public i20 f(Object value) throws IOException {
        if (value == null) {
            b.nullValue();
        } else if (value instanceof Boolean) {
            b.value((Boolean) value);
        } else if (value instanceof Number) {
            b.value((Number) value);
        } else if (value instanceof String) {
            b.value((String) value);
        } else if (value instanceof Collection) {
            b.beginArray();
            for (Object item : (Collection<?>) value) {
                f(item);
            }
            b.endArray();
        } else if (value instanceof Map) {
            b.beginObject();
            for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
                if (field.getValue() != null || !ignoreNullValues) {
                    b.name(String.valueOf(field.getKey()));
                    f(field.getValue());
                }
            }
            b.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            b.value(valueEncoders.get(value.getClass()).apply(value));
        } else {
            Function<Object, Map<String, Object>> encoder = objectEncoders.getOrDefault(value.getClass(), fallbackEncoder);
            if (encoder == null) {
                throw new tk("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            f(encoder.apply(value));
        }
        return this;
    }

    /** Ends the document. */
    public void h() throws IOException {
        b.flush();
    }
}

/** The log reply: a is the wait before the next request, in milliseconds. */
final class s5 {
    public final long a;

    s5(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    public static s5 a(BufferedReader reader) throws IOException {
        try {
            return new s5(new JSONObject(reader.lines().collect(Collectors.joining("\n")))
                    .optLong("nextRequestWaitMillis", 0L));
        } catch (JSONException e) {
            throw new IOException("Bad log reply", e);
        }
    }
}

/** A send's outcome: a the status code, b the redirect URL, c the wait before the next request. */
final class f9 {
    public final int a;
    public final URL b;
    public final long c;

    f9(int code, URL redirect, long nextRequestWaitMillis) {
        this.a = code;
        this.b = redirect;
        this.c = nextRequestWaitMillis;
    }
}
