package unnamed;

import java.net.HttpURLConnection;

/** Cancels an operation: marks it and stops its transfer. */
public final class vz0 {
    private volatile boolean cancelled;
    private volatile HttpURLConnection transfer;

    public boolean a() {
        return cancelled;
    }

    public void b() {
        cancelled = true;
        HttpURLConnection connection = transfer;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /** The transfer that b() stops. */
    public void c(HttpURLConnection connection) {
        transfer = connection;
        if (cancelled) {
            connection.disconnect();
        }
    }
}
