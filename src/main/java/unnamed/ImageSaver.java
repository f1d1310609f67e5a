package unnamed;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.provider.*;

import java.io.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.*;

/**
 * The image saver: j the activity, l its executor, m and n the reply and bytes held for the save
 * picker (request 7421). Merged with a messaging helper whose l is the installations client.
 */
final class wh {
    final Object j;
    final Object l;
    ns m;
    byte[] n;

    wh(Object activity, Object l) {
        j = activity;
        this.l = l;
    }

    static byte[] i(o80 call, ns reply) {
        Object bytes = call.a("bytes");
        if (bytes instanceof byte[] && ((byte[]) bytes).length > 0) {
            return (byte[]) bytes;
        }
        reply.error("invalid_request", "The image is missing.", null);
        return null;
    }

    static gy d(byte[] bytes) {
        String head = new String(Arrays.copyOf(bytes, 12), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG\r\n\u001a\n")) {
            return new gy("image/png", "png");
        }
        if (head.startsWith("\u00ff\u00d8\u00ff")) {
            return new gy("image/jpeg", "jpg");
        }
        return head.startsWith("RIFF") && head.endsWith("WEBP") ? new gy("image/webp", "webp") : null;
    }

    static String e(String extension) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
    }

    Object h() {
        return ((ro) l).d();
    }

    void f(int requestCode, int resultCode, Intent data) {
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

final class gy {
    final String a;
    final String b;

    gy(String mimeType, String extension) {
        this.a = mimeType;
        this.b = extension;
    }
}

/** An image task: kind 0 saves into the shared Pictures collection, 1 also shares it through the share sheet. */
final class ey implements Runnable {
    final wh saver;
    final gy format;
    final byte[] bytes;
    final ns reply;
    final int kind;

    ey(wh saver, gy format, byte[] bytes, ns reply, int kind) {
        this.saver = saver;
        this.format = format;
        this.bytes = bytes;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        Activity activity = (Activity) saver.j;
        try {
            Uri uri = save(activity.getContentResolver(), wh.e(format.b));
            if (kind == 0) {
                reply.success(uri.toString());
                return;
            }
            // Shared from the Pictures collection, whose entry this app may grant others to read.
            Intent send = new Intent(Intent.ACTION_SEND).setType(format.a).putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.runOnUiThread(() -> {
                try {
                    activity.startActivity(Intent.createChooser(send, null));
                    reply.success(null);
                } catch (Exception e) {
                    reply.error("share_failed", "The image could not be shared.", null);
                }
            });
        } catch (Exception e) {
            reply.error(kind == 0 ? "save_failed" : "share_failed", "The image could not be handled.", null);
        }
    }

    private Uri save(ContentResolver resolver, String title) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, format.a);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri;
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            throw e;
        }
    }
}
