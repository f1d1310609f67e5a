package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Secure storage: a the context, b the screen protection, e the executor its seals run on. */
public final class nm0 {
    public static final Executor e = Executors.newSingleThreadExecutor();
    public final Context a;
    public final xl0 b;

    public nm0(Context context, xl0 screenProtection) {
        this.a = context;
        this.b = screenProtection;
    }
}
