/*
 * Shows the signed-in user's own profile and lets them change the real name, gender and title.
 * onCreate takes the current user from the application object and fills the fixed gender list
 * before initView runs. initView wires the row clicks and requests the user record. Its success
 * callback fills the text fields, builds the gender picker, then requests the title dictionary and
 * builds the title picker from it. Each picker shows the choice and sends an update only when it
 * differs from oldGender or oldTitle. A new name comes back through onActivityResult, and the back
 * key closes an open picker before leaving.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Dictionary;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.pickerview.OptionsPickerView;
import cn.com.ixletec.vo.OmpUserVo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends BaseActivity {
	private TextView userNameTv;
	
	private TextView nickNameTv;
	
	private TextView genderTv;
	
	private TextView titleTv;
	
	private RelativeLayout nameLayout;
	
	private RelativeLayout genderLayout;
	
	private RelativeLayout titleLayout;
	
	/**
	 * Null until the title dictionary arrives, which is why the row click and onKeyDown check it
	 * before use.
	 */
	private OptionsPickerView titlesOptions;
	
	private OptionsPickerView genderOptions;
	
	/**
	 * Replaced wholesale by the server list in the getProfessional callback; picker indexes from
	 * the title listener are looked up in this list.
	 */
	private ArrayList<Dictionary> titles = new ArrayList<Dictionary>();
	
	/**
	 * Index 0 stands for server gender code "0" and index 1 for any other code, both when loading
	 * and when saving.
	 */
	private ArrayList<String> genders = new ArrayList<String>();
	
	private RestUser currentUser;
	
	/**
	 * Last gender label known to be on the server; it stays empty when the server had none, so the
	 * first pick always sends an update.
	 */
	private String oldGender = "";
	
	/**
	 * Title dictionary id kept as a string, compared with the picked entry's id to skip redundant
	 * updates.
	 */
	private String oldTitle = "";
	
	private ImageView imagePortrait;
	
	private RelativeLayout protraitLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personal_my_info);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("个人资料");
		// The order of these two adds must match the 0/1 mapping used in initView and
		// initGenderPickerView.
		genders.add("女");
		genders.add("男");
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both caches are cleared before display, so the portrait is fetched again each time the
		// screen becomes visible, for example on return from the portrait screen.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(currentUser.getUserId(),null), imagePortrait, TeacherApplication.getDisplayImageOptions());
	}
	
	private void initView(){
		userNameTv = (TextView)findViewById(R.id.user_name_tv);
		nickNameTv = (TextView)findViewById(R.id.nick_name_tv);
		genderTv = (TextView) findViewById(R.id.gender_tv);
		titleTv = (TextView) findViewById(R.id.title_tv);
		nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
		nameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHomeActivity.this, PersonalRealNameActivity.class);
				// Request code 1 is the case onActivityResult checks to show the returned name.
				startActivityForResult(intent,1);
			}
		});
		genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
		genderLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(genderOptions != null){
					genderOptions.show();
				}
			}
		});
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(titlesOptions != null){
					titlesOptions.show();
				}
			}
		});
		
		imagePortrait = (ImageView)findViewById(R.id.imagePortrait);
		protraitLayout = (RelativeLayout) findViewById(R.id.protrait_layout);
		protraitLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHomeActivity.this, PortraitWebViewActivity.class);
                startActivity(intent);
                
            }
        });
		// The title request is nested inside this callback so that vo is in scope to find the
		// selected title, and the pickers are only built once the user record has arrived.
		UserService.getUser(currentUser.getUserId(), new ServiceCallBack<OmpUserVo>() {
			@Override
			public void onSuccess(String code, final OmpUserVo vo) {
				super.onSuccess(code, vo);
				if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
					oldTitle = vo.getTitle();
					userNameTv.setText(vo.getUsername());
					nickNameTv.setText(vo.getName());
					// Stays 0 when gender is blank, so the picker then opens on "女" while the text
					// reads "暂无".
					int genderSelected = 0;
					if(StringUtils.isNotBlank(vo.getGender())){
						if(vo.getGender().equals("0")){
							genderSelected = 0;
							genderTv.setText("女");
							oldGender = "女";
						}else{
							genderSelected = 1;
							genderTv.setText("男");
							oldGender = "男";
						}
					}else{
						genderTv.setText("暂无");
					}
					initGenderPickerView(genderSelected);
					UserService.getProfessional(new ServiceCallBack<Dictionary>() {

						@Override
						public void onSuccess(String code, List<Dictionary> result,
								Integer totalSize, Integer pageNo) {
							// Assigned before initTitlePicerView so that the picker and its
							// listener index the same list.
							titles = (ArrayList<Dictionary>) result;
							int titleSelected = 0;
							if(StringUtils.isNotBlank(vo.getTitle())){
								// Linear search comparing each id, turned into text, with vo's
								// title, e.g. title "12" matches the entry whose id is 12; with no
								// match the label is left unchanged and the picker opens at index
								// 0.
								for (int i = 0; i < result.size(); i++) {
									if(vo.getTitle().equals(""+result.get(i).getId())){
										titleTv.setText(result.get(i).getDicName());
										titleSelected = i;
										break;
									}
								}
							}else{
								titleTv.setText("暂无");
							}
							initTitlePicerView(titleSelected);
						}
					});

				}
			}
		});
	}

	/**头衔列表*/
	private void initTitlePicerView(int selected){
		// Builds a non-cyclic title picker opened at the given index; it runs once for each
		// successful dictionary load.
		titlesOptions = new OptionsPickerView(this);
		titlesOptions.setPicker(titles);
		titlesOptions.setTitle("请选择");
		titlesOptions.setCyclic(false);
		titlesOptions.setCancelable(true);
		titlesOptions.setSelectOptions(selected);
		titlesOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				titleTv.setText(titles.get(options1).getPickerViewText());
				if(!(""+titles.get(options1).getId()).equals(oldTitle)){
					// Only the title argument is filled; name and gender are sent as empty
					// strings, and the reply is ignored.
					UserService.updateUserInfo(currentUser.getUserId(), "", "", titles.get(options1).getId()+"", new ServiceCallBack<String>() {

						@Override
						public void onSuccess(String code, String result) {
							
						}
					});
				}
				// Updated on every pick, so choosing the same title twice sends a single request.
				oldTitle = titles.get(options1).getId()+"";
			}
		});
	}

	/**性别列表*/
	private void initGenderPickerView(int selected){
		genderOptions = new OptionsPickerView(this);
		genderOptions.setPicker(genders);
		genderOptions.setTitle("请选择");
		genderOptions.setCyclic(false);
		genderOptions.setCancelable(true);
		genderOptions.setSelectOptions(selected);
		genderOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				genderTv.setText(genders.get(options1));
				if(!oldGender.equals(genders.get(options1))){
					// Maps the label back to the server code: "女" becomes "0", the other label
					// becomes "1".
					UserService.updateUserInfo(currentUser.getUserId(), "", genders.get(options1).equals("女")?"0":"1", "", new ServiceCallBack<String>() {

						@Override
						public void onSuccess(String code, String result) {
							
						}
					});
				}
				oldGender = genders.get(options1);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
			// The action bar's up arrow simply closes this screen.
			case android.R.id.home:
				finish();
				retValue = true;
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the name screen finishes without setting a result, hence the guard
		// before reading "name".
		String name = data != null ? data.getStringExtra("name") : null;
		switch (requestCode) {
		case 1:
			if(StringUtils.isNotBlank(name)){
				nickNameTv.setText(name);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)  {
			// Back first closes whichever picker is showing and consumes the event; only with no
			// picker open does it fall through to the default handling.
			if(titlesOptions != null && titlesOptions.isShowing()){
				titlesOptions.dismiss();
				return true;
			}
			if(genderOptions != null && genderOptions.isShowing()){
				genderOptions.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
