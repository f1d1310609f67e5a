package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/** The updater: c runs downloads, d runs cancels, h holds the running operation. */
public final class j3 {
    public final Context a;
    public final Executor c;
    public final Executor d;
    public final AtomicReference<i3> h = new AtomicReference<>();
    public final int i = 0;

    public j3(Context context, Executor downloads, Executor cancels) {
        this.a = context;
        this.c = downloads;
        this.d = cancels;
    }

    public static long d(PackageInfo info) {
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }
}
