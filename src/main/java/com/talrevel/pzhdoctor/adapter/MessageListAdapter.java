/*
 * Feeds a ListView with recent conversations from the NetEase IM SDK, one row per RecentContact in
 * the list passed in. getView reuses rows through a ViewHolder kept as the view tag and hands each
 * contact to setViewHolder. For one-to-one chats, setViewHolder fills name and avatar from a local
 * user lookup or an async fetch, and for groups from an async team query. It also fills content,
 * time and the unread badge. Each holder remembers which contact it shows, so late callbacks skip
 * rows that have since been rebound. Touches on the unread badge are forwarded to the DropManager
 * singleton.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.utils.ImageLoaderConfig;
import com.talrevel.pzhdoctor.utils.TimeUtil;
import com.talrevel.pzhdoctor.widget.RoundRectImageView;
import com.talrevel.pzhdoctor.widget.dropview.DropFake;
import com.talrevel.pzhdoctor.widget.dropview.DropManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference from the constructor, and getCount and getItem read it directly, so its
     * size bounds every position the list asks for.
     */
    private List<RecentContact> recentContacts;

    public MessageListAdapter(Context context, List<RecentContact> recentContacts) {
        this.context = context;
        this.recentContacts = recentContacts;
    }

    @Override
    public int getCount() {
        return recentContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return recentContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the contact.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates item_message and caches its child views in a holder stored as tag,
        // while a recycled row gets its holder back from the tag and skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            viewHolder.rriv_friend = (RoundRectImageView) convertView.findViewById(R.id.rriv_friend);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_overview = (TextView) convertView.findViewById(R.id.tv_overview);
            viewHolder.df_unread_count = (DropFake) convertView.findViewById(R.id.df_unread_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecentContact contact = recentContacts.get(position);
        // A null entry leaves a recycled row showing whatever contact it was last bound to.
        if (contact != null) {
            setViewHolder(viewHolder, contact);
        }

        return convertView;
    }

    /**
     * 给ViewHolder赋值
     */
    private void setViewHolder(final ViewHolder viewHolder, final RecentContact contact) {
        // Name and avatar depend on the session type. Session types other than P2P and Team leave
        // them as they were. A reply that comes back after the row was bound to another contact
        // is dropped.
        viewHolder.contactId = contact.getContactId();
        SessionTypeEnum sessionType = contact.getSessionType();
        if (sessionType == SessionTypeEnum.P2P) { // 单聊
            // A non-null result is used at once and synchronously, while null sends the row to the
            // network fetch below.
            NimUserInfo peerUser = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
            if (peerUser != null) { // 本地有缓存，直接获取
                viewHolder.tv_name.setText(peerUser.getName() == null ? "" : peerUser.getName());
                ImageLoader.getInstance().displayImage(peerUser.getAvatar(), viewHolder.rriv_friend);
            } else { // 本地无缓存，联网获取对方用户信息
                // Cleared first so a recycled row does not keep showing the previous contact's
                // name while the fetch is pending.
                viewHolder.tv_name.setText("");
                List<String> accounts = new ArrayList<>();
                accounts.add(contact.getContactId());
                NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                        .setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {

                            @Override
                            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                                // The reply is applied only on success with at least one entry and
                                // while the holder still shows this contact. For example, if the
                                // row was rebound from contact A to B before A's reply arrives,
                                // contactId is B and A's result is ignored.
                                if (code == ResponseCode.RES_SUCCESS
                                        && result != null
                                        && result.size() > 0
                                        && contact.getContactId().equals(viewHolder.contactId)) {
                                    // Only one account was requested, so the first entry is that
                                    // contact.
                                    NimUserInfo peerUser = result.get(0);
                                    viewHolder.tv_name.setText(peerUser.getName() == null ? "" : peerUser.getName());
                                    ImageLoader.getInstance().displayImage(peerUser.getAvatar(), viewHolder.rriv_friend);
                                }
                            }

                        });
            }
        } else if (sessionType == SessionTypeEnum.Team) { // 群聊
            // Cleared for the same reason as in the fetch branch, since the team name only arrives
            // in the callback.
            viewHolder.tv_name.setText("");
            NIMClient.getService(TeamService.class).queryTeam(contact.getContactId())
                    .setCallback(new RequestCallbackWrapper<Team>() {

                        @Override
                        public void onResult(int code, Team result, Throwable exception) {
                            // Unlike the one-to-one path, the response code is not checked, so a
                            // non-null team for the still-bound contact is enough to update the
                            // row.
                            if (result != null && contact.getContactId().equals(viewHolder.contactId)) {
                                viewHolder.tv_name.setText(result.getName());
                                ImageLoader.getInstance().displayImage(result.getIcon(), viewHolder
                                        .rriv_friend, ImageLoaderConfig.getTeamPicOptions());
                            }
                        }

                    });
        }

        // 消息概要
        viewHolder.tv_overview.setText(contact.getContent());
        // 消息时间
        viewHolder.tv_time.setText(TimeUtil.getTimeShowString(contact.getTime(), true));
        // 未读消息数
        final int unreadCount = contact.getUnreadCount();
        // A count of 3 sets the badge text to "3" and shows it. Zero or less hides it, which a
        // recycled row needs when its previous contact had unread messages.
        if (unreadCount > 0) {
            viewHolder.df_unread_count.setText("" + unreadCount);
            viewHolder.df_unread_count.setVisibility(View.VISIBLE);
            viewHolder.df_unread_count.setTouchListener(new DropFake.ITouchListener() {
                @Override
                public void onDown() {
                    // The holder is registered as the current drag source before the drag starts
                    // at the badge with its current text.
                    DropManager.getInstance().setCurrentId(viewHolder);
                    DropManager.getInstance().down(viewHolder.df_unread_count, viewHolder.df_unread_count.getText());
                }

                @Override
                public void onMove(float curX, float curY) {
                    // Finger coordinates are passed on exactly as DropFake reports them.
                    DropManager.getInstance().move(curX, curY);
                }

                @Override
                public void onUp() {
                    DropManager.getInstance().up();
                }
            });
        } else {
            viewHolder.df_unread_count.setVisibility(View.GONE);
        }

    }

    /**
     * Per-row cache of child views plus the contactId that the async callbacks compare against
     * before they write.
     */
    class ViewHolder {
        // 当前显示的会话
        String contactId;
        // 好友头像
        RoundRectImageView rriv_friend;
        // 名字
        TextView tv_name;
        // 时间
        TextView tv_time;
        // 消息概要
        TextView tv_overview;
        // 未读数
        DropFake df_unread_count;
    }
}
