// Stand-in for the NetEase IM SDK's MsgService. Each account has its own store: a message sent is
// kept under its session in the sender's store and in each receiver's (the P2P peer, or the team's
// other members), where it makes or updates that session's recent contact (summary, time, and for a
// receiver one more unread). A message reaching the logged-in account goes to the receive
// observers. A custom notification sent to the logged-in account reaches its observers at once; one
// sent to another account waits, as offline, until that account logs in, and is handed over during
// the login's data sync.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    private final Map<String, List<CustomNotification>> offline = new HashMap<>();
    /** account -> session key -> messages, oldest first */
    private final Map<String, Map<String, List<IMMessage>>> messages = new HashMap<>();
    /** account -> session key -> recent contact, the latest last */
    private final Map<String, LinkedHashMap<String, RecentContact>> recents = new HashMap<>();
    private MsgAttachmentParser parser;

    private static String self() {
        return NIMClient.getService(AuthService.class).getAccount();
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.getValue() + "/" + sessionId;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Decodes a custom attachment with the registered parser (null without one). */
    public MsgAttachment parseAttachment(String json) {
        return parser == null ? null : parser.parse(json);
    }

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        deliver(msg);
        return NimFuture.success(null);
    }

    /** Network side: another account's message arrives, its session id as its sender sees it. */
    public void receive(String fromAccount, IMMessage msg) {
        msg.setFromAccount(fromAccount);
        deliver(msg);
    }

    private void deliver(IMMessage msg) {
        String from = msg.getFromAccount();
        store(from, msg, false);
        List<String> receivers = new ArrayList<>();
        String receiverSession = msg.getSessionId();
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            receivers.addAll(NIMClient.getService(TeamService.class).membersOf(msg.getSessionId()));
        } else {
            receivers.add(msg.getSessionId());
            receiverSession = from;
        }
        receivers.remove(from);
        for (String receiver : receivers) {
            IMMessage copy = msg.copyFor(receiverSession);
            store(receiver, copy, msg.getMsgType() != MsgTypeEnum.tip);
            if (receiver.equals(self())) {
                NIMClient.getService(MsgServiceObserve.class).receiveObservers.notify(Collections.singletonList(copy));
            }
        }
    }

    private void store(String account, IMMessage msg, boolean unread) {
        String key = key(msg.getSessionId(), msg.getSessionType());
        Map<String, List<IMMessage>> sessions = messages.get(account);
        if (sessions == null) {
            messages.put(account, sessions = new HashMap<>());
        }
        List<IMMessage> list = sessions.get(key);
        if (list == null) {
            sessions.put(key, list = new ArrayList<>());
        }
        list.add(msg);
        LinkedHashMap<String, RecentContact> contacts = recents.get(account);
        if (contacts == null) {
            recents.put(account, contacts = new LinkedHashMap<>());
        }
        RecentContact old = contacts.remove(key);
        int count = (old == null ? 0 : old.getUnreadCount()) + (unread ? 1 : 0);
        contacts.put(key, new RecentContact(msg.getSessionId(), msg.getSessionType(), summary(msg), msg.getTime(), count));
    }

    private static String summary(IMMessage msg) {
        switch (msg.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case avchat:
                return "[网络通话]";
            default:
                return msg.getContent();
        }
    }

    /** The logged-in account's sessions, the latest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LinkedHashMap<String, RecentContact> contacts = recents.get(self());
        List<RecentContact> result = contacts == null ? new ArrayList<RecentContact>() : new ArrayList<>(contacts.values());
        Collections.reverse(result);
        return NimFuture.success(result);
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
        Map<String, RecentContact> contacts = recents.get(self());
        RecentContact old = contacts == null ? null : contacts.get(key(account, type));
        if (old != null) {
            contacts.put(key(account, type), new RecentContact(account, type, old.getContent(), old.getTime(), 0));
        }
    }

    /** The messages of one of the logged-in account's sessions, oldest first (for the UI kit). */
    public List<IMMessage> messagesOf(String sessionId, SessionTypeEnum type) {
        Map<String, List<IMMessage>> sessions = messages.get(self());
        List<IMMessage> list = sessions == null ? null : sessions.get(key(sessionId, type));
        return list == null ? new ArrayList<IMMessage>() : new ArrayList<>(list);
    }

    /** Tells the P2P peer that the logged-in account has read up to this message; only a peer that
     *  is logged in here (oneself) can be told. */
    public void sendMessageReceipt(String sessionId, IMMessage msg) {
        if (sessionId.equals(self())) {
            NIMClient.getService(MsgServiceObserve.class).receiptObservers
                    .notify(Collections.singletonList(new MessageReceipt(sessionId, msg.getTime())));
        }
    }

    public void sendCustomNotification(CustomNotification notification) {
        String self = self();
        if (notification.getTime() == 0) {
            notification.setTime(System.currentTimeMillis());
        }
        String to = notification.getSessionId();
        if (to != null && to.equals(self)) {
            NIMClient.getService(MsgServiceObserve.class).customNotificationObservers.notify(notification);
        } else {
            List<CustomNotification> list = offline.get(to);
            if (list == null) {
                list = new ArrayList<>();
                offline.put(to, list);
            }
            list.add(notification);
        }
    }

    /** Hands the account the notifications that waited for it (AuthService calls it while syncing). */
    public void deliverOffline(String account) {
        List<CustomNotification> list = offline.remove(account);
        if (list == null) return;
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        for (CustomNotification notification : list) {
            observe.customNotificationObservers.notify(notification);
        }
    }
}
