/*
 * Runs a countdown on a button: start disables it and shows the remaining seconds in grey on each
 * tick; normal finish or cancel re-enables it, turns it blue and restores the default text, and
 * only normal finish notifies the optional listener.
 */
package cn.com.ixletec.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

public class CountDownButtonHelper{
	private CountDownTimer countDownTimer;
	private Button button;
	private String defaultStr = "";
	private OnFinishListener listener;
	
	public CountDownButtonHelper(final Button button, final String defaultString, int max, int interval) {
		this.button = button;
		defaultStr = defaultString;
		// Both arguments are seconds; max 60 and interval 1 give a 60000 ms timer ticking every
		// 990 ms.
		countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onTick(long millisUntilFinished) {
				button.setTextColor(Color.parseColor("#8a8888"));
				// Adding 15 ms before integer division makes a tick slightly under a whole second
				// round up: 59990 ms left shows 60, not 59.
				button.setText((millisUntilFinished+15) / 1000+"秒后"+defaultString);//设置倒计时过程中，按钮中显示的内容
				Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished+15) / 1000);
			}

			@Override
			public void onFinish() {
				button.setTextColor(Color.parseColor("#34bbff"));
				button.setEnabled(true);
				button.setText(defaultString);//设置倒计时正常结束后，按钮中显示的内容
				// The listener is optional and cancel never reaches this call.
				if (listener != null){
					listener.finish();
				}
			}
		};
	}

	public void start(){
		button.setEnabled(false);
		countDownTimer.start();
	}

	public void cancel(){
		button.setEnabled(true);
		button.setTextColor(Color.parseColor("#34bbff"));
		button.setText(defaultStr);
		countDownTimer.cancel();
	}

	public void setOnFinishListener(OnFinishListener listener){
		this.listener = listener;
	}

	public interface OnFinishListener{
		void finish();
	}
}
