package cn.com.ixletec.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * 推送通知，保存在本地数据库；放进 Intent 传给 NotificationReceiver
 */
public class AppNotify extends DataSupport implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 本地库的 id；服务端的通知 id 存在 notifyId */
	private Integer id;
	private Integer notifyId;
	private Integer currentUserId;
	/** 通知类型，见 AppConstant.NOTIFY_TYPE_* */
	private String type;
	/** 链接类型，见 AppConstant.NOTIFY_LINK_* */
	private String linkType;
	private String link;
	private String content;
	/** 0 未读，1 已读 */
	private int readStatus;
	private Date createDate;

	/**
	 * The user's next rows in list order (unread first, newest first) after the ones shown. The
	 * shown rows are left out rather than skipped by an offset, since a row deleted or opened (read
	 * rows sort later) since then has shifted the order.
	 */
	public static List<AppNotify> findNext(Integer currentUserId, List<AppNotify> shown, int limit) {
		String[] conditions = new String[shown.size() + 2];
		conditions[0] = "currentUserId = ? and id not in (0";
		conditions[1] = currentUserId + "";
		for (int i = 0; i < shown.size(); i++) {
			conditions[0] += ", ?";
			conditions[i + 2] = shown.get(i).getId() + "";
		}
		conditions[0] += ")";
		return DataSupport.where(conditions).order("readStatus asc, id desc").limit(limit).find(AppNotify.class);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}

	public void setCurrentUserId(Integer currentUserId) {
		this.currentUserId = currentUserId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
