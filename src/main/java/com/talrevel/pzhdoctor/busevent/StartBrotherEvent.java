/*
 * Event carrying the SupportFragment that the subscriber receiving it should start.
 */
package com.talrevel.pzhdoctor.busevent;

import me.yokeyword.fragmentation.SupportFragment;

public class StartBrotherEvent {

    public SupportFragment targetFragment;

    public StartBrotherEvent(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }

}
