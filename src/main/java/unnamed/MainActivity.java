package unnamed;

import android.app.*;
import android.content.*;
import android.os.*;

import java.util.*;
import java.util.concurrent.*;

/** Registers one ChannelHandler per method channel, as a Flutter activity would. */
public class MainActivity extends Activity {
    public final Map<String, s80> channels = new HashMap<>();
    private v9 files;
    private wh imageSaver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xl0 screenProtection = new xl0(this);
        files = new v9(this, 7420);
        imageSaver = new wh(this, Executors.newCachedThreadPool());
        channels.put("updates", new ChannelHandler(0,
                new j3(this, Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor())));
        channels.put("files", new ChannelHandler(2, files));
        channels.put("images", new ChannelHandler(9, imageSaver));
        channels.put("screen", new ChannelHandler(12, new pf0(screenProtection)));
        channels.put("storage", new ChannelHandler(1, new nm0(this, screenProtection)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        files.f(requestCode, resultCode, data);
        imageSaver.f(requestCode, resultCode, data);
    }
}
