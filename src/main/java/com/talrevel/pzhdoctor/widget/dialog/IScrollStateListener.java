/*
 * Listener with two no-argument callbacks, one tied to scroll state and one to reclaiming.
 */
package com.talrevel.pzhdoctor.widget.dialog;

public interface IScrollStateListener {
    /**
     * 当滚动到不可改变的时候,可以进行回收了
     */
    void onImmutable();

    void reclaim();
}
