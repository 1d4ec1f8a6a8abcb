// Stand-in for the NetEase IM SDK's TeamService: teams live in the in-memory store, the logged-in
// account their creator and first member (who alone may dismiss it); a team holds at most
// MAX_MEMBERS accounts. Who was brought in reaches the members as a tip message in the team's chat.
package com.netease.nimlib.sdk.team;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeamService {
    public static final int MAX_MEMBERS = 200;

    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Set<String>> members = new LinkedHashMap<>();
    private int nextId = 1001;

    public InvocationFuture<Team> createTeam(Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                             String postscript, List<String> accounts) {
        String creator = NIMClient.getService(AuthService.class).getAccount();
        Set<String> all = new LinkedHashSet<>();
        all.add(creator);
        all.addAll(accounts);
        if (all.size() > MAX_MEMBERS) {
            return NimFuture.failed(ResponseCode.RES_TEAM_LIMIT);
        }
        Serializable name = fields == null ? null : fields.get(TeamFieldEnum.Name);
        Team team = new Team(String.valueOf(nextId++), name == null ? null : name.toString(), type, creator);
        team.setMemberCount(all.size());
        teams.put(team.getId(), team);
        members.put(team.getId(), all);
        Set<String> added = new LinkedHashSet<>(all);
        added.remove(creator);
        tip(team.getId(), creator, added);
        return NimFuture.success(team);
    }

    /** Adds accounts to a team; an empty list is a parameter error. */
    public InvocationFuture<Void> addMembers(String teamId, List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return NimFuture.failed(ResponseCode.RES_EPARAM);
        }
        Set<String> current = members.get(teamId);
        if (current == null) {
            return NimFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
        }
        Set<String> all = new LinkedHashSet<>(current);
        all.addAll(accounts);
        if (all.size() > MAX_MEMBERS) {
            return NimFuture.failed(ResponseCode.RES_TEAM_LIMIT);
        }
        all.removeAll(current);
        current.addAll(accounts);
        teams.get(teamId).setMemberCount(current.size());
        tip(teamId, NIMClient.getService(AuthService.class).getAccount(), all);
        return NimFuture.success(null);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        Set<String> current = members.get(teamId);
        if (current == null) {
            return NimFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
        }
        List<TeamMember> result = new ArrayList<>();
        for (String account : current) {
            result.add(new TeamMember(teamId, account));
        }
        return NimFuture.success(result);
    }

    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = teams.get(teamId);
        return team == null ? NimFuture.<Team>failed(ResponseCode.RES_TEAM_ENOTEXIST) : NimFuture.success(team);
    }

    /** A team event reaches its members as a tip in the team's chat. */
    private static void tip(String teamId, String by, Set<String> added) {
        if (added.isEmpty()) return;
        String text = by + " 邀请 " + TextUtils.join("、", added) + " 加入了群聊";
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTipMessage(teamId, SessionTypeEnum.Team, text), false);
    }

    /** The team as stored here, null when there is none. */
    public Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    /** The team as the server has it; a team not there (dismissed) is RES_TEAM_ENOTEXIST. */
    public InvocationFuture<Team> searchTeam(String teamId) {
        return queryTeam(teamId);
    }

    /** The team's member accounts, none for an unknown team (for the stand-in's other services). */
    public List<String> membersOf(String teamId) {
        Set<String> current = members.get(teamId);
        return current == null ? new ArrayList<String>() : new ArrayList<>(current);
    }

    /** The ids of the teams the account belongs to (for the stand-in's other services). */
    public List<String> teamIdsOf(String account) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : members.entrySet()) {
            if (entry.getValue().contains(account)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /** The teams the logged-in account belongs to, in the order they were made. */
    public InvocationFuture<List<Team>> queryTeamList() {
        List<Team> result = new ArrayList<>();
        for (String teamId : teamIdsOf(NIMClient.getService(AuthService.class).getAccount())) {
            result.add(teams.get(teamId));
        }
        return NimFuture.success(result);
    }

    /** Dismisses a team for all its members; only its creator may. */
    public InvocationFuture<Void> dismissTeam(String teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            return NimFuture.failed(ResponseCode.RES_TEAM_ENOTEXIST);
        }
        if (!team.getCreator().equals(NIMClient.getService(AuthService.class).getAccount())) {
            return NimFuture.failed(ResponseCode.RES_TEAM_ENACCESS);
        }
        teams.remove(teamId);
        members.remove(teamId);
        return NimFuture.success(null);
    }
}
