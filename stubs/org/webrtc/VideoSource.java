// Stand-in for WebRTC's video source: it keeps the frames handed to it.
package org.webrtc;

import java.util.*;
import java.util.concurrent.*;

public class VideoSource {
    /**
     * Frames only pile up in this list; WebRTC hands captured frames to its native source.
     */
    public final List<VideoFrame> frames = new CopyOnWriteArrayList<>();

    public static void b(VideoSource source, VideoFrame frame) { source.frames.add(frame); }
}
