/*
 * Edits the four push parameters for PushPrepareActivity and returns them as the activity result.
 * Frame rate and bitrate are chosen in SeekBarActivity, whose value comes back in onActivityResult
 * keyed by its result code. Resolution and RTMP node are chosen in option pickers. The node picker
 * cannot be built until DWRtmpNodeTool finishes its speed test, so that callback converts the
 * nodes and routes the outcome through MyHandler, which creates the picker on the main thread.
 * Leaving by the home button or the back key calls backSetResult, which returns all four values
 * under the caller's result code.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.SpeedRtmpNodeVo;
import cn.com.ixletec.view.pickerview.OptionsPickerView;

import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;
import com.bokecc.sdk.mobile.push.tools.DWRtmpNodeTool;

import java.util.ArrayList;

/**
 * 推流设置
 */
public class PushSettingActivity extends BaseActivity {

    private RelativeLayout fpsLayout, bitrateLayout, speedLayout, resolutionLayout;

    /**
     * Extra keys shared with PushPrepareActivity, used for both the incoming values and the
     * returned result.
     */
    public static final String KEY_SET_FPS = "cc_push_set_fps";
    public static final String KEY_SET_BITRATE = "cc_push_set_bitrate";
    public static final String KEY_SET_RECOMMEND_INDEX = "cc_push_set_recommend_index";
    public static final String KEY_SET_RESOLUTION_INDEX = "cc_push_set_resolution_index";
    public static final String KEY_RESULT_CODE = "cc_push_set_result_code";

    /**
     * The fps and bitrate replies are told apart by the result code SeekBarActivity echoes back (0
     * or 1), not by these request codes.
     */
    private static final int REQUEST_CODE_FPS = 100;
    private static final int RESULT_CODE_FPS = 0;

    private static final int REQUEST_CODE_BITRATE = 101;
    private static final int RESULT_CODE_BITRATE = 1;

    /**
     * Result code supplied by the caller and reused in setResult so the caller can recognise the
     * reply.
     */
    private int preparResultCode;
    private int fps, bitrate;
    private int recommendIndex, resolutionIndex;

    private OptionsPickerView speedOptions, resolutionOptions;
    private TextView fpsTv, bitrateTv, speedTv, resolutionTv;
    /**
     * Labels indexed by resolutionIndex: 0 is 360P, 1 is 480P and 2 is 720P.
     */
    private ArrayList<String> resolutions = new ArrayList<String>();
    /**
     * Filled by the speed test; a position in this list is what recommendIndex refers to.
     */
    private ArrayList<SpeedRtmpNodeVo> speedRtmpNodes;

