/*
 * A chat message row kept in the local LitePal database, extending DataSupport so it can be saved
 * and queried. Each row ties the owning account (currentUserId) to the other party (objectUserId,
 * objectUserName), with the text, a direction flag, a content-type flag and the send time in
 * milliseconds.
 */
package cn.com.ixletec.entity;

import org.litepal.crud.DataSupport;

/**
 * 聊天消息，保存在本地数据库
 */
public class ChatMsg extends DataSupport {

	/** 本地数据库的主键（id 列），只由 LitePal 读写 */
	private Integer id;
	/**
	 * Rows for different local accounts sit in the same table, and this column tells them apart.
	 */
	private Integer currentUserId;
	/**
	 * objectUserId and objectUserName name the other side whether the message was received or
	 * sent; msgType tells which.
	 */
	private Integer objectUserId;
	private String objectUserName;
	private String message;
	/** 1 收到，2 发出 */
	private int msgType;
	/** 1 文字 */
	private int msgContentType;
	/** 发送时间（毫秒） */
	private long pubTime;

	public Integer getCurrentUserId() {
		return currentUserId;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgContentType() {
		return msgContentType;
	}

	public void setMsgContentType(int msgContentType) {
		this.msgContentType = msgContentType;
	}

	public long getPubTime() {
		return pubTime;
	}

	public void setPubTime(long pubTime) {
		this.pubTime = pubTime;
	}
}
