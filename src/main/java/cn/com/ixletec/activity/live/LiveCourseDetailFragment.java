/*
 * Shows one live course's detail in a WebView. It fetches the course detail, then the first page
 * of recommended acts, and stores those acts in the detail map under "acts". The map is turned
 * into JSON and handed to a bundled HTML page through its show() function once the page has
 * loaded. The page can call back into the app through the "live" bridge to open an act. The
 * WebView handed to the scroll container stays null until both requests have returned.
 */
package cn.com.ixletec.activity.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.view.ScrollAbleFragment;
import cn.com.ixletec.view.ScrollableHelper;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class LiveCourseDetailFragment extends ScrollAbleFragment implements
		ScrollableHelper.ScrollableContainer {
	private WebView webView;

	private WebSettings settings;

	private Integer id;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// The inflated view is kept in a field, so when the fragment's view is created again the
		// two requests are not sent again.
		if (view == null) {
			view = inflater.inflate(R.layout.course_live_detail, null);
			id = getArguments().getInt("liveCourseId");
			LiveService.findLiveCourseDetail(id,
					new ServiceCallBack<Map<String, Object>>() {

						@Override
						public void onSuccess(String code,
								final Map<String, Object> result) {
							super.onSuccess(code, result);
							// The fragment may already be detached when a late reply arrives.
							if (getActivity() == null) {
								return;
							}
							if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {

								// The recommendation request starts only after the detail
								// succeeds, because its result is written into the detail map
								// before serializing; only page 1 is requested.
								LiveService
										.findRecommendActList(
												id,
												1,
												new ServiceCallBack<Act>() {

													@Override
													public void onSuccess(
															String code,
															List<Act> acts,
															Integer totalSize,
															Integer pageNo) {
														result.put("acts", acts);
														initWebView(
																view,
																JsonUtils
																		.toJson(result));
													}
												});
							} else {
								Toast.makeText(getActivity()
										.getApplicationContext(),
										"网络错误,请稍候重试!",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
		return view;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView(View v, final String json) {
		webView = (WebView) v.findViewById(R.id.webView_live_course_detail);
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus();
		// Bundled asset page whose show() function is called from onPageFinished below.
		webView.loadUrl("file:///android_asset/live_course_detail.html");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside this WebView rather than handed elsewhere; returning
				// true tells the WebView the load was handled here.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Wrapping the JSON text as a string property lets Gson escape quotes, so the page
				// receives an object such as {"json":"{\"acts\":[...]}"} and must parse its json
				// field itself.
				JsonObject jo = new JsonObject();
				jo.addProperty("json", json);
				view.loadUrl("javascript:show(" + jo + ")");
				super.onPageFinished(view, url);
			}
		});
		webView.addJavascriptInterface(new JsOperation(), "live");
	}

	class JsOperation {
		@JavascriptInterface
		public void openAct(String activityId, String templateId) {
			Intent i = new Intent(getActivity(), ActDetailActivity.class);
			i.putExtra("activityId", Integer.parseInt(activityId));
			i.putExtra("templateId", Integer.parseInt(templateId));
			startActivity(i);
		}
	}

	@Override
	public View getScrollableView() {
		return webView;
	}

}
