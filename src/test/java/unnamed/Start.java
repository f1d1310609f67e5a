package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plays the Dart side: builds MainActivity, sends each call of the file named by -Dcalls through
 * its channels and prints each reply. The README describes the file.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Map<String, String> values = new HashMap<>();

    @Test
    public void run() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ns picking = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            for (Map.Entry<String, String> value : values.entrySet()) {
                line = line.replace("${" + value.getKey() + "}", value.getValue());
            }
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            ns reply = new ns();
            if (words[0].equals("pick")) {
                boolean picked = !words[1].equals("cancel");
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                        picked ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                        picked ? new Intent().setData(Uri.fromFile(new File(words[1]))) : null);
                reply = picking;
            } else if (words[0].equals("archive")) {
                String[] archive = words[2].split("\\s+");
                PackageInfo info = new PackageInfo();
                info.packageName = archive[0];
                info.setLongVersionCode(Long.parseLong(archive[1]));
                info.signatures = new Signature[] {new Signature(archive[2])};
                info.applicationInfo = new ApplicationInfo();
                String path = new File(activity.getFilesDir(), "updates/" + words[1] + ".apk").getPath();
                shadowOf(activity.getPackageManager()).setPackageArchiveInfo(path, info);
                continue;
            } else {
                activity.channels.get(words[0]).onMethodCall(
                        new o80(words[1], arguments(new JSONObject(words.length > 2 ? words[2] : "{}"))), reply);
                shadowOf(Looper.getMainLooper()).idle();
                if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
                    picking = reply;
                    System.out.println("  (the picker is open)");
                    continue;
                }
            }
            for (int i = 0; i < 600 && !reply.await(50); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("  " + answer(reply) + "   [FLAG_SECURE "
                    + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0
                    ? "on]" : "off]"));
        }
    }

    private static Map<String, Object> arguments(JSONObject json) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value == JSONObject.NULL) {
                value = null;
            } else if (value instanceof String && ((String) value).startsWith("base64:")) {
                value = Base64.decode(((String) value).substring(7), Base64.NO_WRAP);
            } else if (value instanceof String && ((String) value).startsWith("file:")) {
                value = Files.readAllBytes(Paths.get(((String) value).substring(5)));
            }
            arguments.put(key, value);
        }
        return arguments;
    }

    private String answer(ns reply) {
        if (reply.notImplemented) {
            return "not implemented";
        }
        if (reply.code != null) {
            return "error " + reply.code + ": " + reply.message;
        }
        if (reply.value instanceof Map) {
            ((Map<?, ?>) reply.value).forEach((key, value) -> values.put(String.valueOf(key), text(value)));
            return "success " + new JSONObject((Map<?, ?>) reply.value);
        }
        values.put("reply", text(reply.value));
        return "success " + text(reply.value);
    }

    private static String text(Object value) {
        return value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
    }
}
