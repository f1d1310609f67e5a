// Stand-in for WebRTC, a native renderer that cannot be had here: a video frame.
package org.webrtc;

/**
 * Empty here; a WebRTC VideoFrame carries a buffer, rotation and timestamp.
 */
public class VideoFrame {
}
