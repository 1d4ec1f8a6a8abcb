// Stand-in for the NetEase IM UI kit's online state content provider: an account's state as text.
package com.netease.nim.uikit;

public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}
