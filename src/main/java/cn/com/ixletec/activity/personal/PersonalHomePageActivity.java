/*
 * Shows another member's profile. The member id comes from the launching intent and the workshop
 * id from the shared "workShopId" preference, and both go to AddressBookService.findMemberInfo.
 * Its callback fills the text views and loads the avatar twice, once blurred as a backdrop and
 * once into the round view. Tapping the mobile number opens a popup at the last touch point; the
 * touch listener records mRawX and mRawY before the click listener reads them, because Android
 * delivers a press's touch events before its click. The popup either copies the number or places a
 * call with it.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.AddressBookService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.BlurImageview;
import cn.com.ixletec.view.PopupList;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人资料
 */
public class PersonalHomePageActivity extends BaseActivity {
    private ImageView userImageBack;
    private RoundImageView userImage;
    private TextView realName;
    private TextView userGender;
    private TextView userRole;
    private TextView userUnit;
    private TextView jobTitle;
    private TextView userMobile;
    /**
     * Member whose profile is shown; it is set once in onCreate from the intent extra, before
     * initView uses it for both the request and the avatar URI.
     */
    private Integer userId;
    /**
     * Popup labels; their order fixes the positions tested in onPopupListClick, with copy at 0 and
     * call at 1.
     */
    private List<String> popupMenuItemList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_home_page);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("个人主页");
        // The extra is read as a long and narrowed to int; when it is absent the default 0 is
        // used, and initView must run after this line because it relies on userId.
        userId = (int) getIntent().getLongExtra("userId", 0);
        initView();
    }

    private void initView() {
        //个人头像背景
        userImageBack = (ImageView) findViewById(R.id.user_image_back);
        //个人头像
        userImage = (RoundImageView) findViewById(R.id.user_image);
        //个人姓名
        realName = (TextView) findViewById(R.id.user_name_tv);
        //个人角色
        userRole = (TextView) findViewById(R.id.user_role);
        //个人所属单位
        userUnit = (TextView) findViewById(R.id.user_unit);
        //个人性别
        userGender = (TextView) findViewById(R.id.user_gender);
        //个人所属职位
        jobTitle = (TextView) findViewById(R.id.user_jobTitle);
        //个人手机号码
        userMobile = (TextView) findViewById(R.id.user_mobile);
        //获取工作坊id
        SharedPreferences sharedPreferences = getSharedPreferences("workShopId", MODE_PRIVATE);
        // Written by WorkShopActivity when a workshop is chosen; it is 0 when none has been picked
        // yet, and intValue narrows it for the service call.
        Long workShopId = sharedPreferences.getLong("workShopId", 0);
        AddressBookService.findMemberInfo(userId, workShopId.intValue(), new ServiceCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(String code, Map<String, Object> result) {
                super.onSuccess(code, result);
                // Any code other than the success constant leaves every field blank and only shows
                // a network error toast.
                if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
                    realName.setText(result.get("realName")+"");
                    // A missing or empty role falls back to the plain member label.
                    if(result.get("userRole")==null||result.get("userRole").toString().equals("")){
                        userRole.setText("成员");
                    }else{
                        userRole.setText(result.get("userRole")+"");
                    }
                    userUnit.setText(result.get("unit")+"");
                    // Gender is compared with the strings "1" and "0", so a value that is not one
                    // of those strings, such as a number, falls into the undisclosed branch.
                    if(result.get("gender")!=null&&result.get("gender").equals("1")){
                        userGender.setText("男");

                    }else if(result.get("gender")!=null&&result.get("gender").equals("0")){
                        userGender.setText("女");

                    }else{
                        userGender.setText("保密");

                    }
                    // jobTitle and mobile are null-checked, so a missing value leaves the field
                    // empty rather than showing the concatenated text "null".
                    if(result.get("jobTitle")==null){
                        jobTitle.setText("");
                    }else{
                        jobTitle.setText(result.get("jobTitle")+"");
                    }
                    if(result.get("mobile")==null){
                        userMobile.setText("");
                    }else{
                        userMobile.setText(result.get("mobile")+"");
                    }
                    // Fetches the same avatar decoded down to about 100 by 100 pixels without
                    // binding it to a view; only the completion callback uses the bitmap,
                    // box-blurring it into the header background.
                    ImageLoader.getInstance().loadImage(TeacherApplication.getRspImgUri(userId, null), new ImageSize(100, 100), TeacherApplication.getDisplayImageOptions(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    userImageBack.setImageDrawable(BlurImageview.BoxBlurFilter(loadedImage));
                                }
                            });
                    // A second request for the same URI binds straight into the round avatar view.
                    ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(userId, null), userImage);
                }else{
                    Toast.makeText(PersonalHomePageActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        popupMenuItemList.add("复制");
        popupMenuItemList.add("拨打");
        // Created once and reused for every tap on the number.
        final PopupList popupList = new PopupList(this);
        userMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRawX and mRawY place the popup at the screen point of the press that produced
                // this click.
                popupList.showPopupListWindow(userMobile, 0, mRawX,
                        mRawY, popupMenuItemList, new PopupList.PopupListListener() {
                            @Override
                            public boolean showPopupList(View adapterView,
                                                         View contextView, int contextPosition) {
                                return true;
                            }

                            @Override
                            public void onPopupListClick(View listView,
                                                         int contextPosition, int position) {
                                // Position 1 is the call entry; every other position, here only 0,
                                // copies the number.
                                if (1 == position) {//拨号
                                    // ACTION_CALL starts the call directly instead of opening the
                                    // dialer; the number is whatever text the view shows, so an
                                    // empty field yields a bare tel: URI.
                                    Intent intentPhone = new Intent(
                                            Intent.ACTION_CALL, Uri.parse("tel:"+userMobile.getText().toString()));
                                    startActivity(intentPhone);
                                } else {//复制
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    cmb.setText(userMobile.getText().toString());
                                    Toast.makeText(listView.getContext(),
                                            "已复制", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
        userMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                // Returning false leaves the event unconsumed, so the view still delivers the
                // click that opens the popup.
                return false;
            }
        });
    }

    /**
     * 按压坐标
     */
   private float mRawX, mRawY;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up button just closes this screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
