package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.app.job.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.database.sqlite.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;

import com.sun.net.httpserver.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.webrtc.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.Security;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import kotlin.Result;
import kotlin.coroutines.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private MainActivity activity;

    @Before
    public void start() {
        Security.addProvider(new AndroidKeyStoreProvider());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ns send(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        ns reply = new ns();
        activity.channels.get(channel).onMethodCall(new o80(method, arguments), reply);
        return reply;
    }

    private String error(String channel, String method, Object... keysAndValues) throws InterruptedException {
        return Start.await(send(channel, method, keysAndValues)).code;
    }

    private Object get(String channel, String method, Object... keysAndValues) throws InterruptedException {
        ns reply = Start.await(send(channel, method, keysAndValues));
        assertNull(reply.message, reply.code);
        return reply.value;
    }

    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void screenProtectionIsStoredAndApplied() throws Exception {
        get("screen", "set", "enabled", true);
        assertEquals("invalid_request", error("screen", "set"));
        start();
        assertEquals(Map.of("enabled", true, "active", true), get("screen", "apply"));
        get("screen", "set", "enabled", false);
        assertFalse(secure());
    }

    @Test
    public void secureStorageHoldsTheDisplayAndMakesCodes() throws Exception {
        get("storage", "secureDisplay", "enabled", true);
        get("storage", "secureDisplay", "enabled", true);
        get("storage", "secureDisplay");
        assertTrue(secure());
        get("storage", "secureDisplay", "enabled", false);
        assertFalse(secure());
        assertEquals("phone", get("storage", "deviceSlot"));
        String code = (String) get("storage", "newRecoveryCode");
        assertTrue(code.matches("[\\w-]{43}") && !code.equals(get("storage", "newRecoveryCode")));
    }

    @Test
    public void sealedValuesOpenOnlyWithTheirContextOrCode() throws Exception {
        String sealed = (String) get("storage", "seal", "scope", "notes", "context", "n1", "value", "sécret");
        assertEquals("sécret", get("storage", "unseal", "scope", "notes", "context", "n1", "value", sealed));
        assertEquals("unseal_failed", error("storage", "unseal", "scope", "notes", "context", "n2", "value", sealed));
        String code = (String) get("storage", "newRecoveryCode");
        String backup = (String) get("storage", "backupSeal", "recoveryCode", code, "value", "keys");
        assertEquals("keys", get("storage", "backupOpen", "recoveryCode", code, "value", backup));
        assertEquals("backup_failed", error("storage", "backupOpen", "recoveryCode", "x", "value", backup));
    }

    @Test
    public void updatesDownloadCheckInstallAndCancel() throws Exception {
        assertEquals(Map.of("applicationId", "com.example.channels", "versionName", "1.0", "versionCode", 1L),
                get("updates", "appInfo"));
        byte[] apk = new byte[72];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                for (byte b : apk) {
                    body.write(b);
                    body.flush();
                    Thread.sleep(exchange.getRequestURI().getPath().equals("/slow") ? 100 : 0);
                }
            } catch (Exception e) {
                exchange.close();
            }
        });
        server.start();
        String sha256 = DownloadTask.sha256(new ByteArrayInputStream(apk));
        String path = activity.getFilesDir() + "/updates/" + sha256 + ".apk";
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.setLongVersionCode(7);
        archive.signatures = new Signature[] {new Signature("0102")};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, archive);
        Object[] update = {"url", "http://127.0.0.1:" + server.getAddress().getPort() + "/", "sha256", "0".repeat(64),
                "size", apk.length, "versionCode", 7, "operationId", "u-1",
                "signingCertificateSha256", DownloadTask.sha256(new ByteArrayInputStream(new byte[] {1, 2}))};

        assertEquals("hash_mismatch", error("updates", "download", update));
        update[3] = sha256;
        assertEquals(path, ((Map) get("updates", "download", update)).get("path"));
        get("updates", "install", update);
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getMySessions().size());
        update[7] = 8;
        assertEquals("package_mismatch", error("updates", "download", update));
        update[1] += "slow";
        update[7] = 7;
        ns running = send("updates", "download", update);
        assertEquals("download_busy", error("updates", "download", update));
        get("updates", "cancelDownload", "operationId", "other");
        assertFalse(running.await(300));
        get("updates", "cancelDownload", "operationId", "u-1");
        assertEquals("cancelled", Start.await(running).code);
        assertEquals(0, new File(activity.getFilesDir(), "updates").list().length);
        server.stop(0);
    }

    private Map pick(String method, File document) throws Exception {
        ns reply = send("files", method);
        assertEquals("busy", error("files", "pickRead"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, document == null ? null : new Intent().setData(Uri.fromFile(document)));
        return (Map) Start.await(reply).value;
    }

    @Test
    public void pickedDocumentsAreReadWrittenSealedAndDecrypted() throws Exception {
        File document = new File(activity.getCacheDir(), "note.txt");
        Files.writeString(document.toPath(), "attachment text");
        Map read = pick("pickRead", document);
        assertEquals(Map.of("id", read.get("id"), "name", "note.txt", "size", 15L), read);
        assertEquals(15, ((byte[]) get("files", "read", "id", read.get("id"))).length);
        Map sealed = (Map) get("files", "sealReader", "handle", read.get("id"));
        assertEquals(0, ((byte[]) get("files", "read", "id", read.get("id"))).length);
        get("files", "closeRead", "id", read.get("id"));
        assertEquals("not_found", error("files", "read", "id", read.get("id")));

        Object written = pick("pickWrite", document).get("id");
        get("files", "write", "id", written, "bytes", "plain ".getBytes());
        get("files", "decryptToWriter", "id", sealed.get("id"), "key", sealed.get("key"), "handle", written);
        get("files", "closeWrite", "id", written);
        assertEquals("plain attachment text", Files.readString(document.toPath()));

        assertNull(pick("pickRead", null));
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("picker", error("files", "pickRead"));
    }

    @Test
    public void cipherFilesMoveAsCiphertextAndDecrypt() throws Exception {
        Map sealed = (Map) get("files", "sealBytes", "bytes", "text".getBytes());
        Object id = sealed.get("id");
        assertEquals(12L + 4 + 16, get("files", "openCipher", "id", id));
        byte[] ciphertext = (byte[]) get("files", "readCipher", "id", id);
        get("files", "closeCipher", "id", id);
        assertEquals("not_found", error("files", "openCipher", "id", id));

        Object copy = ((Map) get("files", "createCipherWriter")).get("id");
        get("files", "appendCipher", "id", copy, "bytes", ciphertext);
        get("files", "closeCipher", "id", copy);
        get("files", "retainCipher", "id", copy);
        get("files", "closeCipher", "id", copy);
        assertEquals("text", new String((byte[]) get("files", "decryptImage", "id", copy, "key", sealed.get("key"))));
        assertEquals("decrypt_failed", error("files", "decryptImage", "id", copy, "key", "AAAAAAAAAAAAAAAAAAAAAA=="));
    }

    @Test
    public void imagesAreSavedAndShared() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0};
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(images, "1"), saved);
        assertEquals(images + "/1", get("images", "save", "bytes", png));
        assertArrayEquals(png, saved.toByteArray());

        get("images", "share", "bytes", new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1});
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
        assertEquals(Uri.withAppendedPath(images, "2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("invalid_image", error("images", "save", "bytes", "plain text".getBytes()));
    }

    private static eu0 failed(Exception failure) {
        eu0 task = new eu0();
        task.f(failure);
        return task;
    }

    private static final class Resumed implements Continuation<Object> {
        Object result;

        public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }

        public void resumeWith(Object result) { this.result = result; }
    }

    @Test
    public void tasksResumeContinuationsAndAnswerDart() throws Exception {
        eu0 done = new eu0();
        done.d("value");
        Resumed resumed = new Resumed();
        new ChannelHandler(5, resumed).a(done);
        assertEquals("value", resumed.result);
        new ChannelHandler(5, resumed).a(new eu0());
        assertEquals("Unknown error", ((Result.Failure) resumed.result).exception.getMessage());

        ns answer = new ns();
        new ChannelHandler(new fr(), answer).a(done);
        assertEquals("value", answer.value);
        new ChannelHandler(new fr(), answer).a(failed(new IOException("offline")));
        assertEquals(Map.of("code", "unknown", "message", "offline"), answer.value);
    }

    @Test
    public void completionsReleaseWakeLocksCompleteTasksAndCancelFutures() {
        Intent wakeful = new Intent();
        wz.k(activity, wakeful);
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
        ChannelHandler helpers = new ChannelHandler(0, activity);
        helpers.b(new xs0("notes.db", callback)).getWritableDatabase().execSQL("INSERT INTO notes VALUES ('a')");
        assertTrue(new File(activity.getNoBackupFilesDir(), "notes.db").isFile());
        assertThrows(IllegalArgumentException.class, () -> helpers.b(new xs0("", callback)));
    }

    @Test
    public void eventStoreClearsDropsAndSchedulesUploads() {
        c01 holder = new c01();
        holder.i = new qk0(activity, "events.db", () -> 42L);
        SQLiteDatabase db = holder.i.e();
        db.execSQL("INSERT INTO log_event_dropped VALUES ('a', 1, 3)");
        db.execSQL("INSERT INTO events VALUES ('cct', 0, x'00'), ('cct', 0, x'01')");
        new ChannelHandler(14, holder).c();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(42, DatabaseUtils.longForQuery(db, "SELECT * FROM global_log_event_state", null));

        kn0 uploader = new kn0();
        uploader.l = holder.i;
        uploader.m = new a3(activity, null, null);
        new ChannelHandler(0, uploader).c();
        List<JobInfo> jobs = activity.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("cct", jobs.get(0).getExtras().getString("backendName"));
    }

    @Test
    public void usedInstallationIdIsReplaced() throws Exception {
        File idFile = new File(activity.getFilesDir(), "installation");
        Files.writeString(idFile.toPath(), "old");
        ChannelHandler retry = new ChannelHandler(0, new ImageSaver(null, new ro(idFile)));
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
        assertEquals("", new ChannelHandler(3, String.class.getConstructor()).construct());
        assertEquals("boom", assertThrows(RuntimeException.class,
                () -> new ChannelHandler(3, Thrower.class.getDeclaredConstructor()).construct()).getCause().getMessage());
        assertTrue(new ChannelHandler(0, Integer.class).construct() instanceof Integer);
    }

    @Test
    public void sendRequestPostsGzipJson() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> received = new ArrayList<>();
        server.createContext("/", exchange -> {
            received.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            received.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), 0);
            exchange.getResponseBody().write("{\"nextRequestWaitMillis\": \"1500\"}".getBytes());
            exchange.close();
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

        assertEquals(1500, sender.sendRequest(new a3(new URL(base + "/200"), batch, "key")).c);
        assertEquals(List.of("{\"logRequest\":[{\"source\":7}]}", "key"), received);
        assertEquals(new URL("http://127.0.0.1/next"), sender.sendRequest(new a3(new URL(base + "/302"), batch, null)).b);
        assertEquals(503, sender.sendRequest(new a3(new URL(base + "/503"), batch, null)).a);
        batch.a = List.of(new Object());
        assertEquals(400, sender.sendRequest(new a3(new URL(base + "/200"), batch, null)).a);
        server.stop(0);
        assertEquals(500, sender.sendRequest(new a3(new URL(base + "/200"), batch, null)).a);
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
