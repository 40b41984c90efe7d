/*
 * Lets the user write a comment on an activity link and submit it. onCreate reads the link,
 * activity, template and submit ids from the launching intent and attaches an input filter that
 * refuses emoji. The options menu's send item calls sendComment, which checks for non-blank text
 * and hands the text, the current user's id and a display name to ActService. The callback closes
 * the screen only when the status code is the success code and the result is "1"; any other reply
 * leaves the text in place and shows a toast.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActCommentAddActivity extends BaseActivity {

	private EditText addCommentEt;
	private RestUser currentUser;
	private Integer linkId;
	private Integer activityId;
	private Integer templateId;
	private Integer submitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_add_comment);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("发表评论 ");
		currentUser = ta.getCurrentUser();
		Bundle bundle = getIntent().getExtras();
		linkId = bundle.getInt("linkId");
		activityId = bundle.getInt("activityId");
		templateId = bundle.getInt("templateId");
		// submitId is optional. The link web page opens this screen without one, so
		// Bundle.getInt's default makes it 0 here; the other ids also become 0 if they are absent.
		submitId = bundle.getInt("submitId", 0);
		addCommentEt = (EditText) findViewById(R.id.add_comment_et);
		// The filter sees each inserted chunk, whether typed or pasted. If any character falls in
		// the two surrogate ranges or in U+2600–U+27FF, returning an empty string drops the whole
		// chunk and a toast is shown. Returning null keeps the input as typed, so pasting "hi☀"
		// inserts nothing at all.
		addCommentEt.setFilters(new InputFilter[] { new InputFilter() {
			Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find()) {
					Toast.makeText(ActCommentAddActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
					return "";
				}
				return null;
			}

		} });
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.live_add_comment_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the screen, the send item submits, and any other item falls through to the
		// base class.
		boolean ok = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.add_live_comment_btn:
			sendComment();
			break;
		default:
			ok = super.onOptionsItemSelected(item);
			break;
		}

		return ok;
	}

	/**
	 * 发表评论.
	 */
	private void sendComment() {
		// The blank check trims, so a comment made only of spaces is refused, but the untrimmed
		// text is what gets sent.
		if (addCommentEt.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			// The author name falls back to the login name when the user has no display name.
			ActService.saveActivityLinkComment(submitId, activityId, templateId, linkId, addCommentEt.getEditableText().toString(),
					currentUser.getUserId(), currentUser.getName() == null ? currentUser.getLoginName() : currentUser.getName(),
					new ServiceCallBack<String>() {

						@Override
						public void onSuccess(String code, String result) {
							// Success needs both the success status code and a result of "1".
							// Finishing returns to the screen that opened this one.
							if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
								if ("1".equals(result)) {
									Toast.makeText(ActCommentAddActivity.this, "发送成功!", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(ActCommentAddActivity.this, "发送失败,请稍候重试!", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ActCommentAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
							}
						}
					});
		}
	}
}
