/*
 * A camera preview whose reversed-size option is fixed at construction and returned through
 * addReversedSizes.
 */
package cn.com.ixletec.view;

import android.app.Activity;

/**
 * 可选形状更多的相机预览：addReversedSizes 为 true 时，预览尺寸宽高互换后的比例也参与挑选，
 * 视图按选中的形状调整大小
 */
public class ResizableCameraPreview extends CameraPreview {

	private final boolean mAddReversedSizes;

	public ResizableCameraPreview(Activity activity, int cameraId, LayoutMode mode, boolean addReversedSizes) {
		super(activity, cameraId, mode);
		// Assigning after super() is enough because the superclass constructor never calls
		// addReversedSizes; it is first read in surfaceChanged.
		mAddReversedSizes = addReversedSizes;
	}

	@Override
	protected boolean addReversedSizes() {
		return mAddReversedSizes;
	}
}
