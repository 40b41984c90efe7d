/*
 * Picks the default slide animation resource for showing or hiding a dialog; only bottom gravity
 * has one.
 */
package cn.com.ixletec.view.pickerview.utils;

import android.view.Gravity;

import cn.com.ixletec.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Get default Animation resource for show and dismiss dialog
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            // Any other gravity yields -1, which is not a valid resource id, so callers must check
            // for it.
            default:
                return INVALID;
        }
    }
}
