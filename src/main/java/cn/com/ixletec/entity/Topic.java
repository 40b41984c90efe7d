/*
 * Holds one workshop topic for a topic list: title, pin flag, author id and name, creation time,
 * view, like and reply counts, and attached image URLs. Ids and counts are boxed Integers, so each
 * reads null until set.
 */
package cn.com.ixletec.entity;

import cn.com.ixletec.vo.ImageURLVo;
import java.util.Date;
import java.util.List;

/**
 * 工作坊话题
 */
public class Topic {

	private Integer id;
	private String title;
	/** "1" 置顶 */
	private String topFlag;
	private Integer createrId;
	private String createrName;
	private Date createTime;
	/**
	 * Check these counts for null before showing or adding to them; unboxing an unset count into
	 * an int throws NullPointerException.
	 */
	private Integer viewCount;
	private Integer praiseCount;
	private Integer replyCount;
	/**
	 * Kept by reference as set; an unset topic returns null here, not an empty list.
	 */
	private List<ImageURLVo> imgUrls;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}

	public Integer getCreaterId() {
		return createrId;
	}

	public void setCreaterId(Integer createrId) {
		this.createrId = createrId;
	}

	public String getCreaterName() {
		return createrName;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(Integer praiseCount) {
		this.praiseCount = praiseCount;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}

	public List<ImageURLVo> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(List<ImageURLVo> imgUrls) {
		this.imgUrls = imgUrls;
	}
}
