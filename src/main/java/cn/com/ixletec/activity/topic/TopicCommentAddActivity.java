/*
 * Lets the user write a comment on one topic and submit it. onCreate reads the topic id and
 * current user and installs an input filter that refuses emoji-pattern text. The action bar menu's
 * send item calls sendComment. sendComment posts through TopicService and closes the screen only
 * when the server confirms the save.
 */
package cn.com.ixletec.activity.topic;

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
import cn.com.ixletec.service.TopicService;
import cn.com.ixletec.service.base.ServiceCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicCommentAddActivity extends BaseActivity {
    private Integer topicId;
    private EditText addCommentEt;
    private RestUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_add_comment);
        TeacherApplication app = (TeacherApplication) this.getApplicationContext();
        app.addActivity(this);
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("发表评论 ");
        this.currentUser = app.getCurrentUser();
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt gives 0 when no "topicId" extra was put. The caller in the web view
        // activity always puts one, parsed from the reply link.
        this.topicId = extras.getInt("topicId");
        this.addCommentEt = (EditText) this.findViewById(R.id.add_comment_et);

        //过滤输入表情
        addCommentEt.setFilters(new InputFilter[]{new InputFilter() {
            // Matching any of these ranges anywhere in the inserted text is enough to reject it.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    Toast.makeText(TopicCommentAddActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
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
        // Home and send are handled here and report true. Any other item gets the superclass's
        // answer.
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.add_live_comment_btn:
                sendComment();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void sendComment() {
        // Only the trimmed text is checked for emptiness, so whitespace-only input is refused. A
        // comment with content is still sent untrimmed, leading and trailing spaces included.
        if (this.addCommentEt.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            TopicService.saveTopicComment(this.topicId, this.currentUser.getUserId(), this.addCommentEt.getEditableText().toString(), new ServiceCallBack<String>() {
                @Override
                public void onSuccess(String code, String result) {
                    // A save needs both HTTP-style code "200" and body "1". Any other body keeps
                    // the screen open with a retry toast. A non-200 code shows the longer
                    // network-error toast, and the text stays in place for another try.
                    if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                        if ("1".equals(result)) {
                            Toast.makeText(TopicCommentAddActivity.this, "发送成功!", Toast.LENGTH_SHORT).show();
                            TopicCommentAddActivity.this.finish();
                        } else {
                            Toast.makeText(TopicCommentAddActivity.this, "发送失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(TopicCommentAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
