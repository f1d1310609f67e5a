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
 * Seals and unseals a value with AES-256-GCM under the keystore key of its scope, the context bound
 * as associated data. Sealed text: Base64 of the 12-byte nonce and the ciphertext.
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
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey("seal:" + scope, null);
            if (key == null && call.a.equals("seal")) {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder("seal:" + scope,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setKeySize(256).build());
                key = generator.generateKey();
            }
            reply.success(crypt(call.a.equals("seal"), key, context, value));
        } catch (Exception e) {
            reply.error(call.a + "_failed", "The value could not be " + call.a + "ed.", null);
        }
    }

    /** Seals the text, or opens the sealed text, with the associated data. */
    static String crypt(boolean seal, Key key, String associatedData, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] data = seal ? text.getBytes(StandardCharsets.UTF_8) : Base64.decode(text, Base64.NO_WRAP);
        if (seal) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
        }
        cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
        if (!seal) {
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        }
        byte[] ciphertext = cipher.doFinal(data);
        return Base64.encodeToString(ByteBuffer.allocate(12 + ciphertext.length).put(cipher.getIV()).put(ciphertext)
                .array(), Base64.NO_WRAP);
    }
}

/**
 * Secure storage task; kind 9 seals ("backupSeal") or opens ("backupOpen") a backup value under a key
 * derived from the recovery code alone, so that it opens on any device that has the code.
 */
final class s9 implements Runnable {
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
        if (code == null || code.isEmpty() || value == null || value.isEmpty()) {
            reply.error("invalid_request", "Backup request is invalid.", null);
            return;
        }
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(("backup-key:" + code).getBytes(StandardCharsets.UTF_8));
            reply.success(mm0.crypt(call.a.equals("backupSeal"), new SecretKeySpec(key, "AES"), "backup", value));
        } catch (Exception e) {
            reply.error("backup_failed", "The backup could not be sealed or opened with this recovery code.", null);
        }
    }
}
