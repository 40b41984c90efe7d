/*
 * Holds one push-stream node's speed-test result so it can be offered in a picker; the picker
 * label comes from getPickerViewText, and the other fields keep the node's index, path, connect
 * time and test flags.
 */
package cn.com.ixletec.entity;

import cn.com.ixletec.view.pickerview.model.IPickerViewData;

/**
 * 推流节点的测速结果（从直播 SDK 的 SpeedRtmpNode 复制），在节点选择器里显示 desc
 */
public class SpeedRtmpNodeVo implements IPickerViewData {

	private int index;
	private String desc;
	private String rtmpPath;
	/** 连接耗时（毫秒） */
	private long connectTime;
	private boolean complete;
	private boolean timeOut;
	private boolean recommend;
	private boolean NGBMode;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setRtmpPath(String rtmpPath) {
		this.rtmpPath = rtmpPath;
	}

	public void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setTimeOut(boolean timeOut) {
		this.timeOut = timeOut;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public void setNGBMode(boolean NGBMode) {
		this.NGBMode = NGBMode;
	}

	@Override
	public String getPickerViewText() {
		// Returns desc as is, so the picker label always matches getDesc and a null desc gives a
		// null label.
		return desc;
	}
}
