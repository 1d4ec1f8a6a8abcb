/*
 * Fills the more-functions row with one centered icon-and-title button per action, in list order.
 * Each click calls that action's onClick.
 */
package com.talrevel.pzhdoctor.widget.morefunction;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.widget.morefunction.action.BaseAction;

import java.util.List;

/**
 * 点“+”后显示的更多功能面板：每个操作一个按钮（图标和名称）
 */
public class ActionsPanel {

    public static void init(View view, List<BaseAction> actions) {
        // The passed view must contain a LinearLayout with this id.
        LinearLayout layout_moreFunction = (LinearLayout) view.findViewById(R.id.layout_moreFunction);
        // 重新初始化时先清掉旧的按钮
        layout_moreFunction.removeAllViews();
        for (final BaseAction action : actions) {
            TextView item = new TextView(view.getContext());
            item.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            item.setText(action.getTitleId());
            item.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not scaled by density.
            item.setPadding(0, 16, 0, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            // Width 0 with weight 1 gives every button an equal share of the row.
            layout_moreFunction.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
