/*
 * Shows one live-course comment with its paged list of replies, and sends new replies either to
 * the comment's author or to a chosen replier. onCreate reads the course id and the comment from
 * the intent, sets the reply target to the comment author, then initView binds the header, the
 * input box, the send button and the list. replyClick, called by the adapter, moves the reply
 * target to a replier and opens the keyboard. Every reply-list request (first load,
 * pull-to-refresh, load more and reload after a send) is handled by the inner CallBack, which
 * updates the adapter and stops the list's loading indicators.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LiveReplyCommentAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveComment;
import cn.com.ixletec.entity.LiveReplyComment;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播课回复评论界面
 */
public class LiveReplyCommentActivity extends BaseActivity implements LiveReplyCommentAdapter.ClickCallBack {

    private ImageView commentAuthorImg;
    private TextView commentAuthorTv;
    private TextView commentCreateDateTv;
    private TextView commentContentTv;

    private EditText replyCommentEt;
    private Button sendCommentBtn;

    private XListView mListView;
    private LiveReplyCommentAdapter adapter;

    private Integer liveCourseId;//直播课id
    private LiveComment liveComment;
    private RestUser currentUser;//当前用户

    /**
     * Who the next reply goes to; sendReply receives these two fields. They start as the comment
     * author and change only in replyClick, so after a send they still point at the last chosen
     * replier.
     */
    private Integer beReplyUserId;// 被回复者ID
    private String beReplyNickName;// 被回复者nickName

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_reply_comment);

        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser = ta.getCurrentUser();

        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setTitle("回复评论");

        // Falls back to 0 when the extra is missing.
        liveCourseId = getIntent().getIntExtra("liveCourseId", 0);
        // The comment extra must be present: the next lines and initView dereference it without a
        // check.
        liveComment = (LiveComment) getIntent().getSerializableExtra("liveComment");

        beReplyUserId = liveComment.getUserId();
        beReplyNickName = liveComment.getNickName();
        initView();
    }

    private void initView() {
        commentAuthorImg = (ImageView) findViewById(R.id.comment_author_img);
        commentAuthorTv = (TextView) findViewById(R.id.comment_author_tv);
        commentCreateDateTv = (TextView) findViewById(R.id.comment_createDate);
        commentContentTv = (TextView) findViewById(R.id.comment_content_tv);

        replyCommentEt = (EditText) findViewById(R.id.reply_comment_et);
        sendCommentBtn = (Button) findViewById(R.id.send_comment_btn);

        replyCommentEt.setHint("回复" + beReplyNickName + ":");
        // Rejects the whole inserted chunk if any character falls in the listed ranges, so pasting
        // ten letters plus one matching symbol inserts nothing.
        replyCommentEt.setFilters(new InputFilter[]{new InputFilter() { //过滤器 排除emoji表情
            // The first two classes are surrogate-pair ranges for supplementary characters; the
            // third covers U+2600 to U+27FF.
            Pattern emoji = Pattern
                    .compile(
                            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Scans the entire source sequence, not only source[start, end).
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    Toast.makeText(LiveReplyCommentActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                    // An empty result cancels the insertion; returning null below keeps the input
                    // unchanged.
                    return "";
                }
                return null;
            }
        }});

        // The avatar URI is built from the comment author's user id.
        ImageLoader.getInstance().displayImage(
                TeacherApplication.getRspImgUri(liveComment.getUserId(), null),
                commentAuthorImg);
        commentAuthorTv.setText(liveComment.getNickName());
        commentCreateDateTv.setText(DateUtils.convertDateToString(liveComment.getCreateDate(), "yyyy-MM-dd HH:mm"));
        commentContentTv.setText(liveComment.getCommentContent());

        sendCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ButtonUtils reports as too fast is ignored, which keeps one tap
                // from sending a reply twice.
                if (!ButtonUtils.isFastClick()) {
                    // The emptiness check trims but the length check does not, so 99 characters
                    // plus two trailing spaces (101) are refused.
                    if (replyCommentEt.getText().toString().trim().length() == 0) {
                        Toast.makeText(LiveReplyCommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    } else if (replyCommentEt.getText().toString().length() > 100) {
                        Toast.makeText(LiveReplyCommentActivity.this, "最多输入100个字", Toast.LENGTH_SHORT).show();
                    } else {
                        // The sender's display name falls back to the login name when the user has
                        // no name.
                        LiveService.sendReply(liveCourseId, liveComment.getCommentId(),
                                replyCommentEt.getText().toString(), currentUser.getUserId(),
                                currentUser.getName() == null ? currentUser.getLoginName() : currentUser.getName(),
                                beReplyUserId, beReplyNickName, new ServiceCallBack<Object>() {
                                    public void onSuccess(String code, Object result) {
                                        super.onSuccess(code, result);
                                        if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                                            // "1" means the reply was stored: page 1 is reloaded
                                            // so it shows up, the box is cleared and the keyboard
                                            // hidden. "0" shows a failure toast; any other result
                                            // does nothing.
                                            if (result != null && result.toString().equals("1")) {
                                                LiveService.findLiveReplyCommentList(liveCourseId, liveComment.getCommentId(),
                                                        1, new CallBack());
                                                replyCommentEt.setText("");
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                if (imm != null) {
                                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                                }
                                            } else if (result != null && result.toString().equals("0")) {
                                                Toast.makeText(LiveReplyCommentActivity.this, "发送失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // A non-success status code leaves the typed text in
                                            // place so it can be resent.
                                            Toast.makeText(LiveReplyCommentActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }
            }
        });

        mListView = (XListView) findViewById(R.id.live_reply_comment_xListView);
        // Both pull directions are enabled; the listener below serves them.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        adapter = new LiveReplyCommentAdapter(this);
        adapter.setCurrentUserId(currentUser.getUserId());
        adapter.SetClickCallBack(this);
        // The first request starts before the adapter is attached; CallBack attaches it again when
        // page 1 arrives.
        LiveService.findLiveReplyCommentList(liveCourseId, liveComment.getCommentId(), adapter.getPageNo(), new CallBack());
        mListView.setAdapter(adapter);

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                LiveService.findLiveReplyCommentList(liveCourseId, liveComment.getCommentId(), 1, new CallBack());
            }

            @Override
            public void onLoadMore() {
                // adapter.next() advances to the next page and returns false when no page is left;
                // then only the footer spinner is stopped.
                if (adapter.next()) {
                    LiveService.findLiveReplyCommentList(liveCourseId, liveComment.getCommentId(), adapter.getPageNo(), new CallBack());
                } else {
                    onLoad();
                }
            }
        });

    }

    /**
     * The action-bar up arrow closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after each request finishes, or the refresh header and load-more footer keep
     * spinning.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void replyClick(View v) {
        // The clicked view's tag holds the row index into adapter.datas.
        LiveReplyComment liveReplyComment = adapter.datas.get((Integer) v.getTag());
        // The hint and the target fields change together so the hint matches whoever will receive
        // the reply.
        replyCommentEt.setHint("回复" + liveReplyComment.getReplierName() + ":");
        beReplyUserId = liveReplyComment.getReplierId();
        beReplyNickName = liveReplyComment.getReplierName();
        openKeyBoard();
    }

    /**
     * Focus has to be granted and requested before showSoftInput, which only opens for a focused
     * view.
     */
    private void openKeyBoard() {
        //打开键盘
        replyCommentEt.setFocusable(true);
        replyCommentEt.setFocusableInTouchMode(true);
        replyCommentEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(replyCommentEt, 0);
        }
    }

    /**
     * Receives one page of replies together with the total count and the page number.
     */
    class CallBack extends ServiceCallBack<LiveReplyComment> {
        public void onSuccess(String code, List<LiveReplyComment> result, Integer totalSize,
                              Integer pageNo) {
            super.onSuccess(code, result, totalSize, pageNo);
            if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                // The total size is stored before the rows are added.
                adapter.setTotalSize(totalSize);
                // Page 1 (first load, refresh or reload after a send) replaces the current rows;
                // later pages append to them.
                if (pageNo == 1) {
                    adapter.datas = null;
                    adapter.addItems(result);
                    // Setting the adapter again makes the list redraw from the new first page.
                    mListView.setAdapter(adapter);
                } else {
                    adapter.addItems(result);
                }
                // Checked after adding, so an empty page 1 leads here; so does an empty later page
                // when nothing was shown before.
                if (adapter.datas.size() == 0) {
                    // The empty-view text is installed only once, on the first empty result.
                    if (mListView.getEmptyView() == null) {
                        TeacherApplication.listViewSetEmpty(LiveReplyCommentActivity.this, mListView, "暂无回复");
                    }
                    // With no replies yet, focus goes straight to the input so the user can write
                    // the first reply.
                    openKeyBoard();
                    onLoad();
                } else {
                    adapter.notifyDataSetChanged();
                    onLoad();
                }
            } else {
                // On a failed status the rows already shown stay, and the indicators still have to
                // be stopped.
                Toast.makeText(LiveReplyCommentActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                onLoad();
            }
        }
    }
}
