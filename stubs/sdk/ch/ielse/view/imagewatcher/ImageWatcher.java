// Stand-in for the ImageWatcher library (ch.ielse.view.imagewatcher), not served by Maven Central:
// a small working replacement. The watcher is a full-window overlay on the activity; show() opens
// the tapped picture there (the group can be paged through) and a tap or Back closes it. Pictures
// are fetched through the app's Loader.
package ch.ielse.view.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Length of the open and close animations, in milliseconds. */
    private static final int ANIMATION_DURATION = 200;

    private final ViewPager pager;
    private int translucentStatus;
    private int errorImageRes;
    private Loader loader;
    private OnPictureLongPressListener onPictureLongPressListener;
    /** True from close() until the close animation has hidden the overlay. */
    private boolean closing;

    private ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the watcher of one activity. */
    public static class Helper {
        private final Activity activity;
        private int translucentStatus;
        private int errorImageRes;
        private Loader loader;

        private Helper(Activity activity) {
            this.activity = activity;
        }

        public static Helper with(Activity activity) {
            return new Helper(activity);
        }

        /** Offset subtracted from the thumbnail's Y where the open animation starts (0 when the status bar is translucent). */
        public Helper setTranslucentStatus(int translucentStatus) {
            this.translucentStatus = translucentStatus;
            return this;
        }

        /** Picture shown when a load fails. */
        public Helper setErrorImageRes(int errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        public Helper setLoader(Loader loader) {
            this.loader = loader;
            return this;
        }

        /** Adds a hidden watcher over the whole window of the activity and returns it. */
        public ImageWatcher create() {
            ImageWatcher watcher = new ImageWatcher(activity);
            watcher.translucentStatus = translucentStatus;
            watcher.errorImageRes = errorImageRes;
            watcher.loader = loader;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(watcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return watcher;
        }
    }

    /** Fetches the picture at url and reports through lc. */
    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, String url, int pos);
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.onPictureLongPressListener = listener;
    }

    /**
     * Opens the pictures of urlList over the activity at the position of the clicked thumbnail
     * in imageGroupList, growing out of that thumbnail.
     */
    public void show(ImageView clicked, List<ImageView> imageGroupList, List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        int position = imageGroupList == null ? -1 : imageGroupList.indexOf(clicked);
        if (position < 0 || position >= urlList.size()) {
            position = 0;
        }
        closing = false;
        pager.setAdapter(new PictureAdapter(new ArrayList<String>(urlList)));
        pager.setCurrentItem(position, false);
        bringToFront();
        setVisibility(VISIBLE);

        // Grow from the thumbnail: its centre, in this overlay's coordinates, is the pivot.
        int width = getWidth();
        int height = getHeight();
        if (clicked != null && width > 0 && height > 0) {
            int[] thumb = new int[2];
            int[] self = new int[2];
            clicked.getLocationOnScreen(thumb);
            getLocationOnScreen(self);
            pager.setPivotX(thumb[0] - self[0] + clicked.getWidth() / 2f);
            pager.setPivotY(thumb[1] - self[1] - translucentStatus + clicked.getHeight() / 2f);
            pager.setScaleX(Math.max(0.1f, clicked.getWidth() / (float) width));
            pager.setScaleY(Math.max(0.1f, clicked.getHeight() / (float) height));
        }
        setAlpha(0f);
        animate().cancel();
        animate().alpha(1f).setDuration(ANIMATION_DURATION);
        pager.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION);
    }

    /**
     * Closes the watcher when it is open. Returns true when this back press was used for that,
     * false when the watcher was not showing.
     */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE || closing) {
            return false;
        }
        close();
        return true;
    }

    private void close() {
        closing = true;
        animate().cancel();
        animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // show() may have reopened the watcher meanwhile
                if (closing) {
                    setVisibility(GONE);
                    pager.setAdapter(null);
                    closing = false;
                }
            }
        });
    }

    /** Loads one url into one page through the app's Loader. */
    private void load(final ImageView page, String url) {
        if (loader == null) {
            showError(page, null);
            return;
        }
        loader.load(getContext(), url, new LoadCallback() {
            @Override
            public void onResourceReady(Bitmap resource) {
                page.setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                page.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                showError(page, errorDrawable);
            }
        });
    }

    private void showError(ImageView page, Drawable errorDrawable) {
        if (errorImageRes != 0) {
            page.setImageResource(errorImageRes);
        } else {
            page.setImageDrawable(errorDrawable);
        }
    }

    /** One full-screen page per url; a tap closes the watcher, a long press goes to the listener. */
    private class PictureAdapter extends PagerAdapter {
        private final List<String> urls;

        PictureAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackPressed();
                }
            });
            page.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onPictureLongPressListener == null) {
                        return false;
                    }
                    onPictureLongPressListener.onPictureLongPress(page, urls.get(position), position);
                    return true;
                }
            });
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            load(page, urls.get(position));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
