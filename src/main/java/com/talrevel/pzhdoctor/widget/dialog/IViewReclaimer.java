/*
 * Single callback that hands the implementer a view to reclaim.
 */
package com.talrevel.pzhdoctor.widget.dialog;

import android.view.View;

public interface IViewReclaimer {
    void reclaimView(View view);
}
