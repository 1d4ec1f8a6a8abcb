/*
 * Robolectric tests for how the group video-call helper handles call invites sent as custom
 * notifications. They cover opening the call screen, refusing a second call while one is running,
 * and dropping a stale offline invite at login. invite builds the content with
 * TeamAVChatHelper.buildContent and sends it. opened advances the main looper past the helper's
 * delayed launch and builds the screen it started. close ends the call with a button and checks
 * that the shared helper no longer reports a call, so each test leaves it idle.
 */
package com.talrevel.pzhdoctor.ui.teamavchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.TeamAVChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class TeamAVChatHelperTest extends AppTestBase {

    /** An invite built by the helper, as the group-call action sends it; sentAt 0 is now. */
    private static void invite(String to, String room, String teamName, long sentAt) {
        CustomNotification n = new CustomNotification();
        n.setSessionId(to);
        // Two members are passed, yet three are shown later: the recipient doctor01 is listed with
        // them.
        n.setContent(TeamAVChatHelper.sharedInstance().buildContent(room, "team1",
                Arrays.asList("doctor02", "doctor03"), teamName, AVChatType.VIDEO));
        n.setTime(sentAt);
        NIMClient.getService(MsgService.class).sendCustomNotification(n);
    }

    /** Lets the helper's delayed launch run and opens the group-call screen it started, or null. */
    private static ActivityController<TeamAVChatActivity> opened() {
        // Advancing 300 ms lets the helper's delayed launch run; the intent is then taken from the
        // application, which started it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null means the helper started no screen, which is how an ignored invite is checked.
        if (intent == null) return null;
        assertEquals(TeamAVChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TeamAVChatActivity.class, intent).setup();
    }

    private static void close(ActivityController<TeamAVChatActivity> c, int buttonId) {
        c.get().findViewById(buttonId).performClick();
        assertTrue(c.get().isFinishing());
        // The controller is run through pause, stop and destroy so the call screen's teardown runs
        // before the helper is checked.
        c.pause().stop().destroy();
        assertFalse(TeamAVChatHelper.sharedInstance().isTeamAVChatting());
    }

    @Test
    public void inviteOpensTheGroupCallForItsMembersUntilHangUp() {
        login("zhangyisheng", "123456");
        invite("doctor01", "room1", "高血压随访组", 0);
        ActivityController<TeamAVChatActivity> c = opened();
        TeamAVChatActivity a = c.get();
        View root = a.findViewById(android.R.id.content);
        assertEquals(Arrays.asList("高血压随访组", "邀请你加入多人视频通话", "成员：doctor01、doctor02、doctor03", "拒绝", "接听"),
                texts(root));

        a.findViewById(R.id.tv_team_receive).performClick();
        // Accepting swaps the refuse and accept buttons for the call controls; the wait covers the
        // switch finishing.
        waitUntil(() -> a.findViewById(R.id.ll_team_control).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("高血压随访组", "通话中", "成员：doctor01、doctor02、doctor03", "静音", "关闭摄像头", "挂断"),
                texts(root));
        // One grid tile for each of the three members.
        assertEquals(3, ((GridView) a.findViewById(R.id.gv_members)).getAdapter().getCount());
        a.findViewById(R.id.tv_team_mute).performClick();
        assertTrue(a.findViewById(R.id.tv_team_mute).isSelected());
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());
        a.findViewById(R.id.tv_team_camera).performClick();
        assertTrue(a.findViewById(R.id.tv_team_camera).isSelected());
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        close(c, R.id.btn_team_hangup);
        // After hang-up, local audio is no longer muted, so the mute does not carry into the next
        // call.
        assertFalse(AVChatManager.getInstance().isLocalAudioMuted());
    }

    @Test
    public void secondInviteDuringACallSaysBusy() {
        login("zhangyisheng", "123456");
        invite("doctor01", "room1", "高血压随访组", 0);
        ActivityController<TeamAVChatActivity> c = opened();
        invite("doctor01", "room2", "糖尿病随访组", 0);
        // The second invite, for another room during an open call, starts no screen and shows the
        // busy toast instead.
        assertNull(opened());
        assertEquals("正在进行视频通话", ShadowToast.getTextOfLatestToast());
        close(c, R.id.tv_team_refuse);
    }

    @Test
    public void offlineInviteOlderThan45sIsIgnoredAtLoginSync() {
        // The invites are sent while another account is logged in, so zhangyisheng receives them
        // at its own login.
        login("kefu", "123456");
        // Sent 50 s ago, past the 45 s limit in the test's name.
        invite("doctor01", "old", "旧的邀请", System.currentTimeMillis() - 50_000);
        invite("doctor01", "new", "新的邀请", 0);
        login("zhangyisheng", "123456");
        ActivityController<TeamAVChatActivity> c = opened();
        assertEquals("新的邀请", ((android.widget.TextView) c.get().findViewById(R.id.tv_teamName)).getText().toString());
        // The old invite starts no second screen.
        assertNull(opened());
        close(c, R.id.tv_team_refuse);
    }
}
