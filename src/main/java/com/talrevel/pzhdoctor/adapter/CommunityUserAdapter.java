/*
 * List adapter that shows community users, one row per user, with the username and the login name
 * after a localized account prefix. It keeps the caller's list itself, so the caller changes the
 * data and then calls notifyDataSetChanged.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.UserInfoModel;

import java.util.List;

/**
 * 社区客服、医生列表：姓名和账号
 */
public class CommunityUserAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not a copy; getCount reads its current size each time.
     */
    private List<UserInfoModel> users;

    public CommunityUserAdapter(Context context, List<UserInfoModel> users) {
        this.context = context;
        this.users = users;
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
        // Inflate and look up views once per new row, then recycle through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_community_user, null);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_account = convertView.findViewById(R.id.tv_account);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfoModel user = users.get(position);
        viewHolder.tv_name.setText(user.getUsername());
        // The account_ string is a prefix joined directly to the login name with no separator, so
        // prefix P and login name L give PL; a null login name shows as the text "null".
        viewHolder.tv_account.setText(context.getString(R.string.account_) + user.getLoginname());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_account;
    }
}
