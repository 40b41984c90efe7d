/*
 * Converts dp to pixels by multiplying by screen density and rounding: 10 dp at density 1.5 gives
 * 15.
 */
package cn.com.ixletec.view.dropdownmenu.filter.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtil {

    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
