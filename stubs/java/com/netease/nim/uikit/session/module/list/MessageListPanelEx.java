// Stand-in for the NetEase IM UI kit's MessageListPanelEx: the session's stored messages, oldest
// first, in the list of id "messageListView" under the chat's root view. Text, pictures and voice
// show as the kit's own; custom kinds and tips through the view holders registered with
// MsgViewHolderFactory. Others' messages sit on the left, one's own on the right, each with an
// avatar (described by its account) that calls the session listener.
package com.netease.nim.uikit.session.module.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanelEx {
    private Container container;
    private final ListView listView;
    private final List<IMMessage> items = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Builds a new row on every call and ignores convertView, where the kit recycles rows
        // through its view holders.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return itemView(parent, items.get(position));
        }
    };

    /**
     * Unlike the kit, the anchor, recordOnly and remote arguments are ignored: reload always shows
     * every stored message of the session, with no paging and no fetch of remote history.
     */
    public MessageListPanelEx(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        Context context = rootView.getContext();
        listView = rootView.findViewById(context.getResources().getIdentifier("messageListView", "id", context.getPackageName()));
        listView.setAdapter(adapter);
        reload(container, anchor);
    }

    /** Shows the container's session from its stored messages. */
    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).messagesOf(container.account, container.sessionType));
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMsgSend(IMMessage msg) {
        items.add(msg);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Adds those of the messages that belong to this session. */
    public void onIncomingMessage(List<IMMessage> messages) {
        for (IMMessage msg : messages) {
            if (msg.getSessionType() == container.sessionType && msg.getSessionId().equals(container.account)) {
                items.add(msg);
            }
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        listView.setSelection(adapter.getCount() - 1);
    }

    /** In a P2P session, tells the peer that its last message has been read. */
    public void sendReceipt() {
        if (container.sessionType != SessionTypeEnum.P2P) return;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!items.get(i).getFromAccount().equals(self())) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    private static String self() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private View itemView(ViewGroup parent, final IMMessage msg) {
        Context context = parent.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setPadding((int) (8 * dp), (int) (6 * dp), (int) (8 * dp), (int) (6 * dp));
        MsgViewHolderBase holder = MsgViewHolderFactory.newViewHolder(msg);
        // Text, picture and voice get plain views here instead of the kit's view holders, so a
        // voice message shows only its length in seconds and cannot be played.
        View content = holder != null ? holder.getView(context, msg, row) : kitContent(context, msg, dp);
        if (holder != null && holder.isMiddle()) {
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            row.addView(content);
            return row;
        }
        boolean mine = msg.getFromAccount().equals(self());
        ImageView avatar = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The avatar is a coloured circle, not the account's head image as in the kit.
        circle.setColor(mine ? 0xFF4CAF50 : 0xFF2A8CE6);
        avatar.setImageDrawable(circle);
        avatar.setContentDescription(msg.getFromAccount());
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    NimUIKit.getSessionListener().onAvatarClicked(container.activity, msg);
                }
            }
        });
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NimUIKit.getSessionListener() != null) {
                    NimUIKit.getSessionListener().onAvatarLongClicked(container.activity, msg);
                }
                return true;
            }
        });
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp));
        avatarParams.setMargins((int) (6 * dp), 0, (int) (6 * dp), 0);
        row.setGravity(mine ? Gravity.END : Gravity.START);
        row.addView(mine ? content : avatar, mine ? content.getLayoutParams() : avatarParams);
        row.addView(mine ? avatar : content, mine ? avatarParams : content.getLayoutParams());
        return row;
    }

    /** The kit's own views: text, a picture, a voice message's length. */
    private static View kitContent(Context context, IMMessage msg, float dp) {
        if (msg.getMsgType() == MsgTypeEnum.image) {
            ImageView image = new ImageView(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The picture is read only from the attachment's local file, at a quarter of its width
            // and height, and is never downloaded as in the kit.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(((ImageAttachment) msg.getAttachment()).getPath(), options));
            image.setAdjustViewBounds(true);
            image.setMaxWidth((int) (120 * dp));
            image.setMaxHeight((int) (120 * dp));
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return image;
        }
        TextView text = new TextView(context);
        text.setMaxWidth((int) (220 * dp));
        text.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
        text.setBackgroundColor(0xFFFFFFFF);
        text.setTextColor(0xFF333333);
        if (msg.getMsgType() == MsgTypeEnum.audio) {
            text.setText(Math.max(1, ((AudioAttachment) msg.getAttachment()).getDuration() / 1000) + "\"");
        } else {
            text.setText(msg.getContent());
        }
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }
}
