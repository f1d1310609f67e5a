package unnamed;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.content.pm.Signature;
import android.os.*;

import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.*;

/** The updater: c runs downloads, d runs cancels, h holds the running operation. */
final class j3 {
    final Context a;
    final Executor c;
    final Executor d;
    final AtomicReference<i3> h = new AtomicReference<>();
    final int i = 0;

    j3(Context a, Executor c, Executor d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }

    static long d(PackageInfo info) {
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }
}

final class i3 {
    final String a;
    final vz0 b;

    i3(String a, vz0 b) {
        this.a = a;
        this.b = b;
    }
}

/** Cancels an operation: b() marks it, a() tells the transfer to stop. */
final class vz0 {
    volatile boolean cancelled;

    boolean a() {
        return cancelled;
    }

    void b() {
        cancelled = true;
    }
}

/** An operation's task; kind 1 cancels it. */
final class c3 implements Runnable {
    final i3 operation;
    final int kind;

    c3(i3 operation, int kind) {
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            operation.b.b();
        }
    }
}

/** Downloads an update into updatesDir and checks it; "install" then hands it to the system installer. */
final class d3 implements Runnable {
    final File updatesDir;
    final o80 call;
    final j3 updater;
    final File apk;
    final File part;
    final long size;
    final i3 operation;
    final String sha256;
    final long versionCode;
    final String certificateSha256;
    final ns reply;

    d3(File updatesDir, o80 call, j3 updater, File apk, File part, long size, i3 operation, String sha256,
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
        if (failure == null) {
            reply.success(Map.of("operationId", operation.a, "path", apk.getPath()));
        } else {
            failure = operation.b.a() ? "cancelled" : failure;
            reply.error(failure, "The update failed: " + failure + ".", null);
        }
    }

    String update() throws Exception {
        if (!apk.isFile() || !sha256(new FileInputStream(apk)).equals(sha256)) {
            updatesDir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL((String) call.a("url")).openConnection();
            if (connection.getResponseCode() != 200) {
                return "download_failed";
            }
            long total = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // Never more than one byte past the declared size, which is enough to refuse it.
                for (int n; total <= size && !operation.b.a()
                        && (n = in.read(buffer, 0, (int) Math.min(8192, size + 1 - total))) > 0; total += n) {
                    out.write(buffer, 0, n);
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
        if (info != null) {
            for (Signature signer : info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : info.signatures) {
                signed |= sha256(new ByteArrayInputStream(signer.toByteArray())).equals(certificateSha256);
            }
        }
        if (!signed || !updater.a.getPackageName().equals(info.packageName) || j3.d(info) != versionCode) {
            apk.delete();
            return "package_mismatch";
        }
        if (call.a.equals("install")) {
            PackageInstaller installer = packages.getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(id)) {
                try (OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                    Files.copy(apk.toPath(), out);
                }
                Intent status = new Intent("unnamed.UPDATE_STATUS").setPackage(updater.a.getPackageName());
                session.commit(PendingIntent.getBroadcast(updater.a, id, status,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        }
        return null;
    }

    static String sha256(InputStream in) throws Exception {
        try (DigestInputStream digest = new DigestInputStream(in, MessageDigest.getInstance("SHA-256"))) {
            digest.transferTo(OutputStream.nullOutputStream());
            return String.format("%064x", new BigInteger(1, digest.getMessageDigest().digest()));
        }
    }
}
