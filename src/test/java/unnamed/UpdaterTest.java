package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.Signature;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class UpdaterTest extends Channels {
    private final byte[] apk = "an update package ".repeat(4).getBytes();
    private final byte[] signer = {1, 2, 3};
    private HttpServer server;

    private static String sha256(byte[] bytes) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bytes)));
    }

    /** Serves the package on 127.0.0.1 (/slow a byte each 100 ms) and tells the host what it holds. */
    private ns update(String method, String path, String sha256, Object... more) throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, apk.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    for (byte b : apk) {
                        body.write(b);
                        body.flush();
                        Thread.sleep(exchange.getRequestURI().getPath().equals("/slow") ? 100 : 0);
                    }
                } catch (IOException | InterruptedException e) {
                    exchange.close();
                }
            });
            server.start();
            PackageInfo info = new PackageInfo();
            info.packageName = activity.getPackageName();
            info.setLongVersionCode(7);
            info.signatures = new Signature[] {new Signature(signer)};
            info.applicationInfo = new ApplicationInfo();
            shadowOf(activity.getPackageManager()).setPackageArchiveInfo(
                    new File(activity.getFilesDir(), "updates/" + sha256(apk) + ".apk").getPath(), info);
        }
        Object[] arguments = Arrays.copyOf(new Object[] {"url", "http://127.0.0.1:" + server.getAddress().getPort() + path,
                "sha256", sha256, "size", apk.length, "versionCode", 7, "signingCertificateSha256", sha256(signer)}, 10 + more.length);
        System.arraycopy(more, 0, arguments, 10, more.length);
        return send("updater", method, arguments);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void appInfo() throws Exception {
        Map info = (Map) value(call("updater", "appInfo"));
        assertEquals("com.example.channels", info.get("applicationId"));
        assertEquals("1.0", info.get("versionName"));
        assertEquals(1L, info.get("versionCode"));
    }

    @Test
    public void downloadChecksAndInstallCommits() throws Exception {
        assertEquals("hash_mismatch", await(update("download", "/", sha256("other".getBytes()))).code);
        assertEquals(0, new File(activity.getFilesDir(), "updates").list().length);
        Map done = (Map) value(await(update("download", "/", sha256(apk), "operationId", "u-1")));
        assertEquals("u-1", done.get("operationId"));
        assertTrue(Arrays.equals(apk, java.nio.file.Files.readAllBytes(new File((String) done.get("path")).toPath())));
        boolean[] installed = {false};
        activity.getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
            public void onCreated(int id) { }
            public void onBadgingChanged(int id) { }
            public void onActiveChanged(int id, boolean active) { }
            public void onProgressChanged(int id, float progress) { }
            public void onFinished(int id, boolean success) { installed[0] = success; }
        }, new Handler(Looper.getMainLooper()));
        value(await(update("install", "/", sha256(apk))));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(installed[0]);
        assertEquals("package_mismatch", await(update("download", "/", sha256(apk), "versionCode", 8)).code);
    }

    @Test
    public void cancelStopsTheRunningDownload() throws Exception {
        ns running = update("download", "/slow", sha256(apk), "operationId", "u-2");
        assertEquals("download_busy", call("updater", "download", "url", "http://127.0.0.1/", "sha256", sha256(apk),
                "size", 1, "versionCode", 7, "signingCertificateSha256", sha256(signer)).code);
        value(call("updater", "cancelDownload", "operationId", "other"));
        assertFalse(running.await(300));
        value(call("updater", "cancelDownload", "operationId", "u-2"));
        assertEquals("cancelled", await(running).code);
        assertEquals(0, new File(activity.getFilesDir(), "updates").list().length);
    }
}
