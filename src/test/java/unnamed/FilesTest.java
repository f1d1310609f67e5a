package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class FilesTest extends Channels {
    private final byte[] text = "attachment text".getBytes();

    /** Opens the picker and answers it with the document, or cancels it when document is null. */
    private Object pick(String method, File document) throws Exception {
        ns reply = send("files", method);
        assertEquals("busy", call("files", "pickRead").code);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                document == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                document == null ? null : new Intent().setData(Uri.fromFile(document)));
        return value(await(reply));
    }

    private Map map(ns reply) {
        return (Map) value(reply);
    }

    @Test
    public void pickersOpenDocumentsAsHandles() throws Exception {
        File document = new File(activity.getCacheDir(), "note.txt");
        Files.write(document.toPath(), text);
        Map read = (Map) pick("pickRead", document);
        assertEquals("note.txt", read.get("name"));
        assertEquals((long) text.length, read.get("size"));
        assertArrayEquals(text, (byte[]) value(call("files", "read", "id", read.get("id"))));
        assertEquals(0, ((byte[]) value(call("files", "read", "id", read.get("id")))).length);
        value(call("files", "closeRead", "id", read.get("id")));
        assertEquals("not_found", call("files", "read", "id", read.get("id")).code);

        File target = new File(activity.getCacheDir(), "copy.txt");
        Map write = (Map) pick("pickWrite", target);
        value(call("files", "write", "id", write.get("id"), "bytes", text));
        value(call("files", "closeWrite", "id", write.get("id")));
        assertArrayEquals(text, Files.readAllBytes(target.toPath()));

        assertNull(pick("pickRead", null));
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("picker", call("files", "pickRead").code);
    }

    @Test
    public void sealedFilesMoveAsCiphertextAndDecrypt() throws Exception {
        Map sealed = map(call("files", "sealBytes", "bytes", text));
        Object id = sealed.get("id");
        Object key = sealed.get("key");
        assertEquals(12L + text.length + 16, sealed.get("size"));

        assertEquals(sealed.get("size"), value(call("files", "openCipher", "id", id)));
        byte[] ciphertext = (byte[]) value(call("files", "readCipher", "id", id));
        value(call("files", "closeCipher", "id", id));
        assertFalse(new File(activity.getFilesDir(), "sealed/" + id).exists());

        Object copy = map(call("files", "createCipherWriter")).get("id");
        value(call("files", "appendCipher", "id", copy, "bytes", ciphertext));
        value(call("files", "closeCipher", "id", copy));
        value(call("files", "retainCipher", "id", copy));
        value(call("files", "closeCipher", "id", copy));
        assertArrayEquals(text, (byte[]) value(call("files", "decryptImage", "id", copy, "key", key)));

        Object other = map(call("files", "sealBytes", "bytes", text)).get("key");
        assertEquals("decrypt_failed", call("files", "decryptImage", "id", copy, "key", other).code);
        assertEquals("not_found", call("files", "openCipher", "id", id).code);
    }

    @Test
    public void pickedDocumentsSealAndReceiveDecryptedText() throws Exception {
        File document = new File(activity.getCacheDir(), "note.txt");
        Files.write(document.toPath(), text);
        Map sealed = map(call("files", "sealReader", "handle", ((Map) pick("pickRead", document)).get("id")));
        File target = new File(activity.getCacheDir(), "plain.txt");
        Object handle = ((Map) pick("pickWrite", target)).get("id");
        value(call("files", "decryptToWriter", "id", sealed.get("id"), "key", sealed.get("key"), "handle", handle));
        value(call("files", "closeWrite", "id", handle));
        assertArrayEquals(text, Files.readAllBytes(target.toPath()));
    }
}
