/*
 * Shows the signed-in user's contacts as a list with a side letter index, with fixed entry rows
 * chosen by role at the top and patient rows below. Patients from a server response, or from a
 * local database merged with newly fetched ones, go through patients2Contacts, which rebuilds the
 * backing list. They then go through sortContacts, whose completion callback refreshes the
 * adapter, rebuilds the letter index and snapshots the sorted list into contactItemsCopy.
 * searchContact filters that snapshot back into contactItems. Tapping a row opens an entry
 * activity or a patient's details, and long-pressing a patient offers to call the patient's phone,
 * asking for the call permission first when it is missing.
 */
package com.talrevel.pzhdoctor.ui.contact;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenu;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuCreator;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuItem;
import com.handmark.pulltorefresh.library.swipemenulistview.SwipeMenuListView;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.ContactListAdapter;
import com.talrevel.pzhdoctor.database.ContactSql;
import com.talrevel.pzhdoctor.database.OperationContactTimeSql;
import com.talrevel.pzhdoctor.model.PatientModel;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.net.VolleyErrorListener;
import com.talrevel.pzhdoctor.ui.message.PatientInfoActivity;
import com.talrevel.pzhdoctor.utils.DateUtil;
import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.talrevel.pzhdoctor.utils.ScreenUtils;
import com.talrevel.pzhdoctor.widget.contact.ContactDataList;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.talrevel.pzhdoctor.widget.letterview.LetterIndexView;
import com.talrevel.pzhdoctor.widget.letterview.LivIndex;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.OnlineStateChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 通讯录
 * 侧边拖动实现字母快速定位
 */
public class ContactListFragment extends BaseFragment {

    private ListView lv_contacts;
    private LetterIndexView liv_index;
    private ImageView imgBackLetter;
    private TextView litterHit;

    /**
     * Set by the incremental fetch just before the database query starts, and read by
     * queryAllContactsResult when that query returns; it stays null when the response carried no
     * patients.
     */
    private List<PatientModel> newPatients; //新添加病人

    private ContactDataList contactDataList;
    /**
     * The adapter is built around contactItems itself, so every update clears and refills that
     * list in place; assigning a new list to the field would leave the adapter showing the old
     * one.
     */
    private ContactListAdapter contactListAdapter;
    private List<ContactItem> contactItems;
    /**
     * Sorted snapshot of the full list, top rows included; searchContact filters from it and
     * restores it when the query is cleared.
     */
    private List<ContactItem> contactItemsCopy;
    /**
     * Replaced with a new instance after every full sort, because its indexes come from the
     * freshly sorted contactDataList.
     */
    private LivIndex litterIdx;  //侧边拖动索引

    /**
     * Used only for the name search; the two fetch methods build their own ContactApi each time.
     */
    private ContactApi contactApi;
    private ContactSql contactSql;
    private OperationContactTimeSql operationContactTimeSql;

    /**
     * Cleared and refilled rather than reassigned, and handed as Serializable extras to the kefu
     * and doctor list activities when their rows are tapped.
     */
    private List<UserInfoModel> kefulist;
    private List<UserInfoModel> doctorlist;
    private String callPhoneNum; //待授权后拨打的号码

