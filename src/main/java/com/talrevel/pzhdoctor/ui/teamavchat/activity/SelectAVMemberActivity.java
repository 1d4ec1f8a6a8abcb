/*
 * Lets the user pick contacts for a team audio/video call and hands their account ids to the
 * TeamAVChatAction that start() stored in a static field. onCreate builds the checked list and its
 * adapter, then the views, then embeds a contact list fragment. The fragment's check callbacks add
 * or remove contacts, refresh the grid and update the OK button count. OK reports the accounts and
 * sets setResult, so onDestroy only reports null when the screen closes any other way.
 */
package com.talrevel.pzhdoctor.ui.teamavchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.CheckedContactAdapter;
import com.talrevel.pzhdoctor.ui.contact.ContactListSMFragment;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.talrevel.pzhdoctor.widget.morefunction.action.TeamAVChatAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组音视频选人，在点击确定之前，只保存选中的联系人，并修改列表。
 *
 * 生命周期为：activity.onDestroy(){return null} -> action.onSelectedAccountsResult(null)
 */

public class SelectAVMemberActivity extends BaseSwipeBackActivity {
    /**
     * Static, so start() must run before the activity is created; initFragment, OK and onDestroy
     * all read it, and each start() call replaces it.
     */
    private static TeamAVChatAction action;
    private ContactListSMFragment contactListFragment;
    /**
     * Set only by the OK handler; it keeps onDestroy from sending a second, null result.
     */
    private boolean setResult = false;

    private List<ContactItem> checkedContacts;
    private CheckedContactAdapter checkedContactAdapter;

    private GridView gv_checkedContacts;
    private Button btn_ok;

    public static void start(TeamAVChatAction teamAVChatAction, Activity activity) {
        action = teamAVChatAction;
        activity.startActivity(new Intent(activity, SelectAVMemberActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_member);

        // initData must come first, because initView binds the grid to the adapter it creates.
        initData();
        initView();
        initFragment();
    }

    private void initData() {
        checkedContacts = new ArrayList<>();
        checkedContactAdapter = new CheckedContactAdapter(this, checkedContacts);
    }

    private void initView() {
        initTitle(getString(R.string.invite_member));
        imgbtn_title_back.setVisibility(View.VISIBLE);

        gv_checkedContacts = findView(R.id.gv_checkedContacts);
        gv_checkedContacts.setAdapter(checkedContactAdapter);

        btn_ok = findView(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accounts are passed in selection order, for example checking A, then B, then
                // unchecking A sends [B].
                action.onSelectedAccountsResult(getMembersList(checkedContacts));
                setResult = true;
                finish();
            }
        });
    }

    private void initFragment() {
        contactListFragment = ContactListSMFragment.newInstance(action.getAccount());
        contactListFragment.setSelectedContacts(new ArrayList<>());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rl_container, contactListFragment);
        // commitNow runs the add synchronously, so the fragment is attached before its check
        // listener is set.
        ft.commitNow();

        // 监听选中
        contactListFragment.setOnCheckListener(new ContactListSMFragment.OnCheckListener() {
            @Override
            public void onCheck(ContactItem item, boolean isChecked) {
                if (isChecked) {
                    checkedContacts.add(item);
                } else {
                    // List.remove(Object) drops the first element equal to item, so this depends
                    // on ContactItem's equality.
                    checkedContacts.remove(item);
                }
                // 刷新列表
                checkedContactAdapter.notifyDataSetChanged();
                // 更新确定按钮上的数字
                btn_ok.setText(getString(R.string.ok) + "(" + checkedContacts.size() + ")");
            }
        });
    }

    /**
     * Maps each contact to its account id in list order; an empty selection yields an empty list,
     * not null.
     */
    private ArrayList<String> getMembersList(List<ContactItem> checkedContacts) {
        ArrayList<String> checkedList = new ArrayList<>();
        for (ContactItem contactItem : checkedContacts) {
            checkedList.add(contactItem.getNimUserInfo().getAccount());
        }
        return checkedList;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Back or swipe-back closes without OK, so the action receives null.
        if(!setResult){
            action.onSelectedAccountsResult(null);
        }
    }



}
