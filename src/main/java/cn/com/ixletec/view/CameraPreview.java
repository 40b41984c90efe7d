/*
 * Opens a camera of the requested facing in the constructor and, through SurfaceHolder callbacks,
 * shows its preview in this view. surfaceCreated attaches the surface. surfaceChanged picks the
 * supported preview size whose aspect ratio best matches the view, resizes the view according to
 * LayoutMode, rotates the preview to match the display and starts it. surfaceDestroyed stops and
 * releases the camera; once released, mCamera is null and later callbacks return early. Subclasses
 * can override addReversedSizes to widen the size search.
 */
package cn.com.ixletec.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览：打开指定朝向的相机，按视图大小选择预览尺寸，并按 LayoutMode 调整自身大小
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	/**
	 * FitToParent：完整显示预览，可能留边；NoBlank：占满父视图，可能裁掉一部分
	 */
	public enum LayoutMode {
		FitToParent, NoBlank
	}

	protected Activity mActivity;
	protected SurfaceHolder mHolder;
	protected Camera mCamera;
	/**
	 * Stays null when no camera had the requested facing, and setDisplayOrientation is then
	 * skipped.
	 */
	protected Camera.CameraInfo mCameraInfo;
	protected LayoutMode mLayoutMode;

	/**
	 * @param cameraId 相机朝向，Camera.CameraInfo.CAMERA_FACING_BACK 或 CAMERA_FACING_FRONT
	 */
	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mActivity = activity;
		mLayoutMode = mode;
		mHolder = getHolder();
		mHolder.addCallback(this);
		int id = findCamera(cameraId);
		try {
			// If opening fails, mCamera stays null and every callback returns without doing
			// anything.
			mCamera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera " + id + " failed", e);
		}
	}

	/**
	 * 找到该朝向的相机编号，找不到时按编号打开
	 */
	private int findCamera(int facing) {
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				mCameraInfo = info;
				return i;
			}
		}
		// Falls back to treating the facing value as a camera index; mCameraInfo is then left
		// unset.
		return facing;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// Uses the stored holder, which is the same holder this callback receives.
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
		}
	}

	/**
	 * 按 width x height 选择预览尺寸并开始预览；用保存的 SurfaceHolder，参数 holder 可以为 null
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A zero size would divide by zero in the ratio and scaling below.
		if (mCamera == null || width == 0 || height == 0) {
			return;
		}
		// The preview is stopped before the parameters change and is restarted at the end.
		mCamera.stopPreview();
		boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		Camera.Parameters parameters = mCamera.getParameters();
		// 相机的尺寸是横向的，竖屏时宽高互换后比较
		int targetWidth = portrait ? height : width;
		int targetHeight = portrait ? width : height;
		// Example: a portrait view of 1080x1920 gives a target of 1920x1080 and a ratio of 1.778;
		// a 1920x1080 size then has diff 0, while 1280x960 (ratio 1.333) has diff 0.444.
		float ratio = (float) targetWidth / targetHeight;
		Camera.Size best = null;
		boolean bestReversed = false;
		float bestDiff = Float.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		for (Camera.Size size : sizes == null ? new ArrayList<Camera.Size>() : sizes) {
			// 比例最接近的优先，比例相同时选大的
			for (int k = 0; k < (addReversedSizes() ? 2 : 1); k++) {
				boolean reversed = k == 1;
				float sizeRatio = reversed ? (float) size.height / size.width : (float) size.width / size.height;
				float diff = Math.abs(sizeRatio - ratio);
				// A size replaces the current best only if its ratio is closer by more than 0.01,
				// or within 0.01 and larger in area; diffs of 0.005 and 0.0 count as a tie, and
				// the bigger size wins.
				if (best == null || diff < bestDiff - 0.01f
						|| (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
					best = size;
					bestReversed = reversed;
					bestDiff = diff;
				}
			}
		}
		if (best != null) {
			// The camera always receives the size in its own orientation, even when the reversed
			// ratio was the one chosen.
			parameters.setPreviewSize(best.width, best.height);
			mCamera.setParameters(parameters);
			int previewWidth = bestReversed ? best.height : best.width;
			int previewHeight = bestReversed ? best.width : best.height;
			// In portrait the preview's long side runs along the view's height, so width and
			// height are swapped before scaling.
			if (portrait) {
				adjustLayout(previewHeight, previewWidth, width, height);
			} else {
				adjustLayout(previewWidth, previewHeight, width, height);
			}
		}
		// The orientation is set and the preview started even when no size was chosen.
		setDisplayOrientation();
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/**
	 * 停止预览并释放相机
	 */
	public void stop() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// Setting mCamera to null afterwards makes every later callback and stop call skip the
			// released camera.
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 选预览尺寸时，是否也按宽高互换后的比例挑选（用于相机安装方向与屏幕方向不一致的设备）；
	 * 选中互换的比例时，视图按互换后的形状调整，相机仍设原尺寸
	 */
	protected boolean addReversedSizes() {
		return false;
	}

	/**
	 * 按预览的宽高比和 LayoutMode 计算视图大小（预览宽高已按屏幕方向换算）
	 */
	private void adjustLayout(int previewWidth, int previewHeight, int availableWidth, int availableHeight) {
		// Example: a preview of 720x960 in 1080x1920 gives scales of 1.5 and 2.0. FitToParent uses
		// 1.5, giving 1080x1440; NoBlank uses 2.0, giving 1440x1920, which is larger than the
		// space and is cropped.
		float scaleWidth = (float) availableWidth / previewWidth;
		float scaleHeight = (float) availableHeight / previewHeight;
		float scale = mLayoutMode == LayoutMode.FitToParent ? Math.min(scaleWidth, scaleHeight)
				: Math.max(scaleWidth, scaleHeight);
		int layoutWidth = (int) (previewWidth * scale);
		int layoutHeight = (int) (previewHeight * scale);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Params are set only when the size differs, because setLayoutParams requests a new layout
		// that can resize the surface and lead to another surfaceChanged.
		if (params != null && (params.width != layoutWidth || params.height != layoutHeight)) {
			params.width = layoutWidth;
			params.height = layoutHeight;
			setLayoutParams(params);
		}
	}

	/**
	 * 按屏幕旋转角度和相机安装角度设置预览方向
	 */
	private void setDisplayOrientation() {
		if (mCameraInfo == null) {
			return;
		}
		int degrees = 0;
		// Maps the display rotation to degrees; ROTATION_0 leaves 0.
		switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result;
		// Examples: a front camera with orientation 270 at rotation 0 gives (360 - 270) % 360 =
		// 90; a back camera with orientation 90 at rotation 90 gives 0.
		if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置相机的预览是镜像的
			result = (360 - (mCameraInfo.orientation + degrees) % 360) % 360;
		} else {
			result = (mCameraInfo.orientation - degrees + 360) % 360;
		}
		mCamera.setDisplayOrientation(result);
	}
}
