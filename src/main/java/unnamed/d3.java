package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Downloads an update into updatesDir and checks it; "install" then hands it to the system installer. */
public final class d3 implements Runnable {
    private final File updatesDir;
    private final o80 call;
    private final j3 updater;
    private final File apk;
    private final File part;
    private final long size;
    private final i3 operation;
    private final String sha256;
    private final long versionCode;
    private final String certificateSha256;
    private final ns reply;

    public d3(File updatesDir, o80 call, j3 updater, File apk, File part, long size, i3 operation, String sha256,
            long versionCode, String certificateSha256, ns reply) {
        this.updatesDir = updatesDir;
        this.call = call;
        this.updater = updater;
        this.apk = apk;
        this.part = part;
        this.size = size;
        this.operation = operation;
        this.sha256 = sha256;
        this.versionCode = versionCode;
        this.certificateSha256 = certificateSha256;
        this.reply = reply;
    }

    @Override
    public void run() {
        String failure;
        try {
            failure = update();
        } catch (Exception e) {
            failure = "download_failed";
        }
        part.delete();
        updater.h.compareAndSet(operation, null);
        if (failure != null) {
            failure = operation.b.a() ? "cancelled" : failure;
            reply.error(failure, "The update failed: " + failure + ".", null);
            return;
        }
        Map result = new HashMap();
        result.put("operationId", operation.a);
        result.put("path", apk.getPath());
        reply.success(result);
    }

    /** Null when done, else the failure's code. */
    private String update() throws Exception {
        if (!apk.isFile() || !sha256(new FileInputStream(apk)).equals(sha256)) {
            updatesDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL((String) call.a("url")).openConnection();
            operation.b.c(connection);
            if (connection.getResponseCode() != 200) {
                return "download_failed";
            }
            long total = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; total <= size && !operation.b.a() && (n = in.read(buffer, 0, (int) Math.min(8192, size + 1 - total))) > 0; ) {
                    out.write(buffer, 0, n);
                    total += n;
                }
            }
            if (total != size) {
                return "size_mismatch";
            }
            if (!sha256(new FileInputStream(part)).equals(sha256)) {
                return "hash_mismatch";
            }
            part.renameTo(apk);
        }
        PackageManager packages = updater.a.getPackageManager();
        PackageInfo info = packages.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
        boolean signed = false;
        Signature[] signers = info == null ? null
                : info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : info.signatures;
        for (Signature signer : signers == null ? new Signature[0] : signers) {
            signed |= sha256(new ByteArrayInputStream(signer.toByteArray())).equals(certificateSha256);
        }
        if (!signed || !updater.a.getPackageName().equals(info.packageName) || j3.d(info) != versionCode) {
            apk.delete();
            return "package_mismatch";
        }
        if ("install".equals(call.a)) {
            PackageInstaller installer = packages.getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                try (OutputStream out = session.openWrite("update.apk", 0, apk.length());
                     InputStream in = new FileInputStream(apk)) {
                    in.transferTo(out);
                }
                Intent status = new Intent("unnamed.UPDATE_STATUS").setPackage(updater.a.getPackageName());
                session.commit(PendingIntent.getBroadcast(updater.a, id, status,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        }
        return null;
    }

    /** The stream's SHA-256 in lowercase hex; closes the stream. */
    private static String sha256(InputStream in) throws Exception {
        try (DigestInputStream digest = new DigestInputStream(in, MessageDigest.getInstance("SHA-256"))) {
            digest.transferTo(OutputStream.nullOutputStream());
            return String.format("%064x", new BigInteger(1, digest.getMessageDigest().digest()));
        }
    }
}
