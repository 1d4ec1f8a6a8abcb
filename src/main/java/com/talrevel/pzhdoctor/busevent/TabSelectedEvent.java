/*
 * Event object whose only field is the selected tab position.
 */
package com.talrevel.pzhdoctor.busevent;

/**
 * 主页选中tab的位置
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
