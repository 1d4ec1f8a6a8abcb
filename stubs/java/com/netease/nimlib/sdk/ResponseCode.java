// Stand-in for the NetEase IM SDK's ResponseCode: the codes this stand-in answers with.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_ENONEXIST = 404;
    int RES_EPARAM = 414;
    int RES_TEAM_LIMIT = 801;
    int RES_TEAM_ENACCESS = 802;
    int RES_TEAM_ENOTEXIST = 803;
    int RES_EXCEPTION = 1000;
}
