/*
 * A comment on a log: its id, the commenter's user id and real name, the text, the comment date
 * and a ready-formatted date string. commentDate and formatDate are separate fields, so setting
 * one does not update the other.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 日志评论
 */
public class LogComment {

	/**
	 * The id is held as a String, not a number.
	 */
	private String id;
	private Integer userId;
	private String realName;
	private String content;
	private Date commentDate;
	/** "yyyy-MM-dd HH:mm" 格式的评论时间 */
	private String formatDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}

	public String getFormatDate() {
		return formatDate;
	}

	public void setFormatDate(String formatDate) {
		this.formatDate = formatDate;
	}
}
