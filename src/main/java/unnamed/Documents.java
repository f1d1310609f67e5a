package unnamed;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.*;
import android.provider.*;
import android.util.Base64;

import java.io.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;

import javax.crypto.*;
import javax.crypto.spec.*;

/**
 * Files: a the activity, h the reply waiting for a picker, i its direction (write), j its request
 * code. Open documents and cipher files are handles by id; sealed files lie in files/sealed.
 */
final class v9 {
    final Activity a;
    ns h;
    boolean i;
    final int j;
    final Map<String, Object> handles = new ConcurrentHashMap<>();
    final File sealed;
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    v9(Activity activity, int requestCode) {
        a = activity;
        j = requestCode;
        sealed = new File(activity.getFilesDir(), "sealed");
    }

    void d(ns reply, Callable<Object> task) {
        executor.execute(() -> {
            try {
                reply.success(task.call());
            } catch (Exception e) {
                reply.error(e instanceof FileNotFoundException ? "not_found" : e instanceof GeneralSecurityException
                        ? "decrypt_failed" : e instanceof RuntimeException ? "invalid_request" : "io_failed",
                        String.valueOf(e.getMessage()), null);
            }
        });
    }

    void f(int requestCode, int resultCode, Intent data) {
        ns reply = h;
        if (requestCode != j || reply == null) {
            return;
        }
        h = null;
        boolean write = i;
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        d(reply, () -> uri == null ? null : open(uri, write));
    }

    private Map<String, Object> open(Uri uri, boolean write) throws Exception {
        ContentResolver resolver = a.getContentResolver();
        String id = UUID.randomUUID().toString();
        handles.put(id, write ? resolver.openOutputStream(uri, "wt") : resolver.openInputStream(uri));
        Map<String, Object> document = new HashMap<>();
        document.put("id", id);
        if (!write) {
            document.put("name", uri.getLastPathSegment());
            document.put("size", "file".equals(uri.getScheme()) ? new File(uri.getPath()).length() : null);
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    document.put("name", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                    document.put("size", cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
                }
            }
        }
        return document;
    }
}

/**
 * A files task: 0 decrypts, 1 and 7 read, 2 and 8 write, 3, 5 and 9 close, 4 seals, 6 opens a
 * cipher file. A sealed file holds a 12-byte nonce, then the AES-GCM ciphertext.
 */
final class r9 implements Callable<Object> {
    final v9 files;
    final o80 call;
    final int kind;

    r9(v9 files, o80 call, int kind) {
        this.files = files;
        this.call = call;
        this.kind = kind;
    }

    r9(o80 call, v9 files, int kind) {
        this(files, call, kind);
    }

    @Override
    public Object call() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        switch (kind) {
            case 0: {
                byte[] data;
                try (InputStream in = new FileInputStream(cipherFile())) {
                    data = in.readAllBytes();
                }
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode((String) call.a("key"), 0), "AES"),
                        new GCMParameterSpec(128, data, 0, 12));
                byte[] plain = cipher.doFinal(data, 12, data.length - 12);
                if (call.a.equals("decryptImage")) {
                    return plain;
                }
                handle("handle", OutputStream.class).write(plain);
                return plain.length;
            }
            case 1:
            case 7: {
                Number size = (Number) call.a("size");
                byte[] buffer = new byte[size == null ? 65536 : size.intValue()];
                return Arrays.copyOf(buffer, handle("id", InputStream.class).readNBytes(buffer, 0, buffer.length));
            }
            case 2:
            case 8:
                handle("id", OutputStream.class).write((byte[]) call.a("bytes"));
                return null;
            case 4: {
                InputStream in = call.a.equals("sealBytes") ? new ByteArrayInputStream((byte[]) call.a("bytes"))
                        : handle("handle", InputStream.class);
                byte[] key = new byte[32];
                byte[] nonce = new byte[12];
                new SecureRandom().nextBytes(key);
                new SecureRandom().nextBytes(nonce);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
                files.sealed.mkdirs();
                String id = UUID.randomUUID().toString();
                File file = new File(files.sealed, id);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(nonce);
                    try (OutputStream ciphertext = new CipherOutputStream(out, cipher)) {
                        in.transferTo(ciphertext);
                    }
                }
                return Map.of("id", id, "key", Base64.encodeToString(key, Base64.NO_WRAP), "size", file.length());
            }
            case 6: {
                File file = cipherFile();
                boolean delete = call.a.equals("openCipher");
                files.handles.put((String) call.a("id"), new FileInputStream(file) {
                    @Override
                    public void close() throws IOException {
                        super.close();
                        if (delete) {
                            file.delete();
                        }
                    }
                });
                return file.length();
            }
            default:
                ((Closeable) files.handles.remove(id("id"))).close();
                return null;
        }
    }

    private String id(String name) throws FileNotFoundException {
        String id = (String) call.a(name);
        if (id == null || !files.handles.containsKey(id)) {
            throw new FileNotFoundException("No open file has the id " + id + ".");
        }
        return id;
    }

    private <T> T handle(String name, Class<T> type) throws FileNotFoundException {
        return type.cast(files.handles.get(id(name)));
    }

    private File cipherFile() {
        return new File(files.sealed, UUID.fromString((String) call.a("id")).toString());
    }
}

/** A files task; kind 1, the only one here, creates a cipher writer: a new empty cipher file open for appending. */
final class l6 implements Callable<Object> {
    final int kind;
    final v9 files;

    l6(int kind, v9 files) {
        this.kind = kind;
        this.files = files;
    }

    @Override
    public Object call() throws Exception {
        files.sealed.mkdirs();
        String id = UUID.randomUUID().toString();
        files.handles.put(id, new FileOutputStream(new File(files.sealed, id)));
        return Map.of("id", id);
    }
}
