/*
 * Shows a checkable contact list in one of two modes, chosen by the "teamId" argument. With an id,
 * it loads that team's members, leaving out the logged-in user. Without one, it asks the app
 * server for the doctors that share the user's syscode. Both paths turn user-info results into
 * ContactItem objects in contactItems, which is the same list instance the adapter was built with,
 * and then sort it and build the letter index. Loading starts in onCreate, so setSelectedContacts
 * must be called before the fragment is created for the adapter to see it, while the check
 * listener is looked up on every check change.
 */
package com.talrevel.pzhdoctor.ui.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.adapter.ContactListSMAdapter;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.model.UserInfoModel;
import com.talrevel.pzhdoctor.net.ContactApi;
import com.talrevel.pzhdoctor.widget.contact.ContactDataList;
import com.talrevel.pzhdoctor.widget.contact.ContactItem;
import com.talrevel.pzhdoctor.widget.letterview.LetterIndexView;
import com.talrevel.pzhdoctor.widget.letterview.LivIndex;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactListSMFragment extends BaseFragment {

    private ListView lv_contacts;
    private LivIndex litterIdx;
    private LetterIndexView liv_index;
    private ImageView imgBackLetter;	//显示索引的背景图片
    private TextView litterHit;			//显示索引字母
    /**
     * Backs the adapter directly, so it is only ever cleared and refilled, never replaced with a
     * new list.
     */
    private List<ContactItem> contactItems;
    /**
     * Snapshot taken after each completed sort, holding the same items in sorted order.
     */
    private List<ContactItem> contactItemsCopy;
    private ContactDataList contactDataList;
    private ContactListSMAdapter contactListAdapter;

    /**
     * 群ID为空查询的是医生的数据
     * 群ID非空查询的是群成员的数据
     */
    private String teamId;

    private List<ContactItem> selectedContacts; // 需要被勾选的联系人
    private OnCheckListener onCheckListener;// 选择回调


    /**
     * A null teamId leaves the key out, so getString later returns null and the fragment lists
     * doctors instead of team members.
     */
    public static ContactListSMFragment newInstance(String teamId) {
        Bundle args = new Bundle();
        if (teamId != null) {
            args.putString("teamId", teamId);
        }
        ContactListSMFragment fragment = new ContactListSMFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data loading starts here, before onCreateView, so the adapter and the selected contacts
        // it receives are fixed at creation time.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list_sm, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // Relies on arguments having been set, as newInstance always does.
        teamId = getArguments().getString("teamId");
        contactItems = new ArrayList<ContactItem>();
        contactItemsCopy = new ArrayList<ContactItem>();
        contactDataList = new ContactDataList();

        contactListAdapter = new ContactListSMAdapter(getActivity(), contactItems);
        // Passes the current selectedContacts reference, so assigning a new list through
        // setSelectedContacts afterwards does not reach the adapter. The inner listener reads
        // onCheckListener on every call, so that one may be set at any time.
        contactListAdapter.setSelectedContact(selectedContacts, new ContactListSMAdapter.OnCheckListener() {
            @Override
            public void onCheck(ContactItem contact, boolean isSelected) {
                if (onCheckListener != null) {
                    onCheckListener.onCheck(contact, isSelected);
                }
            }
        });
        if (teamId != null) {
            getTeamMember();
        } else {
            getDoctorsData();
        }
    }

    private void initView(View view) {
        lv_contacts = (ListView) view.findViewById(R.id.lv_contacts);
        lv_contacts.setAdapter(contactListAdapter);

        liv_index = (LetterIndexView) view.findViewById(R.id.liv_index);
        liv_index.setNormalColor(getResources().getColor(R.color.contacts_letters_color));

        imgBackLetter = (ImageView) view.findViewById(R.id.img_hit_letter);
        litterHit = (TextView) view.findViewById(R.id.tv_hit_letter);
    }

    private void getTeamMember() {
        NIMClient.getService(TeamService.class).queryMemberList(teamId)
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        // A failed or null member query shows the network toast and stops here,
                        // and no user info is fetched.
                        if (code != ResponseCode.RES_SUCCESS || result == null) {
                            toast(R.string.network_unavailable);
                        } else {
                            String currentUser = BaseApplication.getAppUser().getUserid();
                            List<String> accounts = new ArrayList<String>();
                            for (TeamMember item : result) {
                                String account = item.getAccount();
                                // Drops the logged-in user so they cannot pick themselves; for
                                // example, members A, B and the current user give accounts [A, B].
                                if (!account.equals(currentUser)){
                                    accounts.add(account);
                                }
                            }
                            NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                                    .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                                        @Override
                                        public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                                            // A failed info fetch is silent and leaves the list as
                                            // it was.
                                            if (code == ResponseCode.RES_SUCCESS && result != null) {
                                                nimUsers2Contacts(result);
                                                sortContacts();
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    private void getDoctorsData() {
        // Nothing happens when logged out: no dialog, no request and no toast.
        if (BaseApplication.isLogin()) {
            showIndeterminateDialog();
            UserInfoModel user = BaseApplication.getAppUser();
            new ContactApi(getActivity()).getDoctorsFromSys(user.getSyscode(),
                    new Response.Listener<ResultData>() {
                        @Override
                        public void onResponse(ResultData response) {
                            // Dismissed first in both listeners so the spinner closes whatever the
                            // outcome.
                            dismissIndeterminateDialog();
                            if (response.getAppStatus().isSuccess()) {
                                List<UserInfoModel> userInfoModels = response.getDoctors();
                                // An empty or missing doctor list leaves contactItems empty
                                // without any message.
                                if (userInfoModels != null && userInfoModels.size() != 0) {
                                    List<String> accounts = new ArrayList<String>();
                                    for (UserInfoModel userInfoModel : userInfoModels) {
                                        accounts.add(userInfoModel.getUserid());
                                    }
                                    fetchUserInfo(accounts);
                                }
                            } else {
                                String msg = response.getAppStatus().getMsg();
                                // Falls back to the generic network message when the server sends
                                // no text.
                                toast(msg == null ? _mActivity.getString(R.string.network_unavailable) : msg);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissIndeterminateDialog();
                            toast(R.string.network_unavailable);
                        }
                    });
        }
    }

    private void fetchUserInfo(List<String> accounts) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        // Only the code is checked; a null result is passed on to
                        // nimUsers2Contacts, which then keeps the old items.
                        if (code == ResponseCode.RES_SUCCESS) {
                            nimUsers2Contacts(result);
                            sortContacts();
                        }
                    }
                });
    }

    private void nimUsers2Contacts(List<NimUserInfo> nimUserInfos) {
        if (nimUserInfos != null) {
            // Cleared in place rather than reassigned because the adapter holds this exact list.
            contactItems.clear();
            for (NimUserInfo user : nimUserInfos) {
                ContactItem contactItem = new ContactItem();
                contactItem.setNimUserInfo(user);
                contactItems.add(contactItem);
            }
        }
    }

    private void sortContacts() {
        // Hands contactItems to ContactDataList for sorting; everything that displays the result
        // runs in sortCompleted.
        contactDataList.sort(contactItems, new ContactDataList.SortListener() {
            @Override
            public void sortCompleted() {
                // The adapter is refreshed first so the rows the new index points to already show
                // the sorted order.
                contactListAdapter.notifyDataSetChanged();
                // A new LivIndex is built on each completed sort from the indexes contactDataList
                // computed, using the views found in initView.
                litterIdx = new LivIndex(lv_contacts, liv_index, litterHit, imgBackLetter,
                        contactDataList.getIndexes());
                litterIdx.show();

                // Refreshed only after a sort completes, so it matches what the list shows.
                contactItemsCopy.clear();
                contactItemsCopy.addAll(contactItems);
            }
        });
    }

    /**
     * 当指定某些联系人需要打开勾选框勾选，那么调用此方法指定
     * @param contactItemsSelected 需要被勾选的联系人
     */
    public void setSelectedContacts(List<ContactItem> contactItemsSelected) {
        // Takes effect only if called before onCreate, since initData hands this reference to the
        // adapter once.
        this.selectedContacts = contactItemsSelected;
    }

    /**
     * Can be called at any time; checks are forwarded only while a listener is set.
     */
    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onCheck(ContactItem contact, boolean isSelected);
    }
}
