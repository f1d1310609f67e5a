package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class SecureStorageTest extends Channels {
    private boolean secure(MainActivity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void screenProtectionPersistsAndFollowsTheWindow() throws Exception {
        assertEquals(false, ((Map) value(call("screen_protection", "get"))).get("enabled"));
        assertEquals(true, ((Map) value(call("screen_protection", "set", "enabled", true))).get("active"));
        assertTrue(secure(activity));
        assertEquals("invalid_request", call("screen_protection", "set").code);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(false, secure(next));
        ns reply = new ns();
        next.channels.get("screen_protection").onMethodCall(new o80("apply", null), reply);
        assertEquals(true, ((Map) reply.value).get("enabled"));
        assertTrue(secure(next));

        value(call("screen_protection", "set", "enabled", false));
        assertEquals(false, secure(activity));
    }

    @Test
    public void secureDisplayCountsHolds() throws Exception {
        call("secure_storage", "secureDisplay", "enabled", true);
        call("secure_storage", "secureDisplay", "enabled", true);
        call("secure_storage", "secureDisplay", "enabled", false);
        assertTrue(secure(activity));
        call("secure_storage", "secureDisplay");
        call("secure_storage", "secureDisplay", "enabled", false);
        assertEquals(false, secure(activity));
        call("secure_storage", "secureDisplay", "enabled", true);
        assertTrue(secure(activity));
    }

    @Test
    public void deviceSlotRecoveryCodeAndUnknownMethods() throws Exception {
        assertEquals("phone", value(call("secure_storage", "deviceSlot")));
        RuntimeEnvironment.setQualifiers("sw600dp");
        assertEquals("tablet", value(call("secure_storage", "deviceSlot")));
        String code = (String) value(call("secure_storage", "newRecoveryCode"));
        assertTrue(code.matches("[A-Za-z0-9_-]{43}"));
        assertNotEquals(code, value(call("secure_storage", "newRecoveryCode")));
        assertTrue(call("secure_storage", "erase").notImplemented);
    }

    @Test
    public void sealAndUnsealBindScopeAndContext() throws Exception {
        String sealed = (String) value(call("secure_storage", "seal", "scope", "notes", "context", "n1", "value", "sécret"));
        value(call("secure_storage", "seal", "scope", "other", "context", "n1", "value", "x"));
        assertEquals("sécret", value(call("secure_storage", "unseal", "scope", "notes", "context", "n1", "value", sealed)));
        assertEquals("unseal_failed", call("secure_storage", "unseal", "scope", "notes", "context", "n2", "value", sealed).code);
        assertEquals("unseal_failed", call("secure_storage", "unseal", "scope", "other", "context", "n1", "value", sealed).code);
        assertEquals("invalid_request", call("secure_storage", "seal", "scope", "notes", "value", "x").code);
    }

    @Test
    public void backupOpensWithItsRecoveryCodeAlone() throws Exception {
        String code = (String) value(call("secure_storage", "newRecoveryCode"));
        String backup = (String) value(call("secure_storage", "backupSeal", "recoveryCode", code, "value", "keys"));
        start();
        assertEquals("keys", value(call("secure_storage", "backupOpen", "recoveryCode", code, "value", backup)));
        String other = (String) value(call("secure_storage", "newRecoveryCode"));
        assertEquals("backup_failed", call("secure_storage", "backupOpen", "recoveryCode", other, "value", backup).code);
        assertEquals("invalid_request", call("secure_storage", "backupSeal", "recoveryCode", "", "value", "keys").code);
    }
}
