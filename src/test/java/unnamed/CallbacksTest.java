package unnamed;

import static org.junit.Assert.*;

import android.app.job.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.*;
import android.os.*;

import com.sun.net.httpserver.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.webrtc.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

/** Calls ChannelHandler's callbacks as their libraries do. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static eu0 failed(Exception failure) {
        eu0 task = new eu0();
        task.f(failure);
        return task;
    }

    @Test
    public void tasksResumeContinuationsAndAnswerDart() throws Exception {
        eu0 done = new eu0();
        done.d("value");
        su resumed = new su();
        new ChannelHandler(5, resumed).a(done);
        assertEquals("value", resumed.a());
        su broken = new su();
        new ChannelHandler(5, broken).a(failed(new IOException("offline")));
        assertEquals("offline", assertThrows(IOException.class, broken::a).getMessage());
        su unknown = new su();
        new ChannelHandler(5, unknown).a(new eu0());
        assertEquals("Unknown error", assertThrows(Exception.class, unknown::a).getMessage());

        ns answer = new ns();
        new ChannelHandler(new fr(), answer).a(done);
        assertEquals("value", answer.value);
        new ChannelHandler(new fr(), answer).a(failed(new IOException("offline")));
        assertEquals("firebase_messaging", answer.code);
        assertEquals(Map.of("code", "unknown", "message", "offline"), answer.value);
    }

    @Test
    public void completionsReleaseWakeLocksCompleteTasksAndCancelFutures() {
        Intent wakeful = new Intent();
        wz.k(context, wakeful);
        new ChannelHandler(16, new Intent()).a(null);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        new ChannelHandler(16, wakeful).a(null);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        x21 source = new x21();
        new ChannelHandler(17, source).a(null);
        assertTrue(source.b.e());

        ScheduledFuture<?> future = Executors.newScheduledThreadPool(1).schedule(() -> { }, 1, TimeUnit.HOURS);
        new ChannelHandler(0, future).a(null);
        assertTrue(future.isCancelled());
    }

    @Test
    public void databaseHelperLiesInTheNoBackupDirectory() {
        qt callback = new qt(1) {
            void b(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notes (text TEXT)");
            }

            void c(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ChannelHandler helpers = new ChannelHandler(0, context);
        helpers.b(new xs0("notes.db", callback)).getWritableDatabase().execSQL("INSERT INTO notes VALUES ('a')");
        assertTrue(new File(context.getNoBackupFilesDir(), "notes.db").isFile());
        assertThrows(IllegalArgumentException.class, () -> helpers.b(new xs0("", callback)));
    }

    @Test
    public void eventStoreClearsDropsAndSchedulesUploads() {
        c01 holder = new c01();
        holder.i = new qk0(context, "events.db", () -> 42L);
        SQLiteDatabase db = holder.i.e();
        db.execSQL("INSERT INTO log_event_dropped VALUES ('a', 1, 3)");
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0), (2, 'idle', 0)");
        db.execSQL("INSERT INTO events VALUES (1, 1, x'00'), (2, 1, x'01')");
        new ChannelHandler(14, holder).c();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(42, DatabaseUtils.longForQuery(db, "SELECT * FROM global_log_event_state", null));

        kn0 uploader = new kn0();
        uploader.l = holder.i;
        uploader.m = new a3(context, null, null);
        new ChannelHandler(0, uploader).c();
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals("[cct]", jobs.stream().map(job -> job.getExtras().getString("backendName")).toList().toString());
    }

    @Test
    public void usedInstallationIdIsReplaced() throws Exception {
        File idFile = new File(context.getFilesDir(), "installation");
        Files.writeString(idFile.toPath(), "old");
        ChannelHandler retry = new ChannelHandler(0, new wh(null, new ro(idFile)));
        eu0 other = failed(new IOException("SERVICE_NOT_AVAILABLE"));
        assertSame(other, retry.d(other));
        Object renewed = ((eu0) retry.d(failed(new IOException("FID_ALREADY_USED: 7")))).c();
        assertEquals(Files.readString(idFile.toPath()), renewed);
        assertNotEquals("old", renewed);
    }

    static class Thrower {
        Thrower() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void constructorsAndAllocation() throws Exception {
        assertEquals("", new ChannelHandler(3, String.class.getConstructor()).e());
        assertEquals("boom", assertThrows(RuntimeException.class,
                () -> new ChannelHandler(3, Thrower.class.getDeclaredConstructor()).e()).getCause().getMessage());
        assertTrue(new ChannelHandler(0, Integer.class).e() instanceof Integer);
    }

    @Test
    public void sendRequestPostsGzipJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> received = new ArrayList<>();
        server.createContext("/", exchange -> {
            received.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            received.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 302, 0);
            try (GZIPOutputStream body = new GZIPOutputStream(exchange.getResponseBody())) {
                body.write("{\"nextRequestWaitMillis\": \"1500\"}".getBytes());
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        g9 backend = new g9();
        backend.a = new qq();
        p10 encoders = new p10();
        encoders.a = Map.of(g5.class, batch -> Map.of("logRequest", ((g5) batch).a));
        encoders.b = Map.of();
        backend.a.k = encoders;
        ChannelHandler sender = new ChannelHandler(0, backend);
        g5 batch = new g5();
        batch.a = List.of(Map.of("source", 7));

        assertEquals(1500, sender.sendRequest(new a3(new URL(base + "/ok"), batch, "key")).c);
        assertEquals(List.of("{\"logRequest\":[{\"source\":7}]}", "key"), received);
        assertEquals(new URL("http://127.0.0.1/next"), sender.sendRequest(new a3(new URL(base), batch, null)).b);
        batch.a = List.of(new Object());
        assertEquals(400, sender.sendRequest(new a3(new URL(base + "/ok"), batch, null)).a);
        server.stop(0);
        assertEquals(500, sender.sendRequest(new a3(new URL(base + "/ok"), batch, null)).a);
    }

    @Test
    public void framesReachTheirSourceAndKeyAnswersPassOn() throws Exception {
        VideoSource source = new VideoSource();
        VideoFrame frame = new VideoFrame();
        new ChannelHandler(0, source).onFrame(frame);
        assertEquals(List.of(frame), source.frames);

        ak0 answer = new ak0();
        ChannelHandler keys = new ChannelHandler(0, new ChannelHandler(0, answer));
        keys.w(new JSONObject("{\"handled\": true}"));
        assertTrue(answer.handled);
        keys.w(new JSONObject("{\"handled\": \"yes\"}"));
        assertFalse(answer.handled);
    }
}
