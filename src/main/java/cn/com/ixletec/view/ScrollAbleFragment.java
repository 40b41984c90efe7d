package cn.com.ixletec.view;

import android.support.v4.app.Fragment;

/**
 * 可滚动Fragment的基类，具体的滚动需要和xml布局对应，才能实现功能。
 */
public abstract class ScrollAbleFragment extends Fragment implements
		ScrollableHelper.ScrollableContainer {

}
