/*
 * Holds app-wide state and start-up work. onCreate points RemoteInterfaceURL at the configured
 * server, then initializes LitePal, the push SDK and ImageLoader. It then restores the most
 * recently saved RestUser as the current user. The static helpers share one progress dialog field
 * and one set of image options. getRspImgUri and getDisplayImageOptions give usable results only
 * after onCreate has run.
 */
package cn.com.ixletec.common;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局对象：当前用户、用户角色、打开的页面、加载对话框和图片加载配置
 */
public class TeacherApplication extends Application {

	/**
	 * Only one dialog is tracked; showDialog dismisses the previous one before creating the next.
	 */
	private static ProgressDialog progressDialog;
	private static DisplayImageOptions displayImageOptions;

	private RestUser currentUser;
	/**
	 * 用户在当前工作坊的角色，1 为坊主
	 */
	private Integer userRole;
	/**
	 * Holds activities registered through addActivity until finishActivities runs.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any URL getter is called. Until then, RemoteInterfaceURL concatenates
		// null and returns strings beginning with "null".
		RemoteInterfaceURL.setBaseUrl(getString(R.string.server_url));
		RemoteInterfaceURL.setQqGraphUrl(getString(R.string.qq_graph_url));
		LitePal.initialize(this);
		PushManager.getInstance().initialize(this);
		// The same placeholder shows while loading, for empty URIs and on failure. RGB_565 stores
		// 2 bytes per pixel instead of 4 and drops transparency.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(displayImageOptions).build());
		// 上次登录的用户
		List<RestUser> users = DataSupport.where().order("id desc").limit(1).find(RestUser.class);
		// Ordering by id descending with limit 1 picks the row with the highest id. With no rows,
		// currentUser stays null and checkLogin returns false.
		if (!users.isEmpty()) {
			currentUser = users.get(0);
		}
	}

	public RestUser getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(RestUser currentUser) {
		this.currentUser = currentUser;
	}

	public Integer getUserRole() {
		return userRole;
	}

	public void setUserRole(Integer userRole) {
		this.userRole = userRole;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭打开过的所有页面
	 */
	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after finishing so that finished activities are no longer referenced
		// here.
		activities.clear();
	}

	/**
	 * 用户头像地址
	 */
	public static String getRspImgUri(Integer userId, Integer size) {
		// For example, userId 5 with size 100 gives <base>/avatar/5?size=100. A null size omits
		// the query, and a null userId yields <base>/avatar/null.
		String uri = RemoteInterfaceURL.getRemoteUrl() + "/avatar/" + userId;
		return size == null ? uri : uri + "?size=" + size;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	/**
	 * 判断是否登录
	 */
	public static boolean checkLogin(Context context) {
		// The context's application must be a TeacherApplication; otherwise the cast throws
		// ClassCastException.
		return ((TeacherApplication) context.getApplicationContext()).getCurrentUser() != null;
	}

	public static void showDialog(Context context) {
		// Dismissing first keeps at most one dialog referenced, even when showDialog is called
		// twice in a row.
		cancelDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	public static void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 列表为空时显示提示文字
	 */
	public static void listViewSetEmpty(Context context, ListView listView, String text) {
		TextView emptyView = new TextView(context);
		emptyView.setText(text);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}
}