    /**
     * Created during field initialisation on the main thread, so posted runnables and messages run
     * there.
     */
    private Handler mHandler = new MyHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.live_push_setting, null);
        setContentView(view);
        TeacherApplication myApp = (TeacherApplication) getApplicationContext();
        myApp.addActivity(PushSettingActivity.this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("直播间设置");
        // A missing extra defaults to 0.
        fps = getIntent().getIntExtra(KEY_SET_FPS, 0);
        bitrate = getIntent().getIntExtra(KEY_SET_BITRATE, 0);
        recommendIndex = getIntent().getIntExtra(KEY_SET_RECOMMEND_INDEX, 0);
        resolutionIndex = getIntent().getIntExtra(KEY_SET_RESOLUTION_INDEX, 0);
        preparResultCode = getIntent().getIntExtra(KEY_RESULT_CODE, 0);

        initView();
        fpsTv.setText(Integer.toString(fps));
        bitrateTv.setText(Integer.toString(bitrate));
        // The resolution picker is ready at once; the node picker waits for the asynchronous speed
        // test started on the next line.
        initResolutionPickerView(resolutionIndex);
        getSpeedRtmpNodes(recommendIndex);
    }

    // 初始化测速结果选择对话框
    private void initSpeedPickerView(int selected) {
        // Called only from MyHandler after the speed test, so speedOptions stays null until then.
        // The click and back-key handlers check for that.
        speedOptions = new OptionsPickerView<SpeedRtmpNodeVo>(this);
        // 设置页面内容
        speedOptions.setPicker(speedRtmpNodes);
        speedOptions.setTitle("请选择");
        speedOptions.setCyclic(false);
        // 设置默认选中的测速结果
        speedOptions.setSelectOptions(selected);
        speedOptions.setCancelable(true);
        // 设置选择监听
        speedOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the position in speedRtmpNodes and becomes recommendIndex directly.
                speedTv.setText(speedRtmpNodes.get(options1).getDesc());
                recommendIndex = options1;
            }
        });
    }

    // 获取节点测速
    private void getSpeedRtmpNodes(final int selected) {

        // Each call starts a new list; nodes are appended in the order the tool reports them.
        speedRtmpNodes = new ArrayList<SpeedRtmpNodeVo>();
        DWRtmpNodeTool.testSpeedForRtmpNodes(new DWRtmpNodeTool.OnTestSpeedFinishListener() {
            @Override
            public void onFinish(ArrayList<SpeedRtmpNode> nodes) {
                // 此处按需转换
                for (SpeedRtmpNode node : nodes) {
                    // Copies every reported field into the app's own node class, which the picker
                    // displays.
                    SpeedRtmpNodeVo nodeVo = new SpeedRtmpNodeVo();
                    nodeVo.setComplete(node.isComplete());
                    nodeVo.setConnectTime(node.getConnectTime());
                    nodeVo.setDesc(node.getDesc());
                    nodeVo.setIndex(node.getIndex());
                    nodeVo.setNGBMode(node.isNGBMode());
                    nodeVo.setRecommend(node.isRecommend());
                    nodeVo.setRtmpPath(node.getRtmpPath());
                    nodeVo.setTimeOut(node.isTimeOut());
                    speedRtmpNodes.add(nodeVo);
                }
                // Switches to the main thread, which then sends message 1 to MyHandler with the
                // preselected position and its description. selected must be a valid position in
                // speedRtmpNodes; for example, 0 shows the first node's description.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //调用初始化方法必须在主线程执行
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle b = new Bundle();
                        b.putInt("selected", selected);
                        b.putString("fromMsg", speedRtmpNodes.get(selected).getDesc());
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                // 错误处理
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The failure message (what 2) is sent when no node was collected.
                        if (speedRtmpNodes.size() == 0) {
                            Message msg = new Message();
                            msg.what = 2;
                            Bundle b = new Bundle();
                            b.putString("fromMsg", "获取节点失败");
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        });
    }

    // 初始化分辨率选择对话框
    private void initResolutionPickerView(int selected) {

        // 选项1
        resolutions.add("360P");
        // 选项2
        resolutions.add("480P");
        // 选项3
        resolutions.add("720P");
        // selected must be 0, 1 or 2 to index the three labels; it also sets the picker's initial
        // position.
        resolutionTv.setText(resolutions.get(selected));
        resolutionOptions = new OptionsPickerView<String>(this);
        // 设置页面内容
        resolutionOptions.setPicker(resolutions);
        resolutionOptions.setTitle("请选择");
        resolutionOptions.setCyclic(false);
        // 设置默认选中的分辨率
        resolutionOptions.setSelectOptions(selected);
        resolutionOptions.setCancelable(true);
        // 设置选择监听
        resolutionOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                resolutionTv.setText(resolutions.get(options1));
                // The picker position becomes the resolution index returned to the caller.
                resolutionIndex = options1;
            }
        });
    }

    private void initView() {
        fpsLayout = (RelativeLayout) findViewById(R.id.fps_layout);
        fpsTv = (TextView) findViewById(R.id.fps_tv);
        bitrateLayout = (RelativeLayout) findViewById(R.id.bitrate_layout);
        bitrateTv = (TextView) findViewById(R.id.bitrate_tv);
        speedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
        speedTv = (TextView) findViewById(R.id.speed_tv);
        resolutionLayout = (RelativeLayout) findViewById(R.id.resolution_layout);
        resolutionTv = (TextView) findViewById(R.id.resolution_tv);

        fpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seekBarIntent = new Intent(PushSettingActivity.this, SeekBarActivity.class);
                Bundle bundle = new Bundle();
                // Frame-rate range is 10 to 30, starting at the current fps; the reply is matched
                // by RESULT_CODE_FPS.
                bundle.putInt(SeekBarActivity.KEY_MIN, 10);
                bundle.putInt(SeekBarActivity.KEY_MAX, 30);
                bundle.putInt(SeekBarActivity.KEY_VALUE, fps);
                bundle.putInt(SeekBarActivity.KEY_RESULT_CODE, RESULT_CODE_FPS);
                bundle.putString(SeekBarActivity.KEY_TITLE, "帧率");
                seekBarIntent.putExtras(bundle);
                startActivityForResult(seekBarIntent, REQUEST_CODE_FPS);
            }
        });

        bitrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent seekBarIntent = new Intent(PushSettingActivity.this, SeekBarActivity.class);
                Bundle bundle = new Bundle();
                // The bitrate range runs from 400 up to the session's maximum bitrate.
                bundle.putInt(SeekBarActivity.KEY_MIN, 400);
                bundle.putInt(SeekBarActivity.KEY_MAX, DWPushSession.getInstance().getMaxBitrate());
                bundle.putInt(SeekBarActivity.KEY_VALUE, bitrate);
                bundle.putInt(SeekBarActivity.KEY_RESULT_CODE, RESULT_CODE_BITRATE);
                bundle.putString(SeekBarActivity.KEY_TITLE, "码率");
                seekBarIntent.putExtras(bundle);
                startActivityForResult(seekBarIntent, REQUEST_CODE_BITRATE);
            }
        });

        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the speed test has created the picker.
                if (speedOptions != null) {
                    speedOptions.show();
                }
            }
        });

        resolutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resolutionOptions != null) {
                    resolutionOptions.show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK and null data are skipped. SeekBarActivity replies with the code it was given
        // (0 for fps, 1 for bitrate), and a missing value reads as 0. Example: a bitrate reply of
        // 800 sets bitrate to 800 and shows "800".
        if (resultCode == RESULT_OK || data == null) {
            return;
        }
        int value = data.getIntExtra(SeekBarActivity.KEY_CURRENT_VALUE, 0);
        String valueStr = Integer.toString(value);
        switch (resultCode) {
            case RESULT_CODE_FPS:
                fps = value;
                fpsTv.setText(valueStr);
                break;
            case RESULT_CODE_BITRATE:
                bitrate = value;
                bitrateTv.setText(valueStr);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The result must be set before finish so the caller receives it.
                backSetResult();
                this.finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 测速未完成时选择框尚未创建
            if (speedOptions != null && speedOptions.isShowing()) {
                speedOptions.dismiss();
                return true;
            } else if (resolutionOptions.isShowing()) {
                resolutionOptions.dismiss();
                return true;
            } else {
                backSetResult();
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends all four current values under preparResultCode. fps and bitrate keep their incoming
     * values unless a seek bar reply changed them.
     */
    private void backSetResult() {
        Intent setIntent = new Intent(PushSettingActivity.this,
                PushPrepareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SET_FPS, fps);
        bundle.putInt(KEY_SET_BITRATE, bitrate);
        bundle.putInt(KEY_SET_RECOMMEND_INDEX, recommendIndex);
        bundle.putInt(KEY_SET_RESOLUTION_INDEX, resolutionIndex);
        setIntent.putExtras(bundle);
        setResult(preparResultCode, setIntent);
    }


    /**
     * Runs on the main thread. Message 1 builds the node picker at the given position and shows
     * that node's description; message 2 shows the error text as a toast.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String fromMsg = b.getString("fromMsg");
            switch (msg.what) {
                case 1:
                    int currentSelected = b.getInt("selected");
                    initSpeedPickerView(currentSelected);
                    speedTv.setText(fromMsg);
                    break;
                case 2:
                    Toast.makeText(PushSettingActivity.this, fromMsg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
