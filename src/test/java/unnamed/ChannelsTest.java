package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;

import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.Security;
import java.util.*;

/** Each channel job, sent through MainActivity's channels as Dart sends it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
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

    private static ns await(ns reply) throws InterruptedException {
        for (int i = 0; i < 200 && !reply.await(50); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /** The error code of the call's reply. */
    private String error(String channel, String method, Object... keysAndValues) throws InterruptedException {
        return await(send(channel, method, keysAndValues)).code;
    }

    /** The call's success value. */
    private Object get(String channel, String method, Object... keysAndValues) throws InterruptedException {
        ns reply = await(send(channel, method, keysAndValues));
        assertNull(reply.message, reply.code);
        return reply.value;
    }

    private boolean secure() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void screenProtectionIsStoredAndApplied() throws Exception {
        get("screen_protection", "set", "enabled", true);
        assertTrue(secure());
        assertEquals("invalid_request", error("screen_protection", "set"));
        start();
        assertEquals(Map.of("enabled", true, "active", true), get("screen_protection", "apply"));
        get("screen_protection", "set", "enabled", false);
        assertFalse(secure());
    }

    @Test
    public void secureStorageHoldsTheDisplayAndMakesCodes() throws Exception {
        get("secure_storage", "secureDisplay", "enabled", true);
        get("secure_storage", "secureDisplay", "enabled", true);
        get("secure_storage", "secureDisplay");
        assertTrue(secure());
        get("secure_storage", "secureDisplay", "enabled", false);
        assertFalse(secure());
        assertEquals("phone", get("secure_storage", "deviceSlot"));
        String code = (String) get("secure_storage", "newRecoveryCode");
        assertTrue(code.matches("[\\w-]{43}") && !code.equals(get("secure_storage", "newRecoveryCode")));
        assertTrue(await(send("secure_storage", "erase")).notImplemented);
    }

    @Test
    public void sealedValuesOpenOnlyWithTheirContextOrCode() throws Exception {
        String sealed = (String) get("secure_storage", "seal", "scope", "notes", "context", "n1", "value", "sécret");
        assertEquals("sécret", get("secure_storage", "unseal", "scope", "notes", "context", "n1", "value", sealed));
        assertEquals("unseal_failed", error("secure_storage", "unseal", "scope", "notes", "context", "n2", "value", sealed));

        String code = (String) get("secure_storage", "newRecoveryCode");
        String backup = (String) get("secure_storage", "backupSeal", "recoveryCode", code, "value", "keys");
        assertEquals("keys", get("secure_storage", "backupOpen", "recoveryCode", code, "value", backup));
        assertEquals("backup_failed", error("secure_storage", "backupOpen", "recoveryCode", "x", "value", backup));
    }

    @Test
    public void updaterDownloadsChecksInstallsAndCancels() throws Exception {
        assertEquals(Map.of("applicationId", "com.example.channels", "versionName", "1.0", "versionCode", 1L),
                get("updater", "appInfo"));
        byte[] apk = "an update package ".repeat(4).getBytes();
        String sha256 = d3.sha256(new ByteArrayInputStream(apk));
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
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.setLongVersionCode(7);
        archive.signatures = new Signature[] {new Signature("0102")};
        archive.applicationInfo = new ApplicationInfo();
        File updates = new File(activity.getFilesDir(), "updates");
        String path = updates + "/" + sha256 + ".apk";
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, archive);
        Object[] update = {"url", "http://127.0.0.1:" + server.getAddress().getPort() + "/", "sha256", "0".repeat(64),
                "size", apk.length, "versionCode", 7, "operationId", "u-1",
                "signingCertificateSha256", d3.sha256(new ByteArrayInputStream(new byte[] {1, 2}))};

        assertEquals("hash_mismatch", error("updater", "download", update));
        assertEquals(0, updates.list().length);
        update[3] = sha256;
        assertEquals(path, ((Map) get("updater", "download", update)).get("path"));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
        get("updater", "install", update);
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getMySessions().size());
        update[7] = 8;
        assertEquals("package_mismatch", error("updater", "download", update));

        update[1] += "slow";
        update[7] = 7;
        ns running = send("updater", "download", update);
        assertEquals("download_busy", error("updater", "download", update));
        get("updater", "cancelDownload", "operationId", "other");
        assertFalse(running.await(300));
        get("updater", "cancelDownload", "operationId", "u-1");
        assertEquals("cancelled", await(running).code);
        assertEquals(0, updates.list().length);
        server.stop(0);
    }

    /** Opens the picker, sees a second one refused, and answers with the document (null cancels). */
    private Map pick(String method, File document) throws Exception {
        ns reply = send("files", method);
        assertEquals("busy", error("files", "pickRead"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, document == null ? null : new Intent().setData(Uri.fromFile(document)));
        assertNull(await(reply).code);
        return (Map) reply.value;
    }

    @Test
    public void pickedDocumentsAreReadWrittenSealedAndDecrypted() throws Exception {
        File document = new File(activity.getCacheDir(), "note.txt");
        Files.writeString(document.toPath(), "attachment text");
        Map read = pick("pickRead", document);
        assertEquals(Map.of("id", read.get("id"), "name", "note.txt", "size", 15L), read);
        assertEquals("attach", new String((byte[]) get("files", "read", "id", read.get("id"), "size", 6)));
        Map sealed = (Map) get("files", "sealReader", "handle", read.get("id"));
        assertEquals(0, ((byte[]) get("files", "read", "id", read.get("id"))).length);
        get("files", "closeRead", "id", read.get("id"));
        assertEquals("not_found", error("files", "read", "id", read.get("id")));

        Object written = pick("pickWrite", document).get("id");
        get("files", "write", "id", written, "bytes", "plain ".getBytes());
        assertEquals(9, get("files", "decryptToWriter", "id", sealed.get("id"), "key", sealed.get("key"), "handle", written));
        get("files", "closeWrite", "id", written);
        assertEquals("plain ment text", Files.readString(document.toPath()));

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
        Object otherKey = ((Map) get("files", "sealBytes", "bytes", new byte[1])).get("key");
        assertEquals("decrypt_failed", error("files", "decryptImage", "id", copy, "key", otherKey));
    }

    @Test
    public void imagesAreSavedAndShared() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0};
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(images, "1"), saved);
        assertEquals(images + "/1", get("image_saver", "save", "bytes", png));
        assertArrayEquals(png, saved.toByteArray());
        assertEquals("image/png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        get("image_saver", "share", "bytes", new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1});
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags());
        assertEquals(Uri.withAppendedPath(images, "2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("invalid_image", error("image_saver", "save", "bytes", "plain text".getBytes()));
    }
}
