// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central: one RTMP
// node with the outcome of its speed test, as DWRtmpNodeTool reports it.
package com.bokecc.sdk.mobile.push.entity;

public class SpeedRtmpNode {

    private final int index;
    private final String desc;
    private final String rtmpPath;
    private final boolean complete;
    private final boolean timeOut;
    private final int connectTime;
    private final boolean ngbMode;
    private boolean recommend;

    public SpeedRtmpNode(int index, String desc, String rtmpPath, boolean complete, boolean timeOut,
                         int connectTime, boolean ngbMode) {
        this.index = index;
        this.desc = desc;
        this.rtmpPath = rtmpPath;
        this.complete = complete;
        this.timeOut = timeOut;
        this.connectTime = connectTime;
        this.ngbMode = ngbMode;
    }

    public int getIndex() {
        return index;
    }

    public String getDesc() {
        return desc;
    }

    public String getRtmpPath() {
        return rtmpPath;
    }

    /** True when the test connection was made. */
    public boolean isComplete() {
        return complete;
    }

    /** True when the test connection ran out of time. */
    public boolean isTimeOut() {
        return timeOut;
    }

    /** Time the test connection took, in milliseconds. */
    public int getConnectTime() {
        return connectTime;
    }

    public boolean isNGBMode() {
        return ngbMode;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