    public static ContactListFragment newInstance() {
        // The arguments bundle is empty; it is set only so the fragment carries a non-null bundle.
        Bundle args = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data and adapter are set up before the online-state listener is registered, because that
        // listener calls notifyDataSetChanged on the adapter.
        initData();
        registerOnlineStateChangeListener(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        initView(view);
        return view;
    }

    private void initData() {
        contactItems = new ArrayList<>();
        contactItemsCopy = new ArrayList<>();
        // Must run after both lists exist, since it appends the top rows to contactItems and
        // copies them into contactItemsCopy; the adapter then starts out showing just those rows.
        initContactList();
        contactDataList = new ContactDataList();
        contactListAdapter = new ContactListAdapter(getActivity(), contactItems);
        kefulist = new ArrayList<>();
        doctorlist = new ArrayList<>();
        contactSql = new ContactSql(_mActivity);
        contactSql.setOperationListener(contactSqlListener);
        operationContactTimeSql = new OperationContactTimeSql(_mActivity);
        contactApi = new ContactApi(_mActivity);
    }

    /**
     * 初始化页面元素
     */
    private void initView(View view) {
        lv_contacts = (ListView) view.findViewById(R.id.lv_contacts);
        lv_contacts.setAdapter(contactListAdapter);
        lv_contacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only patient rows respond; top rows have no patient, so for them the long press
                // is consumed and does nothing.
                PatientModel pm = contactItems.get(position).getPatient();
                if (pm != null) {
                    String phoneNum = pm.getMobilePhone();
                    if (!TextUtils.isEmpty(phoneNum)) {
                        showCallDialog(phoneNum);
                    } else {
                        toast(R.string.this_user_not_bind_phone);
                    }
                }

                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Top rows are recognised by comparing their id with the row name strings; any row
                // that matches none of them is treated as a patient row.
                if (contactItems.get(position).getId().equals(getString(R.string.row_group))) {
                    Intent intent = new Intent(getActivity(), TeamListActivity.class);
                    startActivity(intent);
                } else if (contactItems.get(position).getId().equals(getString(R.string.row_community_kefu))) {
                    Intent intent = new Intent(getActivity(), CommunityKefuListActivity.class);
                    intent.putExtra("kefuList", (Serializable) kefulist);
                    startActivity(intent);
                } else if (contactItems.get(position).getId().equals(getString(R.string.row_community_doctors))) {
                    Intent intent = new Intent(getActivity(), CommunityDoctorListActivity.class);
                    intent.putExtra("doctorList", (Serializable) doctorlist);
                    startActivity(intent);
                } else {
                    if (!BaseApplication.isLogin()) {
                        toast(R.string.not_login);
                    } else {
                        // The final true is passed to PatientInfoActivity.newInstance along with
                        // the patient's person id.
                        _mActivity.startActivity(PatientInfoActivity.newInstance(_mActivity,
                                contactItems.get(position).getPatient().getPersonId(),
                                true));
                    }
                }

            }
        });

        liv_index = (LetterIndexView) view.findViewById(R.id.liv_index);
        liv_index.setNormalColor(getResources().getColor(R.color.contacts_letters_color));

        imgBackLetter = (ImageView) view.findViewById(R.id.img_hit_letter);
        litterHit = (TextView) view.findViewById(R.id.tv_hit_letter);
    }

    private void showCallDialog(final String phoneNum) {
        // The dialog cannot be cancelled by back or an outside tap, so the user must pick OK or
        // cancel; the message is the call string followed by the number and a question mark.
        new AlertDialog.Builder(_mActivity)
                .setTitle(R.string.prompt)
                .setMessage(getString(R.string.call) + phoneNum + "?")
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!PermissionUtil.checkPermission(_mActivity, Manifest.permission.CALL_PHONE)) {
                            // The number is kept in a field because the permission result arrives
                            // later in onRequestPermissionsResult, which dials it then.
                            callPhoneNum = phoneNum;
                            PermissionUtil.requestPermissionFragment(ContactListFragment.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, PermissionUtil.REQUEST_CODE_CALL_PHONE);
                            return;
                        }
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly without opening the dialer, and
                        // requires the CALL_PHONE permission, asked for above when missing.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request, an empty result array or any other request code leaves the call
        // undialled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, the number confirmed in the call dialog is dialled.
        if (requestCode == PermissionUtil.REQUEST_CODE_CALL_PHONE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhoneNum)));
        }
    }

    /**
     * 根据用户角色类型添加通讯录顶部入口
     */
    private void initContactList() {
        //在通讯录中添加常用入口
        UserInfoModel user = BaseApplication.getAppUser();
        // A role type of "1" gets the contact_list_top_item rows, and every other role, or no
        // signed-in user, gets the doctor_contact_list_top_item rows.
        if ((user != null) && (user.getRoletype().equals("1"))) {
            String[] topItems = getResources().getStringArray(R.array.contact_list_top_item);
            for (String topItem : topItems) {
                ContactItem contactItem = new ContactItem();
                // The row's id is the display string itself, which the click handler and
                // searchContact both match against.
                contactItem.setId(topItem);
                contactItem.setShowId(false);
                contactItems.add(contactItem);
            }
        } else {
            String[] topItems = getResources().getStringArray(R.array.doctor_contact_list_top_item);
            for (String topItem : topItems) {
                ContactItem contactItem = new ContactItem();
                contactItem.setId(topItem);
                contactItem.setShowId(false);
                contactItems.add(contactItem);
            }
        }
        // The copy gets the top rows here too, so a search before any data arrives still finds
        // them.
        contactItemsCopy.addAll(contactItems);
    }

    /**
     * API 获取病人列表
     */
    public void getPatientsData() {
        UserInfoModel user = BaseApplication.getAppUser();
        if (user != null) {
            // Does nothing when no user is signed in; the response is handled on success, and
            // errors go to VolleyErrorListener.
            new ContactApi(getActivity()).getPatients(user.getUserid(), user.getSyscode(),
                    new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            if (!response.getAppStatus().isSuccess()) {
                                String msg = response.getAppStatus().getMsg();
                                // Falls back to the network-unavailable text when the server sends
                                // no message.
                                toast(msg == null ? _mActivity.getString(R.string.network_unavailable) : msg);
                            } else {
                                List<UserInfoModel> kefus = response.getKefuList();
                                // The list is cleared before the null check, so a response without
                                // kefu entries leaves it empty.
                                kefulist.clear();
                                if (kefus != null && kefus.size() > 0) {
                                    kefulist.addAll(kefus);
                                }
                                List<PatientModel> patientModels = response.getPatients();
                                // An empty or missing patient list leaves the rows already on
                                // screen unchanged.
                                if (patientModels != null && patientModels.size() != 0) {
                                    patients2Contacts(patientModels);
                                    sortContacts();
                                }

                            }
                        }
                    }, new VolleyErrorListener(getActivity()));
        }
    }

    /**
     * API 客服获取病人列表
     */
    public void getPatientsData4Kefu() {
        final UserInfoModel user = BaseApplication.getAppUser();
        if (user != null) {
            // A stored time means an earlier full fetch was saved to the database, and it is sent
            // so the server can return only newer patients.
            final String time = operationContactTimeSql.queryTime(user.getUserid());
            new ContactApi(getActivity()).getPatients4Kefu(time, user.getSyscode(),
                    new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            if (!response.getAppStatus().isSuccess()) {
                                String msg = response.getAppStatus().getMsg();
                                toast(msg == null ? _mActivity.getString(R.string.network_unavailable) : msg);
                            } else {
                                List<UserInfoModel> kefus = response.getKefulist();
                                kefulist.clear();
                                if (kefus != null && kefus.size() > 0) {
                                    kefulist.addAll(kefus);
                                }

                                List<UserInfoModel> doctors = response.getDoctorlist();
                                doctorlist.clear();
                                if (doctors != null && doctors.size() > 0) {
                                    doctorlist.addAll(doctors);
                                }

                                List<PatientModel> patientModels = response.getPatients();
                                //有搜索时间，说明数据库有数据
                                if (time != null) {  //只同步新的患者数据
                                    if (patientModels != null && patientModels.size() > 0) {
                                        // Held until the database query finishes, since that query
                                        // reports back asynchronously through contactSqlListener.
                                        newPatients = patientModels;
                                    } else {
                                        newPatients = null;
                                    }

                                    //查询数据库
                                    contactSql.queryAllContacts(user.getUserid());

                                } else { //第一次安装应用或者之前没有数据
                                    if (patientModels != null && patientModels.size() > 0) {
                                        // The list is rebuilt from the full response, and the same
                                        // patients are then saved;
                                        // contactSqlListener.insertResult, when it is called,
                                        // stores the sync time that the next call reads.
                                        patients2Contacts(patientModels);
                                        sortContacts();
                                        //数据存入数据库
                                        contactSql.insertContacts(patientModels, user.getUserid());
                                    }
                                }
                            }
                        }
                    }, new VolleyErrorListener(getActivity()));
        }
    }

    /**
     * 客服根据名字查询病人
     *
     * @param name
     */
    public void searchPatientsData4Kefu(String name) {
        UserInfoModel user = BaseApplication.getAppUser();
        if (user != null) {
            toast(R.string.searching);
            // Uses the shared contactApi; when no user is signed in there is no toast and no
            // request.
            contactApi.searchPatients4Kefu(name,
                    new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            if (!response.getAppStatus().isSuccess()) {
                                String msg = response.getAppStatus().getMsg();
                                toast(msg == null ? _mActivity.getString(R.string.network_unavailable) : msg);
                            } else {
                                List<PatientModel> patientModels = response.getPatients();
                                if (patientModels != null && patientModels.size() > 0) {
                                    // A match replaces the entire list, top rows included; no
                                    // match only shows a toast and keeps the current list.
                                    patients2Contacts(patientModels);
                                    sortContacts();
                                } else {
                                    toast(R.string.not_search_data);
                                }
                            }
                        }
                    }, new VolleyErrorListener(getActivity()));
        }
    }

    /**
     * 将 PatientModels 转换 contactItems
     *
     * @param patientModels
     */
    private void patients2Contacts(List<PatientModel> patientModels) {
        // On null, both lists are left untouched.
        if (patientModels != null) {
            contactItems.clear();
            contactItemsCopy.clear();
            // Both lists were just cleared, so this puts the top rows back at the start of
            // contactItems and makes them the only rows in the copy until sortContacts finishes.
            initContactList();
            for (PatientModel user : patientModels) {
                ContactItem item = new ContactItem();
                item.setPatient(user);
                contactItems.add(item);
            }

        }
    }

    /**
     * 构建索引并重新排序通讯联系人
     */
    private void sortContacts() {
        // Sorting completes through a callback, so the adapter refresh and index rebuild wait for
        // it; the index uses the views from initView, so the view must already be created.
        contactDataList.sort(contactItems, new ContactDataList.SortListener() {
            @Override
            public void sortCompleted() {
                contactListAdapter.notifyDataSetChanged();
                litterIdx = new LivIndex(lv_contacts, liv_index, litterHit, imgBackLetter, contactDataList.getIndexes());
                litterIdx.show();
                //将取回的数据复制一份，用于与搜索比较使用
                contactItemsCopy.clear();
                // The copy is taken after sorting, so clearing a search restores the sorted order
                // without sorting again.
                contactItemsCopy.addAll(contactItems);
            }
        });
    }

    /**
     * 根据名字搜索联系人
     *
     * @param s
     */
    public void searchContact(CharSequence s) {
        // An empty query restores the sorted snapshot as it is, with no new sort.
        if (TextUtils.isEmpty(s)) {
            contactItems.clear();
            contactItems.addAll(contactItemsCopy);
        } else {
            contactItems.clear();
            for (ContactItem item : contactItemsCopy) {
                // Matching is a plain substring test on the raw text: top rows by their id string,
                // patient rows by person name. For example, "an" keeps "Wang" and "Zhang" but not
                // "AN", because contains is case-sensitive.
                if ((item.getPatient() == null) && (item.getId().contains(s))) {
                    contactItems.add(item);
                } else if (item.getPatient() != null &&
                        item.getPatient().getPersonName().contains(s)) {
                    contactItems.add(item);
                }
            }
            // Uses sortListener, which only refreshes the adapter, so the letter index and the
            // snapshot still describe the unfiltered list.
            contactDataList.sort(contactItems, sortListener);
        }
        // Refreshes straight away as well, so the filtered rows show before the sort callback
        // arrives.
        contactListAdapter.notifyDataSetChanged();
    }

    /**
     * **************************** 在线状态 **********************************
     */
    private void registerOnlineStateChangeListener(boolean register) {
        // When online state is disabled, nothing is registered or removed, so the calls in
        // onCreate and onDestroy do nothing.
        if (!NimUIKit.enableOnlineState()) {
            return;
        }

        if (register) {
            NimUIKit.addOnlineStateChangeListeners(onlineStateChangeListener);
        } else {
            NimUIKit.removeOnlineStateChangeListeners(onlineStateChangeListener);
        }
    }

    // 在线状态观察者
    OnlineStateChangeListener onlineStateChangeListener = new OnlineStateChangeListener() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // Any change in online state redraws every visible row, whichever accounts are in the
            // set.
            contactListAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate, so the global listener list no longer holds
        // this fragment.
        registerOnlineStateChangeListener(false);
    }

    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "call" item
            SwipeMenuItem callItem = new SwipeMenuItem(
                    _mActivity.getApplicationContext());
            // set item background
            callItem.setBackground(new ColorDrawable(Color.rgb(
                    0x16, 0xdd, 0x6b)));
            // set item width
            callItem.setWidth(ScreenUtils.dp2px(90));
            // set a icon
            callItem.setIcon(R.drawable.tel);
            // add to menu
            menu.addMenuItem(callItem);
        }
    };

    /**
     * 侧滑菜单项点击事件
     */
    private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Index 0 is the call item that creator adds; any other index does nothing.
            switch (index) {
                case 0:   //点击打电话按钮
                    String phoneNum = contactItems.get(position).getPatient().getMobilePhone();
                    // An empty number is ignored silently here, while the long-press path shows a
                    // toast instead.
                    if (!TextUtils.isEmpty(phoneNum))
                        showCallDialog(phoneNum);
                    break;

            }

            return false;
        }
    };

    /**
     * Used for search results: it only refreshes the adapter and does not touch contactItemsCopy,
     * so the full list stays available for restoring.
     */
    private ContactDataList.SortListener sortListener = new ContactDataList.SortListener() {
        @Override
        public void sortCompleted() {
            contactListAdapter.notifyDataSetChanged();
        }
    };

    private ContactSql.SqlOperationListener contactSqlListener = new ContactSql.SqlOperationListener() {
        @Override
        public void insertResult() {
            // Records the current time as this user's last sync time, which queryTime returns on
            // the next incremental fetch.
            operationContactTimeSql.insertTime(DateUtil.getCurrentTime2(),
                    BaseApplication.getAppUser().getUserid());
        }

        @Override
        public void queryAllContactsResult(List<PatientModel> patientModels) {
            // The database list is extended in place with the patients fetched since the last
            // sync, and only those new patients are written back.
            if (newPatients != null && newPatients.size() > 0) {
                patientModels.addAll(newPatients);
                //存入新加的病人数据
                contactSql.insertContacts(newPatients, BaseApplication.getAppUser().getUserid());
            }
            // With no new patients, the list is rebuilt from the database rows alone.
            patients2Contacts(patientModels);
            sortContacts();
        }
    };

}
