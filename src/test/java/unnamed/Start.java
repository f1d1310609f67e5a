/*
 * Runs MainActivity under Robolectric from a script file. Each line is either a directive (pick,
 * wait, archive) or a call written as channel, method and a JSON object of arguments. The replies
 * of earlier calls are kept in values and substituted into later lines as ${name} or ${name.key}.
 * A call marked with & is held, and so is a pick* call that has not answered within 200 ms; its
 * reply is printed at a later pick or wait line. Each printed reply also shows whether FLAG_SECURE
 * is set on the window.
 */
package unnamed;

import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.*;
import android.os.*;
import android.util.Base64;

import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

import java.io.*;
import java.nio.file.*;
import java.security.Security;
import java.util.*;

/** Plays the Dart side: sends each call of the file named by -Dcalls through MainActivity's channels. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Results of earlier successful calls, keyed by method name (or by pick or wait for a held
     * reply), with name.key for each field of a map reply; they fill ${...} placeholders in later
     * lines.
     */
    private final Map<String, String> values = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Installed before the activity is built, so that AndroidKeyStore lookups resolve to the
        // in-memory provider.
        Security.addProvider(new AndroidKeyStoreProvider());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // reply is the reply printed for the current line; held is the reply parked by a deferred
        // call until a pick or wait line prints it.
        ns reply = null;
        ns held = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Placeholders are replaced before the line is split, e.g. with values {token=abc} the
            // text {"t":"${token}"} becomes {"t":"abc"}.
            for (Map.Entry<String, String> value : values.entrySet()) {
                line = line.replace("${" + value.getKey() + "}", value.getValue());
            }
            // The appended " {}" gives a call without JSON an empty argument object; the limit of
            // 3 keeps JSON containing spaces whole in words[2], e.g. store put {"k": 1} gives
            // [store, put, {"k": 1} {}].
            String[] words = (line.trim() + " {}").split("\\s+", 3);
            if (line.isBlank() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (words[0].equals("pick")) {
                // Delivers a file chooser result with request code 7420 and RESULT_OK: a file Uri
                // for a path, or no data at all for cancel.
                activity.onActivityResult(7420, Activity.RESULT_OK,
                        words[1].equals("cancel") ? null : new Intent().setData(Uri.fromFile(new File(words[1]))));
                reply = held;
            } else if (words[0].equals("wait")) {
                reply = held;
            } else if (words[0].equals("archive")) {
                String[] archive = words[2].split("\\s+");
                PackageInfo info = new PackageInfo();
                info.packageName = archive[0];
                info.setLongVersionCode(Long.parseLong(archive[1]));
                info.signatures = new Signature[] {new Signature(archive[2])};
                shadowOf(activity.getPackageManager()).setPackageArchiveInfo(
                        activity.getFilesDir() + "/updates/" + words[1] + ".apk", info);
                continue;
            } else {
                // JSONObject reads only the first object, so the {} padding after a real argument
                // object is left unread.
                JSONObject json = new JSONObject(words[2].substring(0, words[2].lastIndexOf('}') + 1));
                Map<String, Object> arguments = new HashMap<>();
                // JSON null passes null, base64: strings pass decoded bytes, and file: strings
                // pass the file's contents; anything else keeps its JSON type. E.g. "base64:AAE="
                // passes the bytes {0, 1}.
                for (String key : (Iterable<String>) json::keys) {
                    String text = json.optString(key);
                    arguments.put(key, json.isNull(key) ? null : text.startsWith("base64:") ? Base64.decode(text.substring(7), 0)
                            : text.startsWith("file:") ? Files.readAllBytes(Paths.get(text.substring(5))) : json.get(key));
                }
                boolean later = words[0].startsWith("&");
                // The channel name is looked up without the & marker; reply is assigned before the
                // call so a synchronous answer lands in it, and idling the main looper then runs
                // work the handler posted.
                activity.channels.get(words[0].substring(later ? 1 : 0)).onMethodCall(new o80(words[1], arguments), reply = new ns());
                shadowOf(Looper.getMainLooper()).idle();
                // A pick* method that is still unanswered after 200 ms, e.g. one waiting on a
                // chooser, is parked; the following pick line completes it through
                // onActivityResult.
                if (later || words[1].startsWith("pick") && !reply.await(200)) {
                    held = reply;
                    System.out.println("  (answered at pick or wait)");
                    continue;
                }
            }
            // A held reply is recorded under the directive word (pick or wait), any other reply
            // under its method name; 8192 is the value of FLAG_SECURE.
            System.out.println("  " + answer(await(reply), reply == held ? words[0] : words[1]) + ((activity.getWindow().getAttributes().flags & 8192) != 0
                    ? "   [FLAG_SECURE on]" : ""));
        }
    }

    /**
     * Polls for up to 600 × 50 ms = 30 s, idling the main looper between waits so posted work can
     * answer; an unanswered reply is still returned, and answer then prints it as success null.
     */
    static ns await(ns reply) throws InterruptedException {
        for (int i = 0; i < 600 && !reply.await(50); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    /**
     * Errors and not-implemented replies store nothing in values. A map reply is flattened one
     * level, e.g. {id: 5} from method open stores open.id = 5; any other value is stored under
     * open.
     */
    private String answer(ns reply, String name) {
        if (reply.notImplemented || reply.code != null) {
            return reply.notImplemented ? "not implemented" : "error " + reply.code + ": " + reply.message;
        }
        if (!(reply.value instanceof Map)) {
            values.put(name, text(reply.value));
            return "success " + text(reply.value);
        }
        ((Map<?, ?>) reply.value).forEach((key, value) -> values.put(name + "." + key, text(value)));
        return "success " + new JSONObject((Map<?, ?>) reply.value);
    }

    private static String text(Object value) {
        // Bytes are written as Base64 without line breaks, so a later line can pass them back as
        // base64:${name}.
        return value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
    }
}
