package cn.com.ixletec.activity;

import android.support.v4.app.Fragment;

/**
 * 主页面标签页基类
 */
public class BaseFragment extends Fragment {
}
