/*
 * Carries one reply to an activity comment: the repTopicId value, the replying user's id and
 * nickname, the reply text and its date. Every field is set and read through plain accessors and
 * none is checked, so any of them may be null until set.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 活动评论的回复
 */
public class ActReplyComment {

	private Integer repTopicId;
	private Integer userId;
	private String nickname;
	private String replyContent;
	private Date replyDate;

	public Integer getRepTopicId() {
		return repTopicId;
	}

	public void setRepTopicId(Integer repTopicId) {
		this.repTopicId = repTopicId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public Date getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(Date replyDate) {
		this.replyDate = replyDate;
	}
}
