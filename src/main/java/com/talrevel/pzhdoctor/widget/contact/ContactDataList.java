/*
 * Reorders a contact list in place into display groups. belongsGroup gives each contact a group
 * key, then sort rebuilds the caller's list by walking the keys in the order of letters. While
 * rebuilding, sort marks the first contact of each group to show its header and records that
 * position in indexes. It then calls the listener on the same thread.
 */
package com.talrevel.pzhdoctor.widget.contact;

import android.text.TextUtils;
import android.util.Log;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录数据排序
 */
public class ContactDataList {

    public static final String GROUP_SHARP = "#";
    public static final String GROUP_TEAM = "@";
    public static final String GROUP_NULL = "?";
    /**
     * 前3个资源字符串分组排列在首位, 然后是 GROUP_SHARP:#, GROUP_TEAM:@, GROUP_NULL:?, 以及 A-Z
     */
    private String[] letters = {
            BaseApplication.getInstance().getString(R.string.row_group),
            BaseApplication.getInstance().getString(R.string.row_community_kefu),
            BaseApplication.getInstance().getString(R.string.row_community_doctors),
            GROUP_SHARP, GROUP_TEAM, GROUP_NULL, "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Filled only by sort, which puts keys into it but never clears the ones from an earlier call.
     */
    private Map<String, Integer> indexes = new HashMap<>();   //每个组的第一个联系人的索引表
    /**
     * Holds the same list object the caller passed to sort, so the reordering is visible to the
     * caller.
     */
    private List<ContactItem> contactItems;       //联系人列表

    /**
     * (key->分类名称, value->该分类的联系人第一次出现的索引位置)
     *
     * @return
     */
    public Map<String, Integer> getIndexes() {
        return indexes;
    }

    /**
     * 外界调用这方法即可
     *
     * @param listener 监听排序的完成情况
     */
    public void sort(List<ContactItem> contacts, SortListener listener) {
        // A null or empty list returns early without calling the listener.
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        Log.v(ContactDataList.class.getSimpleName(), "开始排序sort()");
        contactItems = contacts;

        // This copy is needed because the caller's list is cleared in step 2 and refilled from it.
        List<ContactItem> sources = new ArrayList<>();       //源list, 待排序list
        sources.addAll(contactItems);
        //1. 先计算每个联系人的分组id
        for (int i = 0; i < contactItems.size(); i++) {
            String id = belongsGroup(contactItems.get(i));
            for (int j = 0; j < letters.length; j++) {
                // == compares references, so the id is stored only when belongsGroup returned the
                // very String object held in letters.
                if (id == letters[j]) {
                    contactItems.get(i).setId(id);
                }
            }

        }

        contactItems.clear();
        //2. 按分组顺序遍历, 把属于该分组的联系人依次放回contactItems
        for (int i = 0; i < letters.length; i++) {
            String id = letters[i];
            for (int j = 0; j < sources.size(); j++) {
                ContactItem ci = sources.get(j);
                if (id == ci.getId()) {
                    contactItems.add(ci);                                       //如果id相等, 则放进contactItems
                    if (contactItems.size() == 1) {
                        ci.setShowId(true);                                     //第一个肯定为true
                        indexes.put(id, contactItems.size() - 1); //记录组第一次出现索引
                    } else if (contactItems.size() > 1) {
                        // The outer loop finishes one group before starting the next, so a change
                        // from the previously added item marks a group's first member.
                        if (ci.getId() != contactItems.get(contactItems.size() - 2).getId()) { //如果本次id 不等于 上次id, 则是新的id出现
                            ci.setShowId(true);
                            indexes.put(id, contactItems.size() - 1); //记录组第一次出现索引
                        } else { //本次id和上次ID相等, 那么setShowId=false
                            ci.setShowId(false);
                        }
                    } else {
                        ci.setShowId(false);
                    }
                    // Removing the match shrinks later scans, and j-- stops the element that
                    // shifted into slot j from being skipped.
                    sources.remove(j); //移除本次源表ci
                    j--;
                }
            }
        }
        // Runs only after every group has been placed.
        listener.sortCompleted();                               //全部排序完成
        Log.v(ContactDataList.class.getSimpleName(), "排序完成sort()");
    }


    /**
     * 根据分组id或姓名, 取letters中的其中一组
     *
     * @return
     */
    public String belongsGroup(ContactItem contactItem) {

        // The three preset group ids are returned unchanged, and every other contact is grouped by
        // its name.
        String id;
        if (contactItem.getId() != null && contactItem.getId().equals(BaseApplication
                .getInstance().getString(R.string.row_group))) {
            id = BaseApplication
                    .getInstance().getString(R.string.row_group);
        } else if (contactItem.getId() != null && contactItem.getId().equals(BaseApplication
                .getInstance().getString(R.string.row_community_kefu))) {
            id = BaseApplication
                    .getInstance().getString(R.string.row_community_kefu);
        } else if (contactItem.getId() != null && contactItem.getId().equals(BaseApplication
                .getInstance().getString(R.string.row_community_doctors))) {
            id = BaseApplication
                    .getInstance().getString(R.string.row_community_doctors);
        } else {
            String name = null;

            // A NimUserInfo name takes precedence over the patient's person name.
            if (contactItem.getNimUserInfo() != null) {
                name = contactItem.getNimUserInfo().getName();
            } else if (contactItem.getPatient() != null) {
                name = contactItem.getPatient().getPersonName();
            }
            if (TextUtils.isEmpty(name)) {
                id = GROUP_NULL;
            } else {
                // A name starting with 曾 goes into Z without consulting getLeadingUp.
                if (name.substring(0, 1).equals("曾")) {
                    id = "Z";
                } else {
                    id = TextComparator.getLeadingUp(name);
                    // If getLeadingUp yields nothing, the contact falls into the # group.
                    if (TextUtils.isEmpty(id)) {
                        id = GROUP_SHARP;
                    }
                }

            }
        }
        return id;
    }

    /**
     * 排序监听
     */
    public interface SortListener {
        void sortCompleted();
    }
}
