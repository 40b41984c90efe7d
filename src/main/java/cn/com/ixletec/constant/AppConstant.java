/*
 * Shared constants: the server's success code, paging and list limits, and string codes that tell
 * push message types and notification link targets apart.
 */
package cn.com.ixletec.constant;

/**
 * 应用常量
 */
public class AppConstant {
	/**
	 * 服务端请求成功状态码
	 */
	public static final String SUCCESS_STATUS_CODE = "200";
	/**
	 * 列表默认每页条数
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	/**
	 * 首页焦点图最多条数，与轮播图的圆点数一致
	 */
	public static final int APP_INDEX_FOCUS_LIMIT = 8;
	/**
	 * 公告列表每条公告附带的图片数
	 */
	public static final int NOTICE_LIST_LIMIT = 3;
	/**
	 * 推送消息类型：通知、提醒
	 */
	public static final String NOTIFY_TYPE_NOTIFICATION = "1";
	/**
	 * These codes are Strings, so compare them with equals; == compares references.
	 */
	public static final String NOTIFY_TYPE_REMIND = "2";
	/**
	 * 通知链接类型：直播课程、活动、日志、其他链接、纯文本
	 */
	public static final String NOTIFY_LINK_COURSE = "1";
	public static final String NOTIFY_LINK_ACTIVITY = "2";
	public static final String NOTIFY_LINK_LOG = "3";
	public static final String NOTIFY_LINK_OTHER = "4";
	public static final String NOTIFY_LINK_TEXT = "5";
}
