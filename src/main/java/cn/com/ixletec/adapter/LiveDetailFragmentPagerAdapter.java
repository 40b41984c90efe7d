package cn.com.ixletec.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.ixletec.view.ScrollAbleFragment;

import java.util.List;

/**
 * 详情页 ViewPager 的 fragment 适配器：第 i 页是 fragmentList 的第 i 个 fragment，
 * 标题取 titleList 的第 i 个（供 PagerSlidingTabStrip 显示）。两个列表的顺序须一致。
 */
public class LiveDetailFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<ScrollAbleFragment> fragmentList;

	private List<String> titleList;

	public LiveDetailFragmentPagerAdapter(FragmentManager fm,
			List<ScrollAbleFragment> fragmentList, List<String> titleList) {
		super(fm);
		this.fragmentList = fragmentList;
		this.titleList = titleList;
	}

	@Override
	public ScrollAbleFragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titleList.get(position);
	}
}
