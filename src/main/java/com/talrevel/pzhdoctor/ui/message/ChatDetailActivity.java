/*
 * Shows the members of a chat session in a grid. A one-to-one session lists the single user the
 * caller passed in, while a team session fetches its member list from the NIM team service and
 * refreshes the team adapter when the list arrives. onCreate sets the title, then initData reads
 * the extras and builds both adapters, and only then does initView choose an adapter, relying on
 * those fields. Callers launch the screen through startForResult, and a result from the add-member
 * screen is passed straight back to that caller before this screen closes.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.ChatDetailP2PAdapter;
import com.talrevel.pzhdoctor.adapter.ChatDetailTeamAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends BaseSwipeBackActivity {
    public static final String ACTION_DATA_SESSION_ID = "action.data.sessionId";
    public static final String ACTION_DATA_SESSION_TYPE = "action.data.sessionType";
    public static final int ADD_MEMBER_REQUEST_CODE = 101;
    public static final int ADD_MEMBER_RESULT_CODE = 201;
    private GridView gv_contacts;
    private List<TeamMember> teamMembers;
    private ChatDetailTeamAdapter adapterTeam;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private NimUserInfo nimUserInfo;
    private List<NimUserInfo> p2pMember;
    private ChatDetailP2PAdapter adapterP2P;

    /**
     * Starts the screen from a fragment so the result is delivered to that fragment's
     * onActivityResult; the activity serves only as the intent's context. The session type travels
     * as its int value, and the user info is put only when non-null.
     */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode, String sessionId, SessionTypeEnum sessionType, NimUserInfo nimUserInfo) {
        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putInt("sessionType", sessionType.getValue());
        if(nimUserInfo != null) {
            args.putSerializable("nimUserInfo", nimUserInfo);
        }
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_detail);
        setTitle();
        initData();
        initView();
    }

    private void setTitle() {
        initTitle(getString(R.string.chat_detail));
        imgbtn_title_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the add-member screen that carries data is handed on unchanged to whoever
        // started this screen, and this screen closes; any other result is ignored.
        if(requestCode == ADD_MEMBER_REQUEST_CODE && resultCode == ADD_MEMBER_RESULT_CODE) {
            if(data != null) {
                setResult(ADD_MEMBER_RESULT_CODE, data);
                finish();
            }
        }
    }

    private void initData() {
        sessionId = getIntent().getStringExtra("sessionId");
        // These keys match the ones written by startForResult; a missing type reads as -1 before
        // conversion.
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("sessionType", -1));
        nimUserInfo = (NimUserInfo) getIntent().getSerializableExtra("nimUserInfo");
        teamMembers = new ArrayList<>();
        // Both adapters wrap the lists held in these fields, so later changes to the lists reach
        // the grid through notifyDataSetChanged.
        adapterTeam = new ChatDetailTeamAdapter(this, teamMembers, sessionType);
        p2pMember = new ArrayList<>();
        adapterP2P = new ChatDetailP2PAdapter(this, p2pMember, sessionType);
    }

    private void initView() {
        gv_contacts = findView(R.id.gv_contacts);
        // Only P2P and Team sessions get an adapter; for any other type the grid stays empty.
        if(sessionType == SessionTypeEnum.P2P) {
            p2pMember.add(nimUserInfo);
            gv_contacts.setAdapter(adapterP2P);
        } else if(sessionType == SessionTypeEnum.Team) {
            gv_contacts.setAdapter(adapterTeam);
            getTeamMembers();
        }
    }

    private void getTeamMembers() {
        NIMClient.getService(TeamService.class)
                .queryMemberList(sessionId)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        // The callback parameter shadows the field, hence the qualified name. The
                        // field list is emptied and refilled in place, not replaced, because the
                        // team adapter keeps a reference to it.
                        if(ChatDetailActivity.this.teamMembers.size() > 0) {
                            ChatDetailActivity.this.teamMembers.clear();
                        }
                        ChatDetailActivity.this.teamMembers.addAll(teamMembers);
                        adapterTeam.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                        toast(R.string.network_unavailable);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        toast(R.string.network_unavailable);
                    }
                });
    }
}
