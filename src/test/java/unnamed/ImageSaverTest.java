package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageSaverTest extends Channels {
    private final byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13};

    @Test
    public void saveWritesIntoPictures() throws Exception {
        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        media.registerOutputStream(Uri.withAppendedPath(images, "1"), written);
        assertEquals(images + "/1", value(call("image_saver", "save", "bytes", png)));
        ContentValues entry = media.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", entry.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".png"));
        assertEquals(0, (int) media.getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertArrayEquals(png, written.toByteArray());
    }

    @Test
    public void shareOpensTheChooserWithAReadableImage() throws Exception {
        value(call("image_saver", "share", "bytes", new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1}));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream image = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(4, image.readAllBytes().length);
        }
    }

    @Test
    public void onlyImagesAreTaken() throws Exception {
        assertEquals("invalid_image", call("image_saver", "save", "bytes", "plain text".getBytes()).code);
        assertEquals("invalid_request", call("image_saver", "share").code);
    }
}
