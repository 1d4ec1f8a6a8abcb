/*
 * Hosts a single fragment that shows the image at the imgUrl extra, inside a swipe-back container
 * closed by swiping from the left edge.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.os.Bundle;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;

import me.yokeyword.fragmentation.SwipeBackLayout;

/**
 * 网络图片全屏预览（心电图），页面由 ImagePreviewFragment 显示
 */
public class ImagePreviewActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_back);

        // A missing extra yields null, which is passed to the fragment unchanged.
        String imgUrl = getIntent().getStringExtra("imgUrl");
        // 重建时 Fragment 已被恢复，不再重复加载
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, ImagePreviewFragment.newInstance(imgUrl));
        }

        // swipe back from the left edge
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
    }
}
