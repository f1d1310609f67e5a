package unnamed;

/** An update operation: a its id, b what cancels it. */
public final class i3 {
    public final String a;
    public final vz0 b;

    public i3(String id, vz0 cancellation) {
        this.a = id;
        this.b = cancellation;
    }
}
