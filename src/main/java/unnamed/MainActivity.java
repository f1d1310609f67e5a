package unnamed;

import android.app.*;
import android.content.*;
import android.os.*;

import java.util.*;
import java.util.concurrent.*;

/** Registers one ChannelHandler per method channel, as a Flutter activity would. */
public class MainActivity extends Activity {
    public final Map<String, s80> channels = new HashMap<>();
    private FilesChannel files;
    private ImageSaver imageSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenProtection screenProtection = new ScreenProtection(this);
        files = new FilesChannel(this, 7420);
        imageSaver = new ImageSaver(this, Executors.newCachedThreadPool());
        channels.put("updates", new ChannelHandler(0,
                new Updater(this, Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor())));
        channels.put("files", new ChannelHandler(2, files));
        channels.put("images", new ChannelHandler(9, imageSaver));
        channels.put("screen", new ChannelHandler(12, new ScreenChannel(screenProtection)));
        channels.put("storage", new ChannelHandler(1, new SecureStorage(this, screenProtection)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        files.f(requestCode, resultCode, data);
        imageSaver.f(requestCode, resultCode, data);
    }
}
