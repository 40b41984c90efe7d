package cn.com.ixletec;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost in place of Robolectric's stand-in, which reports a re-selected current tab
 * to the listener again where Android returns early: the app's tab listeners select the new tab
 * again, and would recurse without end. Its TabSpec is Android's own too.
 */
@Implements(TabHost.class)
public class PlatformTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }
}
