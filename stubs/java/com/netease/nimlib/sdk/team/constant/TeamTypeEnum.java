// Stand-in for the NetEase IM SDK's TeamTypeEnum: the team types the app creates.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal
}
