package unnamed;

/** An operation's task; kind 1 cancels it. */
public final class c3 implements Runnable {
    private final i3 operation;
    private final int kind;

    public c3(i3 operation, int kind) {
        this.operation = operation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            operation.b.b();
        }
    }
}
