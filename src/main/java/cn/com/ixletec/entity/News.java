/*
 * Holds a log item for list display: log id, title, content, a day number and a day time string,
 * each written through a setter.
 */
package cn.com.ixletec.entity;

/**
 * 日志动态（列表显示用）
 */
public class News {

	private Integer logId;
	private String title;
	private String content;
	private Integer dayNum;
	private String dayTime;

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDayNum(Integer dayNum) {
		this.dayNum = dayNum;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}
}
