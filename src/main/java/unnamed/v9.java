package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files: a the activity, h the reply waiting for a picker, i its direction (write), j its request
 * code. Open documents and cipher files are handles, by id; sealed files lie under files/sealed.
 */
public final class v9 {
    public final Activity a;
    public ns h;
    public boolean i;
    public final int j;
    final Map<String, Object> handles = new ConcurrentHashMap<>();
    final File sealed;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public v9(Activity activity, int requestCode) {
        this.a = activity;
        this.j = requestCode;
        this.sealed = new File(activity.getFilesDir(), "sealed");
    }

    /** Runs the task off the main thread and replies its value, or its failure's code and message. */
    public void d(ns reply, Callable<Object> task) {
        executor.execute(() -> {
            Object value;
            try {
                value = task.call();
            } catch (FileNotFoundException e) {
                reply.error("not_found", e.getMessage(), null);
                return;
            } catch (GeneralSecurityException e) {
                reply.error("decrypt_failed", "The file could not be decrypted.", null);
                return;
            } catch (IllegalArgumentException | ClassCastException | NullPointerException e) {
                reply.error("invalid_request", "File request is invalid.", null);
                return;
            } catch (Exception e) {
                reply.error("io_failed", String.valueOf(e.getMessage()), null);
                return;
            }
            reply.success(value);
        });
    }

    /** The picker's result: the picked document opened as a handle, or null when cancelled. */
    public void f(int requestCode, int resultCode, Intent data) {
        ns reply = h;
        if (requestCode != j || reply == null) {
            return;
        }
        h = null;
        boolean write = i;
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        d(reply, () -> uri == null ? null : open(uri, write));
    }

    private Map<String, Object> open(Uri uri, boolean write) throws Exception {
        ContentResolver resolver = a.getContentResolver();
        Map<String, Object> document = new HashMap<>();
        document.put("id", add(write ? resolver.openOutputStream(uri, "wt") : resolver.openInputStream(uri)));
        if (!write) {
            String name = uri.getLastPathSegment();
            Long size = null;
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                }
            }
            if (size == null && "file".equals(uri.getScheme())) {
                size = new File(uri.getPath()).length();
            }
            document.put("name", name);
            document.put("size", size);
        }
        return document;
    }

    /** Keeps a handle under a new id. */
    String add(Object handle) {
        String id = UUID.randomUUID().toString();
        handles.put(id, handle);
        return id;
    }
}
