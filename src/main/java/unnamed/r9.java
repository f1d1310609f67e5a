package unnamed;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A files task: 0 decrypts, 1 and 7 read, 2 and 8 write, 3, 5 and 9 close, 4 seals, 6 opens a
 * cipher file. A sealed file holds a 12-byte nonce, then the AES-GCM ciphertext.
 */
public final class r9 implements Callable<Object> {
    private final v9 files;
    private final o80 call;
    private final int kind;

    public r9(v9 files, o80 call, int kind) {
        this.files = files;
        this.call = call;
        this.kind = kind;
    }

    public r9(o80 call, v9 files, int kind) {
        this(files, call, kind);
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0: {
                byte[] data;
                try (InputStream in = new FileInputStream(cipherFile())) {
                    data = in.readAllBytes();
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode((String) call.a("key"), 0), "AES"),
                        new GCMParameterSpec(128, data, 0, 12));
                byte[] plain = cipher.doFinal(data, 12, data.length - 12);
                if ("decryptImage".equals(call.a)) {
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
                InputStream in = "sealBytes".equals(call.a) ? new ByteArrayInputStream((byte[]) call.a("bytes"))
                        : handle("handle", InputStream.class);
                byte[] key = new byte[32];
                byte[] nonce = new byte[12];
                new SecureRandom().nextBytes(key);
                new SecureRandom().nextBytes(nonce);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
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
                Map<String, Object> sealed = new HashMap<>();
                sealed.put("id", id);
                sealed.put("key", Base64.encodeToString(key, Base64.NO_WRAP));
                sealed.put("size", file.length());
                return sealed;
            }
            case 6: {
                File file = cipherFile();
                boolean delete = "openCipher".equals(call.a);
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
            default: {
                Closeable handle = (Closeable) files.handles.remove(id("id"));
                handle.close();
                return null;
            }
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
