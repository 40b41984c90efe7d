/*
 * Scans QR codes from the camera preview. The camera and a decode HandlerThread are opened in
 * onResume and released in onPause. Preview starts once both the camera and the surface exist,
 * from whichever of onResume or surfaceCreated comes last. A single frame is requested with a
 * one-shot callback and decoded on the background thread. The main thread then either opens
 * ScanResultActivity with the text or asks for the next frame, so one frame at a time is in
 * flight.
 */
package cn.com.ixletec.view.zxing.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.home.ScanResultActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.VibratorUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫：打开相机预览，在后台线程逐帧识别二维码，识别出后震动提示，把内容交给签到结果页
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	/**
	 * This stops startPreview from starting twice when both onResume and surfaceCreated call it.
	 */
	private boolean previewing;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler();
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setTitle("扫一扫");
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// A new thread is started on each resume, because onPause quits the previous one.
		decodeHandler = new Handler(decodeThread.getLooper());
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
		}
		// This also covers Camera.open returning null when the device has no back-facing camera.
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// 页面为竖屏，后置相机转 90 度
		camera.setDisplayOrientation(90);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no further frame is delivered for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
		decodeThread.quit();
		// A null handler makes any frame that arrives later be dropped in onPreviewFrame.
		decodeHandler = null;
		super.onPause();
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
			return;
		}
		camera.startPreview();
		previewing = true;
		// The one-shot callback delivers a single frame; the next is requested only after that
		// frame is decoded.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 收到一帧预览（NV21 格式），交给解码线程
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decodeHandler == null || data == null) {
			return;
		}
		// The size is read before posting, so the decode thread needs only the bytes and the two
		// numbers.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null camera means the activity paused while decoding, so the result is
						// dropped.
						if (camera == null) {
							return;
						}
						if (text != null) {
							handleResult(text);
						} else {
							// 没识别出来，取下一帧
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * 从一帧中识别二维码，识别不出时返回 null
	 */
	private String decode(byte[] data, int width, int height) {
		// The whole frame is used unrotated. The first width*height bytes of NV21 are the
		// luminance plane, and setDisplayOrientation does not change the callback bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader is shared across frames, so it is reset after every attempt, whether it
			// succeeds or fails.
			reader.reset();
		}
	}

	/**
	 * 识别成功：震动提示，打开签到结果页
	 */
	private void handleResult(String text) {
		VibratorUtil.Vibrate(this, 200);
		Intent intent = new Intent(this, ScanResultActivity.class);
		// ScanResultActivity reads the text under the key qr_scan_result.
		intent.putExtra("qr_scan_result", text);
		startActivity(intent);
		// finish removes the scanner from the back stack, so Back does not return to it.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
