/*
 * Shows up to nine message thumbnails in a custom grid. Nine ImageViews are created once and
 * reused. set loads thumbnails into the first of them, hides the rest, records the visible views
 * with their matching full-size URLs, and requests a layout. onMeasure and onLayout both size
 * cells with cellSize over the visible views. A click on a visible thumbnail passes copies of the
 * views and URLs to the Callback.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中的图片：最多 9 张，一张时显示大图，多张时每行 3 张。点击缩略图通过 Callback 交给看大图的控件
 */
public class MessagePicturesLayout extends FrameLayout implements View.OnClickListener {

	private static final int MAX_DISPLAY_COUNT = 9;
	private static final int COLUMNS = 3;

	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final List<ImageView> visibleViews = new ArrayList<ImageView>();
	private final List<String> urls = new ArrayList<String>();
	/**
	 * The gap between cells: 4dp in pixels, for example 8 at density 2.
	 */
	private final int space;
	private Callback callback;

	public MessagePicturesLayout(Context context) {
		this(context, null);
	}

	public MessagePicturesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		space = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setVisibility(GONE);
			imageView.setOnClickListener(this);
			imageViews.add(imageView);
			addView(imageView);
		}
		// The layout stays hidden until set receives pictures.
		setVisibility(GONE);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * 设置图片，thumbDataList 为缩略图地址，dataList 为大图地址；为空时隐藏
	 */
	public void set(List<String> thumbDataList, List<String> dataList) {
		// Both lists are cleared first, so data from an earlier call never lingers, even when the
		// new list is empty.
		visibleViews.clear();
		urls.clear();
		if (thumbDataList == null || thumbDataList.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// Thumbnails beyond the ninth are ignored.
		int count = Math.min(thumbDataList.size(), MAX_DISPLAY_COUNT);
		for (int i = 0; i < MAX_DISPLAY_COUNT; i++) {
			ImageView imageView = imageViews.get(i);
			if (i < count) {
				imageView.setVisibility(VISIBLE);
				ImageLoader.getInstance().displayImage(thumbDataList.get(i), imageView);
				visibleViews.add(imageView);
				// Falls back to the thumbnail URL when dataList is null or shorter, keeping urls
				// aligned with visibleViews by index.
				urls.add(dataList != null && i < dataList.size() ? dataList.get(i) : thumbDataList.get(i));
			} else {
				imageView.setVisibility(GONE);
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec whatever its mode; the height is computed from the
		// cells.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = visibleViews.size();
		int height = 0;
		if (count > 0) {
			int cell = cellSize(width, count);
			// Example: width 300, no padding, space 8. One picture gives a 200 cell and height
			// 200; four pictures give cells of (300 - 16) / 3 = 94 in 2 rows, so height is 2 * 94
			// + 8 = 196.
			int rows = count == 1 ? 1 : (count + COLUMNS - 1) / COLUMNS;
			height = rows * cell + (rows - 1) * space;
			int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			for (ImageView imageView : visibleViews) {
				imageView.measure(cellSpec, cellSpec);
			}
		}
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = visibleViews.size();
		if (count == 0) {
			return;
		}
		int cell = cellSize(right - left, count);
		for (int i = 0; i < count; i++) {
			// Placement is row by row: picture 3 (0-based) lands in column 0 of row 1.
			int x = getPaddingLeft() + (i % COLUMNS) * (cell + space);
			int y = getPaddingTop() + (i / COLUMNS) * (cell + space);
			visibleViews.get(i).layout(x, y, x + cell, y + cell);
		}
	}

	/**
	 * 一张图时占三分之二宽，多张时每行三张
	 */
	private int cellSize(int width, int count) {
		int content = width - getPaddingLeft() - getPaddingRight();
		if (count == 1) {
			return content * 2 / 3;
		}
		return (content - space * (COLUMNS - 1)) / COLUMNS;
	}

	@Override
	public void onClick(View v) {
		// Only thumbnails currently shown are reported; the copies keep the callback from changing
		// this layout's own lists.
		if (callback != null && visibleViews.contains(v)) {
			callback.onThumbPictureClick((ImageView) v, new ArrayList<ImageView>(visibleViews), new ArrayList<String>(urls));
		}
	}

	/**
	 * 缩略图点击回调
	 */
	public interface Callback {
		void onThumbPictureClick(ImageView clicked, List<ImageView> imageGroupList, List<String> urlList);
	}
}
