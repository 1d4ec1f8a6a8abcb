// Stand-in for the NetEase IM SDK's FriendService. The store keeps no friend requests, so the
// logged-in account's friends are the accounts it shares a team with.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;

public class FriendService {
    public boolean isMyFriend(String account) {
        String me = NIMClient.getService(AuthService.class).getAccount();
        if (account == null || me == null || account.equals(me)) return false;
        TeamService teams = NIMClient.getService(TeamService.class);
        for (String teamId : teams.teamIdsOf(me)) {
            if (teams.teamIdsOf(account).contains(teamId)) return true;
        }
        return false;
    }
}
