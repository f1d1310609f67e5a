// Stand-in for the Play services Tasks library: a task, its completion source and its listeners.
package unnamed;

/** A task: d completes it with a result, f fails it with an exception (or none). */
class eu0 {
    private volatile boolean succeeded;
    private volatile Object result;
    private volatile Exception exception;

    public boolean e() {
        return succeeded;
    }

    public Object c() {
        return result;
    }

    public Exception b() {
        return exception;
    }

    public void d(Object result) {
        this.result = result;
        succeeded = true;
    }

    public void f(Exception exception) {
        this.exception = exception;
    }
}

/** A completion source: b is the task it completes. */
final class x21 {
    public final eu0 b = new eu0();
}

/** Told when a task completes. */
interface vb0 {
    void a(eu0 task);
}

/** Continues a task with another result. */
interface vd {
    Object d(eu0 task);
}
