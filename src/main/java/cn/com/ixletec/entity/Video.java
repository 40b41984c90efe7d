/*
 * Holds one study video with its course id, full name, playback URL and seconds already watched;
 * being Serializable lets a whole instance travel through Java serialization.
 */
package cn.com.ixletec.entity;

import java.io.Serializable;

/**
 * 学习视频
 */
public class Video implements Serializable {

	/**
	 * Pins the serialization version so recompiling does not change it; raise it when a field
	 * change makes old serialized forms incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 学习记录 id（studyLinkId），由更新观看时间的接口返回 */
	private String id;
	private Integer courseId;
	private String fullname;
	private String url;
	/** 已观看的秒数 */
	private Integer alreadyVideoTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getAlreadyVideoTime() {
		return alreadyVideoTime;
	}

	public void setAlreadyVideoTime(Integer alreadyVideoTime) {
		this.alreadyVideoTime = alreadyVideoTime;
	}
}
