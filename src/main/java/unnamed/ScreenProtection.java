package unnamed;

import android.app.*;
import android.content.*;
import android.view.*;

import java.util.*;

/** Screen protection: FLAG_SECURE is on while the stored setting (c) is on or a hold (d) is taken. */
final class xl0 {
    final Activity activity;
    final SharedPreferences b;
    boolean c;
    int d;

    xl0(Activity activity) {
        this.activity = activity;
        this.b = activity.getSharedPreferences("screen_protection", Activity.MODE_PRIVATE);
        this.c = b.getBoolean("screen_protection_enabled", false);
    }

    void a() {
        if (c || d > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    Map b() {
        return Map.of("enabled", c,
                "active", (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}

/** The screen protection channel's target: j holds the screen protection. */
final class pf0 {
    final xl0 j;

    pf0(xl0 screenProtection) {
        this.j = screenProtection;
    }
}
