/*
 * Lets the user pick contacts and then either create a new team from them or add them to an
 * existing team, handing the resulting session back to the calling screen. A caller starts it
 * through one of the startForResult methods, passing the current members and a session type.
 * onCreate turns those members into pre-selected ContactItems, hosts ContactListSMFragment, and
 * tracks its check events in two lists. The confirm button branches on the session type: P2P opens
 * a team-name dialog and then createTeam with every checked contact, while Team calls addInTeam
 * with only the newly checked ones. On success, both paths set ADD_MEMBER_RESULT_CODE with the
 * session id and type, then finish.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.CheckedContactAdapter;
import com.talrevel.pzhdoctor.ui.contact.ContactListSMFragment;
import com.talrevel.pzhdoctor.utils.AppUtils;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加群成员
 */

public class AddMemberActivity extends BaseSwipeBackActivity {

    /**
     * Launches the P2P variant with no teamId, so the confirm button leads to team creation; the
     * members list is put in the bundle as a Serializable, so the list passed in has to be
     * serializable.
     */
    public static void startForResult(Activity activity, int requestCode, List<NimUserInfo> userInfos, SessionTypeEnum sessionType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfos", (Serializable) userInfos);
        bundle.putInt("sessionType", sessionType.getValue());

        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the P2P variant plus teamId, which the Team path needs because addInTeam sends it to
     * addMembers.
     */
    public static void startForResult(Activity activity, int requestCode, List<NimUserInfo> userInfos, SessionTypeEnum sessionType, String teamId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfos", (Serializable) userInfos);
        bundle.putInt("sessionType", sessionType.getValue());
        bundle.putString("teamId", teamId);

        Intent intent = new Intent(activity, AddMemberActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private ContactListSMFragment contactListFragment;
    private GridView gv_checkedContacts;
    private CheckedContactAdapter checkedContactAdapter;
    private Button btn_ok;

    private SessionTypeEnum sessionType;
    private String teamId;// 群id，当sessionType为群的时候使用

    private List<ContactItem> contactItemsSelected = new ArrayList<>();// 已经有的人
    private List<ContactItem> checkedContactsAddIn = new ArrayList<>();// 当前选中的新增人
    private List<ContactItem> checkedContacts = new ArrayList<>();// 当前选中的所有人(包含已经有的人和用户选的新增人)


    /**
     * Clears and refills the target list only when the source is non-null, so a missing extra
     * leaves the target list as it was (empty at startup); each user is wrapped in a new
     * ContactItem.
     */
    private void nimUsers2Contacts(List<NimUserInfo> nimUserInfos, List<ContactItem> contactItems) {
        if (nimUserInfos != null) {
            contactItems.clear();
            for (NimUserInfo user : nimUserInfos) {
                ContactItem item = new ContactItem();
                item.setNimUserInfo(user);
                contactItems.add(item);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_member);

        // A missing extra falls back to -1; when the resolved type is neither P2P nor Team, the
        // confirm button does nothing.
        sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("sessionType", -1));
        teamId = getIntent().getStringExtra("teamId");

        // 已经有的人
        List<NimUserInfo> temp = (List<NimUserInfo>) getIntent().getSerializableExtra("userInfos");
        nimUsers2Contacts(temp, contactItemsSelected);

        // 联系人列表 fragment
        contactListFragment = ContactListSMFragment.newInstance(null);
        // The existing members are handed to the fragment before it is committed, so it can show
        // them as already selected.
        contactListFragment.setSelectedContacts(contactItemsSelected);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rl_container, contactListFragment);
        // commitNow attaches the fragment synchronously, before the check listener and views are
        // set up below.
        ft.commitNow();
        // 监听选中状态的变化
        contactListFragment.setOnCheckListener(new ContactListSMFragment.OnCheckListener() {
            @Override
            public void onCheck(ContactItem contactItem, boolean check) {
                // This listener uses checkedContactAdapter and btn_ok, which initView assigns only
                // after the listener is registered, so it depends on no check event arriving
                // before onCreate finishes.
                if (check) {// 选中
                    checkedContacts.add(contactItem);
                    checkedContactsAddIn.add(contactItem);
                } else {
                    checkedContacts.remove(contactItem);
                    checkedContactsAddIn.remove(contactItem);
                }

                checkedContactAdapter.notifyDataSetChanged();
                // The count includes existing members; for example, with 2 existing members and 1
                // newly checked contact, the label reads the ok text plus "(3)".
                btn_ok.setText(getString(R.string.ok) + "(" + checkedContacts.size() + ")");
            }
        });

        // The listener above and the confirm button both rely on initView running after the
        // fragment and the lists are set up.
        setTitle();
        initData();
        initView();
    }

    private void setTitle() {
        initTitle(getString(R.string.add_member));
        imgbtn_title_back.setVisibility(View.VISIBLE);
    }

    private void initData() {

    }

    private void initView() {
        // 显示选中的人头像信息
        checkedContacts.addAll(contactItemsSelected);
        checkedContactAdapter = new CheckedContactAdapter(this, checkedContacts);
        gv_checkedContacts = findView(R.id.gv_checkedContacts);
        gv_checkedContacts.setAdapter(checkedContactAdapter);

        // 确定按钮
        btn_ok = findView(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sessionType == SessionTypeEnum.P2P) {// 选人创建群
                    createTeamDialog();
                } else if (sessionType == SessionTypeEnum.Team) {// 选人加入群
                    addInTeam();
                }
            }
        });
    }

    /**
     * Kept as a field so the dialog's button listeners can dismiss it; it is replaced on each
     * createTeamDialog call.
     */
    private Dialog dialog;

    /**
     * 创建群前对话框，让用户自己输入群名称
     */
    private void createTeamDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_create_team, null);
        final EditText et_teamName = (EditText) view.findViewById(R.id.et_teamName);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog关闭
                dialog.dismiss();
                AppUtils.hideSoftInput(et_teamName);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建群
                String teamName = et_teamName.getText().toString().trim();
                // The name is trimmed first, so a whitespace-only name is rejected and the dialog
                // stays open.
                if (TextUtils.isEmpty(teamName)) {
                    toast(R.string.please_input_team_name);
                } else {
                    // dialog关闭
                    AppUtils.hideSoftInput(et_teamName);
                    dialog.dismiss();
                    createTeam(teamName);
                }
            }
        });
        // Non-cancelable, so only the dialog's own cancel and ok buttons close it, and both also
        // hide the keyboard.
        dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.setup_team_name))
                .setView(view).setCancelable(false).create();
        dialog.show();
        // The keyboard is requested after show() so that the input field is already on screen.
        AppUtils.showSoftInput(this, et_teamName);
    }

    /**
     * 创建讨论组
     *
     * @param teamName 群名称
     */
    private void createTeam(String teamName) {
        // The progress dialog is dismissed in each of the three callbacks, so no outcome leaves it
        // showing.
        showProgressDialog(false);
        TeamTypeEnum type = TeamTypeEnum.Normal; // 讨论组
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, teamName);
        // Sends the accounts of every checked contact, including the members passed in, as the
        // initial members, together with the name field and an empty third argument.
        NIMClient.getService(TeamService.class)
                .createTeam(fields, type, "", getMembersList(checkedContacts))
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team param) {
                        dismissProgressDialog();
                        toast(R.string.team_create_success);

                        // 关闭自己，同时返回结果给上一个页面
                        Bundle data = new Bundle();
                        data.putString("action.data.sessionId", param.getId());
                        data.putInt("action.data.sessionType", SessionTypeEnum.Team.getValue());
                        // Reuses the launching intent, so its original extras go back along with
                        // the new session id and type.
                        Intent intent = getIntent();
                        intent.putExtras(data);
                        // The same result code is used on both the create path and the add path.
                        setResult(ChatDetailActivity.ADD_MEMBER_RESULT_CODE, intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissProgressDialog();
                        // RES_TEAM_LIMIT gets its own capacity message; every other failure code
                        // and any exception show the generic failure text.
                        if (code == ResponseCode.RES_TEAM_LIMIT) {// 人太多
                            toast(R.string.over_team_member_capacity);
                        } else {
                            toast(R.string.team_create_fail);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                        toast(R.string.team_create_fail);
                    }
                });
    }

    /**
     * Maps contacts to account ids in list order; each item must carry a NimUserInfo, because its
     * account is read without a null check.
     */
    private List<String> getMembersList(List<ContactItem> contactItems) {
        List<String> result = new ArrayList<>();
        for (ContactItem contactItem : contactItems) {
            result.add(contactItem.getNimUserInfo().getAccount());
        }
        return result;
    }

    /**
     * 加人
     */
    private void addInTeam() {
        showProgressDialog(false);
        // Only the contacts checked in this screen are sent, since the members passed in are
        // already in the team; if nothing new was checked, an empty list is sent.
        List<String> members = getMembersList(checkedContactsAddIn);
        NIMClient.getService(TeamService.class).addMembers(teamId, members).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                dismissProgressDialog();
                toast(R.string.add_in_success);

                // 关闭自己，同时返回结果给上一个页面
                Bundle data = new Bundle();
                data.putString("action.data.sessionId", teamId);
                // This path is reached only when sessionType is Team, so the returned type matches
                // the team session id.
                data.putInt("action.data.sessionType", sessionType.getValue());
                Intent intent = getIntent();
                intent.putExtras(data);
                // Uses the same result code as the create path, so the caller tells the two apart
                // by the returned session data rather than by the code.
                setResult(ChatDetailActivity.ADD_MEMBER_RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onFailed(int code) {
                dismissProgressDialog();
                if (code == ResponseCode.RES_TEAM_LIMIT) {// 人太多
                    toast(R.string.over_team_member_capacity);
                } else {
                    toast(R.string.add_in_fail);
                }
            }

            @Override
            public void onException(Throwable exception) {
                dismissProgressDialog();
                toast(R.string.add_in_fail);
            }
        });
    }
}
