/*
 * Opens a chat screen for one messaging session and hosts a ChatFragment2 for it in the swipe-back
 * container. The session id and type come from the launching intent, or, when the id is absent,
 * from the first message of the notification payload.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.os.Bundle;

import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class ChatActivity extends BaseSwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_back);

        String sessionId = getIntent().getStringExtra("sessionId");
        // A missing type extra falls back to P2P, so callers that pass only an id open a
        // one-to-one chat.
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra("sessionType", SessionTypeEnum.P2P.getValue()));
        // Opened from a notification: take the session from the first notified message
        if (sessionId == null) {
            List<IMMessage> messageList = (List<IMMessage>) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // With no session id and no notified message, the method returns before the fragment
            // and the swipe edge are set up, and the container stays empty.
            if (messageList == null || messageList.size() == 0) {
                return;
            }
            sessionId = messageList.get(0).getSessionId();
            sessionType = messageList.get(0).getSessionType();
        }

        // On recreation the fragment framework restores the fragment that was already added, so it
        // is loaded only on a first creation.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, ChatFragment2.newInstance(sessionId, sessionType));
        }

        // swipe back from the left edge
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
    }

}
