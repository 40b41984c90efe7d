/*
 * A comment on a live course: its id, the author's user id and nickname, the text, the creation
 * date and how many replies it has. It implements Serializable with a fixed serialVersionUID so it
 * can be put into an Intent or Bundle, and every field type it holds (Integer, String, Date) is
 * itself serializable.
 */
package cn.com.ixletec.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 直播课程评论
 */
public class LiveComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer commentId;
	private Integer userId;
	private String nickName;
	private String commentContent;
	private Date createDate;
	private Integer replyCount;

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(Integer replyCount) {
		this.replyCount = replyCount;
	}
}
