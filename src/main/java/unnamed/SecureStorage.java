package unnamed;

import android.content.*;
import android.security.keystore.*;
import android.util.*;

import java.nio.*;
import java.nio.charset.*;
import java.security.*;
import java.util.concurrent.*;

import javax.crypto.*;
import javax.crypto.spec.*;

/** Secure storage: a the context, b the screen protection, e the executor its seals run on. */
final class nm0 {
    static final Executor e = Executors.newSingleThreadExecutor();
    final Context a;
    final xl0 b;

    nm0(Context context, xl0 screenProtection) {
        this.a = context;
        this.b = screenProtection;
    }
}

/**
 * Seals and unseals a value with AES-256-GCM under the keystore key of its scope, the context
 * bound as associated data. Sealed text: Base64 of the 12-byte nonce and the ciphertext.
 */
final class mm0 implements Runnable {
    final String scope;
    final o80 call;
    final String context;
    final String value;
    final ns reply;

    mm0(String scope, o80 call, String context, String value, nm0 storage, ns reply) {
        this.scope = scope;
        this.call = call;
        this.context = context;
        this.value = value;
        this.reply = reply;
    }

    @Override
    public void run() {
        boolean seal = "seal".equals(call.a);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            String alias = "seal:" + scope;
            Key key = keyStore.getKey(alias, null);
            if (seal && key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(alias,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setKeySize(256).build());
                key = generator.generateKey();
            }
            byte[] aad = context.getBytes(StandardCharsets.UTF_8);
            reply.success(seal ? seal(key, aad, value.getBytes(StandardCharsets.UTF_8))
                    : new String(open(key, aad, value), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply.error(seal ? "seal_failed" : "unseal_failed",
                    seal ? "The value could not be sealed." : "The value could not be unsealed.", null);
        }
    }

    static String seal(Key key, byte[] aad, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        cipher.updateAAD(aad);
        byte[] ciphertext = cipher.doFinal(plain);
        return Base64.encodeToString(ByteBuffer.allocate(12 + ciphertext.length).put(cipher.getIV())
                .put(ciphertext).array(), Base64.NO_WRAP);
    }

    static byte[] open(Key key, byte[] aad, String sealed) throws Exception {
        byte[] data = Base64.decode(sealed, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        cipher.updateAAD(aad);
        return cipher.doFinal(data, 12, data.length - 12);
    }
}

/**
 * Secure storage task; kind 9 seals ("backupSeal") or opens ("backupOpen") a backup value under a
 * key derived from the recovery code alone, so that it opens on any device that has the code.
 */
final class s9 implements Runnable {
    static final byte[] AAD = "backup".getBytes(StandardCharsets.UTF_8);
    final o80 call;
    final ns reply;
    final int kind;

    s9(o80 call, nm0 storage, ns reply, int kind) {
        this.call = call;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        String code = (String) call.a("recoveryCode");
        String value = (String) call.a("value");
        boolean seal = "backupSeal".equals(call.a);
        if (code == null || code.isEmpty() || value == null || value.isEmpty()) {
            reply.error("invalid_request", "Backup request is invalid.", null);
            return;
        }
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                    .digest(("backup-key:" + code).getBytes(StandardCharsets.UTF_8)), "AES");
            reply.success(seal ? mm0.seal(key, AAD, value.getBytes(StandardCharsets.UTF_8))
                    : new String(mm0.open(key, AAD, value), StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply.error("backup_failed", seal ? "The backup could not be sealed."
                    : "The backup could not be opened with this recovery code.", null);
        }
    }
}
