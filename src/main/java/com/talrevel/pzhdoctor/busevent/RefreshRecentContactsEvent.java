package com.talrevel.pzhdoctor.busevent;

/**
 * 刷新最近联系人
 */
public class RefreshRecentContactsEvent {
}
