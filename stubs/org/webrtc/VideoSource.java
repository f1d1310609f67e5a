// Stand-in for WebRTC's video source (see VideoFrame.java): it keeps the frames handed to it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoSource {
    public final List<VideoFrame> frames = new ArrayList<>();

    /** Takes a frame in. */
    public static void b(VideoSource source, VideoFrame frame) {
        synchronized (source.frames) {
            source.frames.add(frame);
        }
    }
}
