package com.talrevel.pzhdoctor;

/**
 * 主页各tab的Fragment基类，标题栏下留出状态栏
 */
public class BaseTabFragment extends BaseFragment {
}
