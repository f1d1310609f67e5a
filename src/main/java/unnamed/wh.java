package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * The image saver: j the activity, l its executor, m and n the reply and bytes held for the
 * save picker (request 7421). Merged with the messaging helper whose l is the installations
 * client (h() asks it for an id).
 */
public final class wh {
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    public final Object j;
    public final Object l;
    public ns m;
    public byte[] n;

    public wh(Object activity, Object l) {
        this.j = activity;
        this.l = l;
    }

    /** The call's image bytes, or null after replying invalid_request. */
    public static byte[] i(o80 call, ns reply) {
        Object bytes = call.a("bytes");
        if (bytes instanceof byte[] && ((byte[]) bytes).length > 0) {
            return (byte[]) bytes;
        }
        reply.error("invalid_request", "The image is missing.", null);
        return null;
    }

    /** The format of PNG, JPEG or WebP bytes, else null. */
    public static gy d(byte[] bytes) {
        if (Arrays.equals(Arrays.copyOf(bytes, 8), PNG)) {
            return new gy("image/png", "png");
        }
        if (bytes.length >= 3 && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8 && bytes[2] == (byte) 0xff) {
            return new gy("image/jpeg", "jpg");
        }
        if (bytes.length >= 12 && new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(bytes, 8, 4, StandardCharsets.US_ASCII).equals("WEBP")) {
            return new gy("image/webp", "webp");
        }
        return null;
    }

    public static String e(String extension) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
    }

    /** A new installation id request. */
    public Object h() {
        return ((ro) l).d();
    }

    /** The save picker's result: writes the held bytes to the picked document. */
    public void f(int requestCode, int resultCode, Intent data) {
        ns reply = m;
        byte[] bytes = n;
        if (requestCode != 7421 || reply == null) {
            return;
        }
        m = null;
        n = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            reply.error("cancelled", "The save was cancelled.", null);
            return;
        }
        ((Executor) l).execute(() -> {
            try (OutputStream out = ((Activity) j).getContentResolver().openOutputStream(data.getData())) {
                out.write(bytes);
                reply.success(data.getData().toString());
            } catch (Exception e) {
                reply.error("save_failed", "The image could not be saved.", null);
            }
        });
    }
}
