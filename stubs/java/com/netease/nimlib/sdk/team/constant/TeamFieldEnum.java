// Stand-in for the NetEase IM SDK's TeamFieldEnum: the team fields the app sets.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name
}
