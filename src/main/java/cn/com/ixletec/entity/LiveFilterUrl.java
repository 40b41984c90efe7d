/*
 * A lazily created singleton whose public fields carry the current live-course filter choice
 * between the menu that writes it and the screen that reads it.
 */
package cn.com.ixletec.entity;

/**
 * 直播课程筛选菜单的当前选择（全局唯一）。筛选菜单在选中时写入，
 * 再回调 onFilterDone，由界面从这里读出筛选条件。
 */
public class LiveFilterUrl {

	private static LiveFilterUrl instance;

	/** 下拉菜单的列：0 学段学科，1 直播类型，2 排序 */
	public int position;
	/** 该列要显示的标题 */
	public String positionTitle;
	/** 学段编码，"" 表示全部 */
	public String sectionCode;
	/** 学科编码，"" 表示全部 */
	public String subjectCode;
	/** 直播类型：全部、历史直播、正在直播、即将开始 */
	public String liveType;
	/** 排序：全部、最新发布、最热直播、价格由低到高、价格由高到低、只看免费 */
	public String orderType;

	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers see one another's writes.
	 */
	public static LiveFilterUrl instance() {
		if (instance == null) {
			instance = new LiveFilterUrl();
		}
		return instance;
	}

	private LiveFilterUrl() {
	}

	/**
	 * 清除所有选择
	 */
	public void clear() {
		// position goes back to the first column (0), while every text field becomes null rather
		// than the empty string that stands for all.
		position = 0;
		positionTitle = null;
		sectionCode = null;
		subjectCode = null;
		liveType = null;
		orderType = null;
	}
}
