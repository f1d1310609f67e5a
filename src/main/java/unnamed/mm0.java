package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Seals and unseals a value with AES-256-GCM under the keystore key of its scope, the context
 * bound as associated data. Sealed text: Base64 of the 12-byte nonce and the ciphertext.
 */
public final class mm0 implements Runnable {
    private final String scope;
    private final o80 call;
    private final String context;
    private final String value;
    private final ns reply;

    public mm0(String scope, o80 call, String context, String value, nm0 storage, ns reply) {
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
