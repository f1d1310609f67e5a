// Stand-in for WebRTC's video pipeline, a native renderer that can't be had here: a frame, its sink,
// and a source that keeps the frames it takes in.
package org.webrtc;

public class VideoFrame {
}
