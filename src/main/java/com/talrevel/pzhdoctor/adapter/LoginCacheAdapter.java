/*
 * Adapter for the remembered-password accounts in the login dropdown, showing each account's login
 * number. Tapping a row passes that account to the listener. The delete button removes every saved
 * entry with that user id through BaseApplication, refreshes the list and then tells the listener
 * the id.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.UserInfoSimpleModel;

import java.util.List;

/**
 * 登录界面下拉列表中记住密码的账号
 */
public class LoginCacheAdapter extends BaseAdapter {

    private Context context;
    /**
     * The deleted row disappears only if this is the same list instance that
     * BaseApplication.getPswSavedUsers returns, because removal happens on that list.
     */
    private List<UserInfoSimpleModel> users;
    private OnItemActionListener listener;

    public LoginCacheAdapter(Context context, List<UserInfoSimpleModel> users, OnItemActionListener listener) {
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_login_cache, null);
            viewHolder.tv_loginNo = convertView.findViewById(R.id.tv_loginNo);
            viewHolder.ib_delete = convertView.findViewById(R.id.ib_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind and capture this final user, so a recycled row
        // never acts on the account it showed earlier.
        final UserInfoSimpleModel user = users.get(position);
        viewHolder.tv_loginNo.setText(user.getLoginNo());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(user);
            }
        });
        viewHolder.ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同时删除保存的密码
                BaseApplication.getInstance().removeUserPsw(user.getUserId());
                notifyDataSetChanged();
                listener.onItemDeleted(user.getUserId());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_loginNo;
        ImageButton ib_delete;
    }

    /**
     * Callbacks the login screen implements: one to fill in a chosen account, one to react after
     * an account is deleted.
     */
    public interface OnItemActionListener {
        void onItemSelected(UserInfoSimpleModel userInfoSimpleModel);

        void onItemDeleted(String userId);
    }
}
