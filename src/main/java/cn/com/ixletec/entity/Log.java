/*
 * A work log entry with author, title, category, creation date and support, comment and click
 * counts. Besides the plain accessors, it maps the category id onto a fixed palette of four color
 * resources, so a given category id always gets the same color.
 */
package cn.com.ixletec.entity;

import cn.com.ixletec.R;
import java.util.Date;

/**
 * 日志
 */
public class Log {

	/** 分类的标记颜色，按分类 id 轮流使用 */
	private static final int[] CATEGORY_COLORS = { R.color.main_blue, R.color.green, R.color.main_yellow,
			R.color.status_end };

	private Integer id;
	private Integer userId;
	private String userName;
	private String title;
	/** 分类 id，决定 getCategoryColor 的颜色 */
	private Integer categoryId;
	private String categoryName;
	private Date createDate;
	private Integer supportTimes;
	private Integer commentTimes;
	private Integer clickTimes;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getSupportTimes() {
		return supportTimes;
	}

	public void setSupportTimes(Integer supportTimes) {
		this.supportTimes = supportTimes;
	}

	public Integer getCommentTimes() {
		return commentTimes;
	}

	public void setCommentTimes(Integer commentTimes) {
		this.commentTimes = commentTimes;
	}

	public Integer getClickTimes() {
		return clickTimes;
	}

	public void setClickTimes(Integer clickTimes) {
		this.clickTimes = clickTimes;
	}

	/**
	 * 分类标记的颜色资源 id，由分类 id 决定
	 */
	public int getCategoryColor() {
		// A null categoryId falls back to index 0; otherwise the absolute id modulo 4 picks the
		// slot. For example, id 6 gives 6 % 4 = 2, the third color, and id -5 gives 5 % 4 = 1, the
		// second color.
		int index = categoryId == null ? 0 : Math.abs(categoryId.intValue()) % CATEGORY_COLORS.length;
		// The result is a color resource id, not a color value, so it has to be resolved through
		// the app resources before it can be drawn.
		return CATEGORY_COLORS[index];
	}
}
