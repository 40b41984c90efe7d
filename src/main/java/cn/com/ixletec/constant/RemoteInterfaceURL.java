/*
 * Builds server endpoints by appending a fixed path to a base URL kept in a static field, and also
 * holds a separate QQ graph address. TeacherApplication.onCreate sets both. The getters
 * concatenate on every call, so a base set later is used at once; before it is set, they return
 * text starting with "null".
 */
package cn.com.ixletec.constant;

/**
 * 服务端接口地址，都在 setBaseUrl 设置的服务地址之下（见 res/values/config.xml 的 server_url）
 */
public class RemoteInterfaceURL {

	private static String baseUrl;

	/**
	 * QQ 开放平台（取 openid/unionid）的地址，见 res/values/config.xml 的 qq_graph_url
	 */
	private static String qqGraphUrl;

	/**
	 * Every path begins with "/", so the base should not end with one. A base of "<base>/" would
	 * give "<base>//user".
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static void setQqGraphUrl(String url) {
		qqGraphUrl = url;
	}

	public static String getQqGraphUrl() {
		return qqGraphUrl;
	}

	public static String getRemoteUrl() {
		return baseUrl;
	}

	public static String getUserUrl() {
		return baseUrl + "/user";
	}

	public static String getPassPortUrl() {
		return baseUrl + "/passport";
	}

	public static String getOpenUrl() {
		// Only this path ends with "/". Appending "x" gives <base>/open/x.
		return baseUrl + "/open/";
	}

	public static String getInformation() {
		return baseUrl + "/information";
	}

	public static String getFindActivityUrl() {
		return baseUrl + "/activity";
	}

	public static String getLogUrl() {
		return baseUrl + "/log";
	}

	public static String getPersonalUrl() {
		return baseUrl + "/personal";
	}

	public static String getCheckVersionUrl() {
		return baseUrl + "/version";
	}

	public static String getFeedback() {
		return baseUrl + "/feedback";
	}

	public static String getNotifyUrl() {
		return baseUrl + "/notify";
	}

	public static String getChatUrl() {
		return baseUrl + "/chat";
	}

	public static String getContributeTopListUrl() {
		return baseUrl + "/contribute/toplist";
	}

	public static String getResourcetoplistUrl() {
		return baseUrl + "/resource/toplist";
	}

	public static String getRecourceAddPreview() {
		return baseUrl + "/resource/preview";
	}

	/**
	 * 文件上传（multipart，文件字段为 file），返回一个 ResultVo 的 JSON
	 */
	public static String getUploadUrl() {
		// Like the other getters, this builds the address afresh from the current base on each
		// call.
		return baseUrl + "/upload";
	}

	public static String getLiveUrl() {
		return baseUrl + "/live";
	}

	public static String getScanUrl() {
		return baseUrl + "/scan";
	}

	public static String getProjectUrl() {
		return baseUrl + "/project";
	}

	public static String getTopicUrl() {
		return baseUrl + "/topic";
	}

	public static String getAddressBookUrl() {
		return baseUrl + "/addressbook";
	}
}
