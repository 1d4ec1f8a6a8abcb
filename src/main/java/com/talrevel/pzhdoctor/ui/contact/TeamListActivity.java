/*
 * Lists the teams the logged-in user has joined, opens a team chat on tap and offers team
 * dismissal on long press. onCreate builds the teams list and its adapter, binds them to the
 * ListView, then queries the team service, whose callback refills the same teams list in place.
 * Both list listeners index into teams by position, so they stay in step with what the adapter
 * shows. A successful dismissal runs the query again so the removed team drops out of the list.
 */
package com.talrevel.pzhdoctor.ui.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.TeamListAdapter;
import com.talrevel.pzhdoctor.ui.message.ChatActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表界面
 */
public class TeamListActivity extends BaseSwipeBackActivity {
    private ListView lv_team;
    private List<Team> teams;
    private TeamListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_team_list);

        // initData must come before initView, because the ListView is bound to the adapter created
        // there.
        initData();
        initView();

        getTeamList();
    }

    private void initData() {
        teams = new ArrayList<Team>();
        adapter = new TeamListAdapter(this, teams);
    }

    private void initView() {
        initTitle(getString(R.string.row_group));
        imgbtn_title_back.setVisibility(View.VISIBLE);

        lv_team = findView(R.id.lv_team);
        lv_team.setAdapter(adapter);
        lv_team.setOnItemClickListener(itemClickListener);
        lv_team.setOnItemLongClickListener(itemLongClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!BaseApplication.isLogin()) {
                toast(R.string.not_login);
            } else {
                // 前往对应的群聊
                Intent intent = new Intent(TeamListActivity.this, ChatActivity.class);
                // The team id serves as the chat session id, paired with the team session type so
                // ChatActivity opens a group conversation.
                intent.putExtra("sessionId", teams.get(position).getId());
                intent.putExtra("sessionType", SessionTypeEnum.Team.getValue());
                startActivity(intent);
                // Closes this list so that going back from the chat does not return here.
                finish();
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            showSelectorDialog(teams.get(position));
            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        }
    };

    private void getTeamList() {
        // When logged out, the list stays as it was and no request is sent.
        if (!BaseApplication.isLogin()) {
            toast(R.string.not_login);
        } else {
            showIndeterminateDialog();
            NIMClient.getService(TeamService.class).queryTeamList()
                    .setCallback(new RequestCallback<List<Team>>() {
                        @Override
                        public void onSuccess(List<Team> param) {
                            dismissIndeterminateDialog();
                            if (param != null && param.size() > 0) {
                                // Cleared and refilled in place because the adapter holds this
                                // same list.
                                teams.clear();
                                teams.addAll(param);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 列表为空时清掉已删除的群
                                teams.clear();
                                adapter.notifyDataSetChanged();
                                toast(R.string.not_join_group);
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            dismissIndeterminateDialog();
                            // Failure and exception are handled the same way: the spinner closes,
                            // a generic network toast shows and the old list is kept.
                            toast(R.string.network_unavailable);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            dismissIndeterminateDialog();
                            toast(R.string.network_unavailable);
                        }
                    });
        }
    }

    private void showSelectorDialog(final Team team) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setItems(R.array.team_list_long_click, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first entry of the team_list_long_click array does anything;
                        // any other choice just closes the dialog.
                        if (which == 0) {
                            deleteTeam(team);
                        }
                    }
                })
                .create()
                .show();
    }

    private void deleteTeam(Team team) {
        showProgressDialog(false);
        // Asks the team service to dismiss the chosen team by its id, behind a progress dialog.
        NIMClient.getService(TeamService.class).dismissTeam(team.getId())
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dismissProgressDialog();
                        toast(R.string.delete_team_success);
                        // Reloads from the service instead of removing the row locally, so the
                        // shown list matches what the service returns.
                        getTeamList();
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissProgressDialog();
                        // On failure the list is not reloaded, so the team stays shown.
                        toast(R.string.delete_team_fail);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                        toast(R.string.delete_team_fail);
                    }
                });
    }

}
