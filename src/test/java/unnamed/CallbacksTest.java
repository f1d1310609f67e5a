package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Calls ChannelHandler's callbacks as their libraries do. */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static eu0 task(Object result, Exception failure) {
        eu0 task = new eu0();
        if (failure == null) {
            task.d(result);
        } else {
            task.f(failure);
        }
        return task;
    }

    @Test
    public void tasksResumeContinuationsAndAnswerDart() throws Exception {
        su resumed = new su();
        new ChannelHandler(5, resumed).a(task("value", null));
        assertEquals("value", resumed.a());
        su failed = new su();
        new ChannelHandler(5, failed).a(task(null, new IOException("offline")));
        assertEquals("offline", assertThrows(IOException.class, failed::a).getMessage());
        su unknown = new su();
        new ChannelHandler(5, unknown).a(new eu0());
        assertEquals("Unknown error", assertThrows(Exception.class, unknown::a).getMessage());

        ns answered = new ns();
        new ChannelHandler(new fr(), answered).a(task("token", null));
        assertEquals("token", answered.value);
        ns refused = new ns();
        new ChannelHandler(new fr(), refused).a(task(null, new IOException("offline")));
        assertEquals("firebase_messaging", refused.code);
        assertEquals("unknown", ((Map) refused.value).get("code"));
        assertEquals("offline", ((Map) refused.value).get("message"));
    }

    @Test
    public void completionsReleaseWakeLocksCompleteTasksAndCancelFutures() throws Exception {
        Intent wakeful = new Intent();
        wz.k(context, wakeful);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        new ChannelHandler(16, new Intent()).a(new eu0());
        assertTrue(lock.isHeld());
        new ChannelHandler(16, wakeful).a(new eu0());
        assertFalse(lock.isHeld());

        x21 source = new x21();
        new ChannelHandler(17, source).a(new eu0());
        assertTrue(source.b.e());

        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Future<Boolean> running = executor.schedule(() -> {
            started.countDown();
            return release.await(5, TimeUnit.SECONDS);
        }, 0, TimeUnit.SECONDS);
        started.await();
        new ChannelHandler(0, running).a(new eu0());
        release.countDown();
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(running.isCancelled());
    }

    @Test
    public void databaseHelperLiesInTheNoBackupDirectory() {
        qt callback = new qt(1) {
            public void b(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE notes (text TEXT)");
            }

            public void c(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        ChannelHandler helpers = new ChannelHandler(0, context);
        helpers.b(new xs0("notes.db", callback)).getWritableDatabase().execSQL("INSERT INTO notes VALUES ('a')");
        assertTrue(new File(context.getNoBackupFilesDir(), "notes.db").isFile());
        assertThrows(IllegalArgumentException.class, () -> helpers.b(new xs0("", callback)));
        assertThrows(IllegalArgumentException.class, () -> helpers.b(new xs0(null, callback)));
    }

    @Test
    public void eventStoreClearsDropsAndSchedulesUploads() {
        qk0 store = new qk0(context, "events.db", () -> 42L);
        SQLiteDatabase db = store.e();
        db.execSQL("INSERT INTO log_event_dropped VALUES ('a', 1, 3)");
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0), (2, 'idle', 0)");
        db.execSQL("INSERT INTO events VALUES (1, 1, x'00'), (2, 1, x'01')");
        new ChannelHandler(14, new c01(store)).c();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(42, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

        new ChannelHandler(0, new kn0(store, new a3(context, null, null))).c();
        List<android.app.job.JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("cct", jobs.get(0).getExtras().getString("backendName"));
    }

    @Test
    public void usedInstallationIdIsReplaced() throws Exception {
        File idFile = new File(context.getFilesDir(), "installation");
        Files.write(idFile.toPath(), "old".getBytes());
        ChannelHandler retry = new ChannelHandler(0, new wh(null, new ro(idFile)));
        eu0 other = task(null, new IOException("SERVICE_NOT_AVAILABLE"));
        assertSame(other, retry.d(other));
        eu0 renewed = (eu0) retry.d(task(null, new IOException("FID_ALREADY_USED: 7")));
        assertTrue(renewed.e());
        assertEquals(new String(Files.readAllBytes(idFile.toPath())), renewed.c());
        assertFalse("old".equals(renewed.c()));
    }

    static class Thrower {
        Thrower() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void constructorsAndAllocation() throws Exception {
        assertEquals("", new ChannelHandler(3, String.class.getConstructor()).e());
        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> new ChannelHandler(3, Thrower.class.getDeclaredConstructor()).e());
        assertEquals("boom", failure.getCause().getMessage());
        assertTrue(new ChannelHandler(0, Integer.class).e() instanceof Integer);
    }

    @Test
    public void sendRequestPostsGzipJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] received = new String[2];
        server.createContext("/", exchange -> {
            received[0] = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            received[1] = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            String path = exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.sendResponseHeaders(path.equals("/ok") ? 200 : path.equals("/moved") ? 302 : 503, 0);
            try (GZIPOutputStream body = new GZIPOutputStream(exchange.getResponseBody())) {
                body.write("{\"nextRequestWaitMillis\": \"1500\"}".getBytes());
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ChannelHandler backend = new ChannelHandler(0, new g9(new qq(new p10(
                Collections.singletonMap(g5.class, batch -> Collections.singletonMap("logRequest", ((g5) batch).a)),
                Collections.emptyMap(), null, true)), 5000));
        g5 batch = new g5(Collections.singletonList(Collections.singletonMap("source", 7)));
        f9 ok = backend.sendRequest(new a3(new URL(base + "/ok"), batch, "key"));
        assertEquals(1500, ok.c);
        assertEquals("{\"logRequest\":[{\"source\":7}]}", received[0]);
        assertEquals("key", received[1]);
        f9 moved = backend.sendRequest(new a3(new URL(base + "/moved"), batch, null));
        assertEquals(302, moved.a);
        assertEquals(new URL("http://127.0.0.1/next"), moved.b);
        assertEquals(503, backend.sendRequest(new a3(new URL(base + "/busy"), batch, null)).a);
        assertEquals(400, backend.sendRequest(new a3(new URL(base + "/ok"), new g5(List.of(new Object())), null)).a);
        server.stop(0);
        assertEquals(500, backend.sendRequest(new a3(new URL(base + "/ok"), batch, null)).a);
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
        assertEquals(true, answer.handled);
        keys.w(new JSONObject("{\"handled\": \"yes\"}"));
        assertEquals(false, answer.handled);
        keys.w(null);
        assertEquals(false, answer.handled);
    }
}
