package cn.com.ixletec;

import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost, made to select tabs as the platform does: choosing the tab that is already
 * current changes nothing and calls no listener (the app's tab listeners select the new tab again).
 */
@Implements(TabHost.class)
public class PlatformTabHostShadow extends ShadowTabHost {

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        if (index != getCurrentTab()) {
            super.setCurrentTab(index);
        }
    }

    @Implementation
    @Override
    protected void setCurrentTabByTag(String tag) {
        if (!tag.equals(getCurrentTabTag())) {
            super.setCurrentTabByTag(tag);
        }
    }
}
