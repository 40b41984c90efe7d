package cn.com.ixletec.entity;

/**
 * 活动筛选菜单的当前选择（全局唯一）。ActDropMenuAdapter 在选中时写入，
 * 再回调 onFilterDone，由界面从这里读出筛选条件。
 */
public class ActFilterUrl {

	private static ActFilterUrl instance;

	/** 下拉菜单的列：0 学段学科，1 活动类型，2 排序 */
	public int position;
	/** 该列要显示的标题 */
	public String positionTitle;

	public String singleListPositionOrder;
	public String singleListPosition;
	public String singleGridPosition;
	/** 排序：最新、活跃 */
	public String order;
	/** 活动模板 id，0 或 null 表示全部 */
	public Integer templateId;
	/** 学段编码，"" 表示全部 */
	public String sectionCode;
	/** 学科编码，"" 表示全部 */
	public String subjectCode;
	public String doubleListLeft;
	public String doubleListRight;

	public static ActFilterUrl instance() {
		if (instance == null) {
			instance = new ActFilterUrl();
		}
		return instance;
	}

	private ActFilterUrl() {
	}

	/**
	 * 清除所有选择
	 */
	public void clear() {
		instance = null;
	}
}
