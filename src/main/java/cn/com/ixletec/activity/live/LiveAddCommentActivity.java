/*
 * Collects a comment of up to 100 characters for the live course given in the liveCourseId extra
 * and sends it through LiveService with the user's id and display name. An input filter rejects
 * typed or pasted text that contains emoji-like characters. When the server answers with success
 * and a result of 1, the screen posts a LiveAddCommentEvent on the default EventBus for other
 * screens to react to, then closes.
 */
package cn.com.ixletec.activity.live;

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
import cn.com.ixletec.event.LiveAddCommentEvent;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiveAddCommentActivity extends BaseActivity {
	private EditText addCommentEt;
	private Integer liveCourseId;
	private RestUser currentUser;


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
	  	// Defaults to 0 when the extra is absent.
	  	liveCourseId =getIntent().getIntExtra("liveCourseId", 0);
	  	addCommentEt = (EditText) LiveAddCommentActivity.this.findViewById(R.id.add_comment_et);
	  	addCommentEt.setFilters(new InputFilter[] {new InputFilter() {
			Pattern  emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				 Matcher emojiMatcher = emoji.matcher(source);
				 // The whole inserted chunk is tested, not just source[start, end), and returning
				 // an empty string drops all of it, so pasting hi plus an emoji keeps neither;
				 // null keeps the input as typed.
				 if (emojiMatcher.find()) {
					 Toast.makeText(LiveAddCommentActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
			            return "";
			        }
				return null;
			}
		}});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.live_add_comment_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Both the up button and the send action report the item as handled; other items go to the
		// superclass.
		boolean consumed=true;
		switch (item.getItemId()) {
		case android.R.id.home:
			LiveAddCommentActivity.this.finish();
			break;
		case R.id.add_live_comment_btn:
			sendComment();
			break;
		default:
			consumed=super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	private void sendComment() {
		// Limits are checked on the trimmed text, counted in UTF-16 chars, while the untrimmed
		// text is what gets sent.
		if(addCommentEt.getText().toString().trim().length()==0){
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		}else if(addCommentEt.getText().toString().trim().length()>100){
			Toast.makeText(this, "最多输入100个字", Toast.LENGTH_SHORT).show();
		}else{
			 // The author name falls back to the login name when the user has no name set.
			 LiveService.sendLiveComment(liveCourseId, currentUser.getUserId(), currentUser.getName()==null?currentUser.getLoginName():currentUser.getName(), addCommentEt.getEditableText().toString(), new ServiceCallBack<Object>() {
				
				 @Override
				public void onSuccess(String code, Object t) {
					super.onSuccess(code, t);
					if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
						if(t!=null&&t.toString().equals("1")){
							LiveAddCommentEvent event = new LiveAddCommentEvent();
							event.setStatusCode(code);
							event.setResult(t.toString());
							EventBus.getDefault().post(event);
							LiveAddCommentActivity.this.finish();
							
						}else if(t!=null&&t.toString().equals("0")){
							Toast.makeText(LiveAddCommentActivity.this, "发送失败,请稍候重试!",
									Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(LiveAddCommentActivity.this, "网络错误,请稍候重试!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}); 
		}
	}
}
