package unnamed;

/** An image format: a the mime type, b the file extension. */
public final class gy {
    public final String a;
    public final String b;

    public gy(String mimeType, String extension) {
        this.a = mimeType;
        this.b = extension;
    }
}
