package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;

/** Starts MainActivity, as Android does, and sends calls through its channels, as Dart does. */
@RunWith(RobolectricTestRunner.class)
public abstract class Channels {
    MainActivity activity;

    @Before
    public void start() {
        Security.addProvider(new AndroidKeyStoreProvider());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    ns send(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        ns reply = new ns();
        activity.channels.get(channel).onMethodCall(new o80(method, arguments), reply);
        return reply;
    }

    static ns await(ns reply) throws InterruptedException {
        for (int i = 0; i < 200 && !reply.await(50); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    ns call(String channel, String method, Object... keysAndValues) throws InterruptedException {
        return await(send(channel, method, keysAndValues));
    }

    Object value(ns reply) {
        if (reply.code != null || reply.notImplemented) {
            throw new AssertionError("no success: " + reply.code + " " + reply.message);
        }
        return reply.value;
    }
}
