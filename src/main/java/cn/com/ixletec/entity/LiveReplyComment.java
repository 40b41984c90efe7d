/*
 * A reply under a live comment: its id, the replier's id and name, a referenceName, the text and
 * the time. Plain accessors pass every value through unchanged; the boxed id fields are null until
 * set, and replyTime is a mutable Date whose stored instance the getter returns.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 直播评论的回复
 */
public class LiveReplyComment {

	private Integer id;
	private Integer replierId;
	private String replierName;
	private String referenceName;
	private String replyContent;
	private Date replyTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getReplierId() {
		return replierId;
	}

	public void setReplierId(Integer replierId) {
		this.replierId = replierId;
	}

	public String getReplierName() {
		return replierName;
	}

	public void setReplierName(String replierName) {
		this.replierName = replierName;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}
}
