package com.talrevel.pzhdoctor.widget.dialog;

/**
 * 列表项的ViewHolder基类，由TAdapterDelegate按位置选择
 */
public abstract class TViewHolder {
}
