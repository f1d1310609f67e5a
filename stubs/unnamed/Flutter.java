// Stand-in for the Flutter engine's method channel types.
package unnamed;

import java.util.*;
import java.util.concurrent.*;

interface s80 {
    void onMethodCall(o80 call, ns result);
}

/** A call from Dart: a the method, a(key) an argument. */
final class o80 {
    final String a;
    final Map<String, Object> arguments;

    o80(String method, Map<String, Object> arguments) {
        a = method;
        this.arguments = arguments;
    }

    Object a(String key) { return arguments == null ? null : arguments.get(key); }
}

/** The reply to one call, kept for the caller. */
final class ns {
    /**
     * Flutter's Result sends the reply to Dart; this one only stores it and opens the latch, and a
     * second reply overwrites the first instead of throwing.
     */
    final CountDownLatch done = new CountDownLatch(1);
    volatile Object value;
    volatile String code;
    volatile String message;
    volatile boolean notImplemented;

    void success(Object value) {
        this.value = value;
        done.countDown();
    }

    void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.value = details;
        done.countDown();
    }

    void notImplemented() {
        notImplemented = true;
        done.countDown();
    }

    boolean await(long millis) throws InterruptedException { return done.await(millis, TimeUnit.MILLISECONDS); }
}

interface ic0 {
    void w(Object reply);
}

final class ak0 {
    Boolean handled;

    void a(boolean handled) { this.handled = handled; }
}
