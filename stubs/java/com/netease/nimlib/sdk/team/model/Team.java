// Stand-in for the NetEase IM SDK's Team: a team of the in-memory store (no icon is kept).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

public class Team {
    private final String id;
    private final String name;
    private final TeamTypeEnum type;
    private final String creator;
    private int memberCount;

    public Team(String id, String name, TeamTypeEnum type, String creator) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.creator = creator;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Always null in this stub, while the SDK's Team gives the team's icon URL when one is set.
     */
    public String getIcon() {
        return null;
    }

    public TeamTypeEnum getType() {
        return type;
    }

    public String getCreator() {
        return creator;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
