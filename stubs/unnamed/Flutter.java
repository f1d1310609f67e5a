// Stand-in for the Flutter engine's method channel types: the engine itself can't be had here.
package unnamed;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A method channel handler. */
interface s80 {
    void onMethodCall(o80 call, t80 result);
}

/** The result a handler answers a call with. */
interface t80 {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}

/** One call from Dart: a method name and its arguments. */
final class o80 {
    public final String a;
    private final Map<String, Object> arguments;

    o80(String method, Map<String, Object> arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object a(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}

/** The engine's reply to one call; it keeps what the handler answered for the caller. */
final class ns implements t80 {
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    public volatile boolean notImplemented;

    @Override
    public void success(Object value) {
        this.value = value;
        done.countDown();
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.value = details;
        done.countDown();
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done.countDown();
    }

    /** Waits for the handler's answer; false when none came in time. */
    public boolean await(long millis) throws InterruptedException {
        return done.await(millis, TimeUnit.MILLISECONDS);
    }
}

/** A reply from Dart to a message the platform sent. */
interface ic0 {
    void w(Object reply);
}

/** The key event's handled answer, kept for the engine's key dispatch. */
class ak0 {
    public Boolean handled;

    public void a(boolean handled) {
        this.handled = handled;
    }
}
