package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Secure storage task; kind 9 seals ("backupSeal") or opens ("backupOpen") a backup value under a
 * key derived from the recovery code alone, so that it opens on any device that has the code.
 */
public final class s9 implements Runnable {
    private static final byte[] AAD = "backup".getBytes(StandardCharsets.UTF_8);
    private final o80 call;
    private final ns reply;
    private final int kind;

    public s9(o80 call, nm0 storage, ns reply, int kind) {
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
