// Stand-in for the Play services Tasks library.
package unnamed;

/** A task: d succeeds it, f fails it (with an exception or none). */
final class eu0 {
    volatile boolean succeeded;
    volatile Object result;
    volatile Exception exception;

    boolean e() { return succeeded; }

    Object c() { return result; }

    Exception b() { return exception; }

    void d(Object result) {
        this.result = result;
        succeeded = true;
    }

    /**
     * Failing marks nothing complete here; a Play services task also becomes complete and notifies
     * its listeners.
     */
    void f(Exception exception) { this.exception = exception; }
}

final class x21 {
    final eu0 b = new eu0();
}

interface vb0 {
    void a(eu0 task);
}

interface vd {
    Object d(eu0 task);
}
