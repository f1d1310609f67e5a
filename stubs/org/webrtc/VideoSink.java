// Stand-in for WebRTC's video sink (see VideoFrame.java).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
