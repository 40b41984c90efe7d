/*
 * Overrides only pageName, so the homework page keeps every other behaviour of
 * ActCommentWebViewActivity.
 */
package cn.com.ixletec.activity.act;

/**
 * 作业环节页面：作业的 H5 页面，评论、回复和附件下载与讨论环节一样转到本地页面处理
 */
public class ActHomeWorkWebViewActivity extends ActCommentWebViewActivity {

	@Override
	protected String pageName() {
		return "link_homework.html";
	}
}
