package com.talrevel.pzhdoctor;

/**
 * 可侧滑返回的Fragment基类，由attachToSwipeBack包裹内容
 */
public class BaseSwipeBackFragment extends BaseFragment {
}
