package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** An image task: kind 0 saves into the shared Pictures collection, 1 shares through the share sheet. */
public final class ey implements Runnable {
    private final wh saver;
    private final gy format;
    private final byte[] bytes;
    private final ns reply;
    private final int kind;

    public ey(wh saver, gy format, byte[] bytes, ns reply, int kind) {
        this.saver = saver;
        this.format = format;
        this.bytes = bytes;
        this.reply = reply;
        this.kind = kind;
    }

    @Override
    public void run() {
        Activity activity = (Activity) saver.j;
        String title = wh.e(format.b);
        try {
            if (kind == 0) {
                reply.success(save(activity.getContentResolver(), title).toString());
                return;
            }
            File file = new File(activity.getCacheDir(), "shared/" + title);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            Uri uri = Uri.parse("content://" + activity.getPackageName() + ".images/" + title);
            Intent send = new Intent(Intent.ACTION_SEND).setType(format.a).putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send.setClipData(ClipData.newRawUri(title, uri));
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
