package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/** Screen protection: FLAG_SECURE is on while the stored setting (c) is on or a hold (d) is taken. */
public final class xl0 {
    private final Activity activity;
    public final SharedPreferences b;
    public boolean c;
    public int d;

    public xl0(Activity activity) {
        this.activity = activity;
        this.b = activity.getSharedPreferences("screen_protection", Activity.MODE_PRIVATE);
        this.c = b.getBoolean("screen_protection_enabled", false);
    }

    public void a() {
        if (c || d > 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public Map b() {
        Map state = new HashMap();
        state.put("enabled", c);
        state.put("active", (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        return state;
    }
}
