// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central: the
// settings of one push, made with DWPushConfigBuilder and passed between screens as Serializable.
package com.bokecc.sdk.mobile.push.core;

import java.io.Serializable;

public class DWPushConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int fps;
    private final int bitrate;
    private final int orientation;
    private final int cameraType;
    private final int videoResolution;
    private final int rtmpNodeIndex;

    private DWPushConfig(DWPushConfigBuilder builder) {
        this.fps = builder.fps;
        this.bitrate = builder.bitrate;
        this.orientation = builder.orientation;
        this.cameraType = builder.cameraType;
        this.videoResolution = builder.videoResolution;
        this.rtmpNodeIndex = builder.rtmpNodeIndex;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** 1 portrait, 0 landscape. */
    public int getOrientation() {
        return orientation;
    }

    /** 1 front camera, 0 back camera. */
    public int getCameraType() {
        return cameraType;
    }

    /** 0, 1 or 2. */
    public int getVideoResolution() {
        return videoResolution;
    }

    public int getRtmpNodeIndex() {
        return rtmpNodeIndex;
    }

    public static class DWPushConfigBuilder {
        private int fps;
        private int bitrate;
        private int orientation;
        private int cameraType;
        private int videoResolution;
        private int rtmpNodeIndex;

        public DWPushConfigBuilder() {
        }

        public DWPushConfigBuilder fps(int fps) {
            this.fps = fps;
            return this;
        }

        public DWPushConfigBuilder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public DWPushConfigBuilder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public DWPushConfigBuilder cameraType(int cameraType) {
            this.cameraType = cameraType;
            return this;
        }

        public DWPushConfigBuilder videoResolution(int videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }

        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) {
            this.rtmpNodeIndex = rtmpNodeIndex;
            return this;
        }

        public DWPushConfig build() {
            return new DWPushConfig(this);
        }
    }
}
