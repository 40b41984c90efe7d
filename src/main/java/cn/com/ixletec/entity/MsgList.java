/*
 * A chat conversation row in the local LitePal database that summarizes one exchange. It extends
 * DataSupport so it can be saved and queried; its fields hold the owning account, the other user,
 * the latest message text with its content type and time in milliseconds, and the number of unread
 * messages.
 */
package cn.com.ixletec.entity;

import org.litepal.crud.DataSupport;

/**
 * 聊天会话列表项，保存在本地数据库
 */
public class MsgList extends DataSupport {

	/**
	 * Primary key that LitePal fills in on save; it is read through getId and has no setter here.
	 */
	private Integer id;
	private Integer currentUserId;
	private Integer objectUserId;
	private String objectUserName;
	private String recentMessage;
	private int recentMsgContentType;
	/** 最近一条消息的时间（毫秒） */
	private long recentPubTime;
	/** 未读条数，新建时为 0 */
	private int notReadCount;

	public Integer getId() {
		return id;
	}

	public void setCurrentUserId(Integer currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Integer getObjectUserId() {
		return objectUserId;
	}

	public void setObjectUserId(Integer objectUserId) {
		this.objectUserId = objectUserId;
	}

	public String getObjectUserName() {
		return objectUserName;
	}

	public void setObjectUserName(String objectUserName) {
		this.objectUserName = objectUserName;
	}

	public String getRecentMessage() {
		return recentMessage;
	}

	public void setRecentMessage(String recentMessage) {
		this.recentMessage = recentMessage;
	}

	public void setRecentMsgContentType(int recentMsgContentType) {
		this.recentMsgContentType = recentMsgContentType;
	}

	public long getRecentPubTime() {
		return recentPubTime;
	}

	public void setRecentPubTime(long recentPubTime) {
		this.recentPubTime = recentPubTime;
	}

	public int getNotReadCount() {
		return notReadCount;
	}

	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
}
