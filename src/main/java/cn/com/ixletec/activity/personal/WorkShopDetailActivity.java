/*
 * Shows one workshop's details and lets the current user apply to join it. The workshop id comes
 * from the launching intent. initDetail fetches the details for that id and user and fills the
 * views; the returned join status decides the button's look, its text and whether it stays
 * clickable. Tapping the button opens a confirm dialog. Confirming sends the join request and, on
 * success, shows the server's message and calls initDetail again so the button reflects the new
 * status.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.CustomConfirmDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * @description 工作坊详情界面
 */
public class WorkShopDetailActivity extends BaseActivity {
	private RestUser currentUser;
	/**
	 * Set once in onCreate and used by both the detail request and the join request.
	 */
	private Integer workShopId;
	private ImageView workShopImg;
	private TextView workShopNameTv;
	private TextView projectNameTv;
	private TextView typeNameTv;
	private TextView descTv;
	private Button statusBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_shop_detail);

		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("工作坊详情");

		// The extra is read as a long with default 0 and narrowed to int, so a missing extra gives
		// id 0.
		workShopId = (int) getIntent().getLongExtra("id", 0);
		initView();
	}

	private void initView() {
		workShopImg = (ImageView) findViewById(R.id.work_shop_img);
		workShopNameTv = (TextView) findViewById(R.id.work_shop_name_tv);
		projectNameTv = (TextView) findViewById(R.id.project_name_tv);
		typeNameTv = (TextView) findViewById(R.id.type_name_tv);
		descTv = (TextView) findViewById(R.id.desc_tv);
		statusBtn = (Button) findViewById(R.id.status_btn);
		// The listener is set before initDetail runs. setOnClickListener makes a view clickable,
		// so this order lets the later setClickable(false) calls in the detail callback take
		// effect.
		statusBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(WorkShopDetailActivity.this);
				builder.setMessage("您确定要申请加入该工作坊吗");
				builder.setTitle("申请确定");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog closes before the request starts, so a failure shows up only
						// as a toast.
						dialog.dismiss();
						HomeService.joinWorkShop(workShopId, currentUser.getUserId(), new ServiceCallBack<String>() {
							@Override
							public void onSuccess(String code, String result) {
								super.onSuccess(code, result);
								if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
									Toast.makeText(WorkShopDetailActivity.this, result, Toast.LENGTH_SHORT).show();
									// Reloading the details is what moves the button to the new
									// join status after a successful application.
									initDetail();
								} else {
									Toast.makeText(WorkShopDetailActivity.this, "数据错误,请稍候重试!", Toast.LENGTH_SHORT)
											.show();
								}
							}

							@Override
							public void onError() {
								super.onError();
								Toast.makeText(WorkShopDetailActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		initDetail();
	}

	private void initDetail() {
		// Runs on creation and after each successful join; every call reissues the request and
		// overwrites all the fields.
		HomeService.findWorkShopDetai(workShopId, currentUser.getUserId(), new ServiceCallBack<Map<String, String>>() {
			@Override
			public void onSuccess(String code, Map<String, String> result) {
				super.onSuccess(code, result);
				if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
					// 设置数据
					ImageLoader.getInstance().displayImage(result.get("workgroupThumbnail"), workShopImg);
					workShopNameTv.setText(result.get("title"));
					// Only the label is coloured: '所属项目：' is five characters, so the range 0–5
					// covers it and the project name after it keeps its own colour.
					Spannable projectSpan = new SpannableString("所属项目：" + result.get("project"));
					projectSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, 5,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					projectNameTv.setText(projectSpan);
					typeNameTv.setText(result.get("type"));
					// Same scheme for the three-character label '简介：', using the range 0–3.
					Spannable descSpan = new SpannableString("简介：" + result.get("desc"));
					descSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					descTv.setText(descSpan);
					String joinStatus = result.get("joinStatus");
					// Only this status leaves the button clickable; the other three disable it.
					// Any other value leaves the button as the layout or an earlier load set it.
					if ("未注册".equals(joinStatus)) {
						statusBtn.setBackgroundResource(R.drawable.login_button_shape);
						statusBtn.setText("申请加入");
					} else if ("已注册".equals(joinStatus)) {
						statusBtn.setBackgroundResource(R.drawable.disable_button_shape);
						statusBtn.setText("您已是该工作坊成员");
						statusBtn.setClickable(false);
					} else if ("待审核".equals(joinStatus)) {
						statusBtn.setBackgroundResource(R.drawable.disable_button_shape);
						statusBtn.setText("申请中，请耐心等待坊主审核");
						statusBtn.setClickable(false);
					} else if ("已拒绝".equals(joinStatus)) {
						statusBtn.setBackgroundResource(R.drawable.disable_button_shape);
						statusBtn.setText("申请被拒绝");
						statusBtn.setClickable(false);
					}
				} else {
					Toast.makeText(WorkShopDetailActivity.this, "数据错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				super.onError();
				Toast.makeText(WorkShopDetailActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar up arrow simply finishes this activity.
			this.finish();
			break;
		default:
			// Do nothing
		}
		return super.onOptionsItemSelected(item);
	}
}
