/*
 * Drives ChatActivity through the NIM SDK services the tests reach: sending text, an emoji, a
 * sticker, voice and a picture in a one-to-one chat, turning that chat into a group, starting
 * group calls, opening from a notification, and tapping avatars. The message list is read by
 * asking its adapter for every row, since the ListView itself holds only the rows that fit on
 * screen. recents reads the recent contacts through a query callback. makeGroup walks
 * ChatActivity, ChatDetailActivity and AddMemberActivity in turn and passes each result back by
 * hand with receiveResult, so the chat reloads as the new group.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.teamavchat.TeamAVChatHelper;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.SelectAVMemberActivity;
import com.talrevel.pzhdoctor.ui.teamavchat.activity.TeamAVChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatTest extends AppTestBase {
    /**
     * Patient account whose avatar is expected to open the profile screen.
     */
    private static final String PATIENT = "p2019000000000000000001";

    /** Opens a chat as MessageFragment and TeamListActivity do. */
    private static ChatActivity chat(String sessionId, SessionTypeEnum type) {
        // The session type is passed as its int value, not as the enum.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("sessionId", sessionId).putExtra("sessionType", type.getValue());
        return open(intent);
    }

    private static ChatActivity open(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitUntil(() -> true);
        return chat;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_center_title)).getText().toString();
    }

    /** Every message row of the chat, as the list makes them. */
    private static LinearLayout messages(Activity a) {
        ListView list = a.findViewById(R.id.messageListView);
        // The rows are collected into a new LinearLayout so that texts and described can search
        // them all at once; with a null convertView each call builds fresh rows, not the ones on
        // screen.
        LinearLayout rows = new LinearLayout(a);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.addView(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.messageListView)).getAdapter().getCount();
    }

    private static void send(Activity a, String text) {
        type(a.findViewById(R.id.et_message), text);
        a.findViewById(R.id.tv_sendMessage).performClick();
    }

    /** The view under v described by that text (a picker item, a sticker, an avatar). */
    private static View described(View v, String description) {
        ArrayList<View> out = new ArrayList<>();
        v.findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // When several views share the description, the last one found is returned.
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }

    private static void touch(View v, int action, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Touches the view's centre in screen coordinates, moved down by dy; a negative dy lands
        // above the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f + dy, 0));
        // Running the main looper applies the UI updates the touch posted before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> moreFunctions(Activity a) {
        a.findViewById(R.id.iv_moreFuntion).performClick();
        return texts(a.findViewById(R.id.layout_moreFunction));
    }

    @Test
    public void oneToOneChatSendsEachKindAndMakesTheRecentContact() throws Exception {
        login("kefu", "123456");
        ChatActivity a = chat("doctor02", SessionTypeEnum.P2P);
        assertEquals("doctor02", title(a));

        send(a, "你好");
        // The input is cleared once the text is sent.
        assertEquals("", ((TextView) a.findViewById(R.id.et_message)).getText().toString());

        // An emoji shows as its picture in the input and is sent as its text.
        a.findViewById(R.id.iv_emoji).performClick();
        View picker = a.findViewById(R.id.epv_emoji);
        described(picker, "[微笑]").performClick();
        TextView input = a.findViewById(R.id.et_message);
        assertEquals("[微笑]", input.getText().toString());
        // "[微笑]" is four chars, brackets included, so the range 0 to 4 covers it exactly and holds
        // a single ImageSpan.
        assertEquals(1, ((Spanned) input.getText()).getSpans(0, 4, ImageSpan.class).length);
        a.findViewById(R.id.tv_sendMessage).performClick();
        // The emoji text is sent with the send button, while the "hello" sticker is sent by
        // tapping it.
        described(picker, "hello").performClick();

        // Hold to record, release to send; sliding up cancels.
        a.findViewById(R.id.buttonAudioMessage).performClick();
        TextView record = a.findViewById(R.id.btn_audioRecord);
        touch(record, MotionEvent.ACTION_DOWN, 0);
        assertEquals("松开 结束", record.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutPlayAudio).getVisibility());
        // Three seconds on the main looper give the recording a length of 3, which the message
        // shows as 3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(record, MotionEvent.ACTION_UP, 0);
        touch(record, MotionEvent.ACTION_DOWN, 0);
        // Moving 200 px above the centre shows the cancel tip, and releasing there sends nothing
        // and restores the button's label.
        touch(record, MotionEvent.ACTION_MOVE, -200);
        assertEquals("松开手指，取消发送", ((TextView) a.findViewById(R.id.timer_tip)).getText().toString());
        touch(record, MotionEvent.ACTION_UP, -200);
        assertEquals("按住 说话", record.getText().toString());

        // A picture from the album.
        assertEquals(Arrays.asList("图片", "语音通话", "视频通话"), moreFunctions(a));
        ((ViewGroup) a.findViewById(R.id.layout_moreFunction)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's second item picks from the album through ACTION_GET_CONTENT.
        dialog.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 20 × 20 PNG in the cache folder is returned as the picked file.
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // previewed first, sent from the preview
        a.findViewById(R.id.btn_send).performClick();
        // Five messages in all: text, emoji, sticker, voice and picture.
        waitUntil(() -> count(a) == 5);

        // Only three rows have text: the sticker and picture rows have none, and the voice row
        // shows its length.
        assertEquals(Arrays.asList("你好", "[微笑]", "3\""), texts(messages(a)));
        assertTrue(described(messages(a), "hello") instanceof ImageView);
        // Row 4, the picture, must have loaded a drawable into its first child.
        ViewGroup picture = (ViewGroup) messages(a).getChildAt(4);
        assertTrue(((ImageView) picture.getChildAt(0)).getDrawable() != null);
        List<RecentContact> recents = recents();
        assertEquals(1, recents.size());
        assertEquals("doctor02", recents.get(0).getContactId());
        // The recent contact shows the latest message, the picture, under its placeholder text.
        assertEquals("[图片]", recents.get(0).getContent());

        // The other side has them unread, the sticker decoded from what it received.
        BaseApplication.setAppUser(null);
        login("liyisheng", "123456");
        // The receiver has all five unread and reaches the chat under kefu01, the id the kefu
        // login maps to.
        assertEquals(5, recents().get(0).getUnreadCount());
        ChatActivity b = chat("kefu01", SessionTypeEnum.P2P);
        waitUntil(() -> count(b) == 5);
        assertTrue(described(messages(b), "hello") instanceof ImageView);
    }

    /** Picks doctors in a member picker by name, once its list shows them. */
    private static void pick(Activity picker, String... names) {
        ViewGroup list = picker.findViewById(R.id.lv_contacts);
        for (String name : names) {
            // Waits for each name separately, since rows load asynchronously, then clicks every
            // row that contains it.
            waitUntil(() -> texts(list).contains(name));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).findViewById(R.id.ll_contactItem).performClick();
            }
        }
    }

    /** Customer service makes the group 会诊 with doctor03 from the 1:1 chat's details. */
    private static Intent makeGroup(ChatActivity a) {
        // The title button of a one-to-one chat opens the details screen for result.
        a.findViewById(R.id.ib_right_title).performClick();
        Intent toDetails = shadowOf(a).getNextStartedActivityForResult().intent;
        ChatDetailActivity details = Robolectric.buildActivity(ChatDetailActivity.class, toDetails).setup().get();
        ViewGroup grid = details.findViewById(R.id.gv_contacts);
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.riv_memberAvatar).performClick();
        Intent toPicker = shadowOf(details).getNextStartedActivityForResult().intent;
        AddMemberActivity picker = Robolectric.buildActivity(AddMemberActivity.class, toPicker).setup().get();
        pick(picker, "doctor03");
        picker.findViewById(R.id.btn_ok).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        type(name.findViewById(R.id.et_teamName), "会诊");
        name.findViewById(R.id.btn_ok).performClick();
        waitUntil(picker::isFinishing);
        // The picker's result goes back to the details screen with code 201, and the details
        // screen's own code and result are then handed on to the chat.
        shadowOf(details).receiveResult(toPicker, 201, shadowOf(picker).getResultIntent());
        Intent result = shadowOf(details).getResultIntent();
        shadowOf(a).receiveResult(toDetails, shadowOf(details).getResultCode(), result);
        return result;
    }

    @Test
    public void titleButtonMakesAGroupAndTheChatReloadsAsIt() {
        login("kefu", "123456");
        ChatActivity a = chat("doctor02", SessionTypeEnum.P2P);
        makeGroup(a);
        // After the result the chat reloads as the group, titled with its name and its count of 3
        // members.
        waitUntil(() -> "会诊(3)".equals(title(a)));
        // The only message is the group's invite notice.
        assertEquals(Arrays.asList("kefu01 邀请 doctor02、doctor03 加入了群聊"), texts(messages(a)));
        // In a group the call items become group voice and group video calls.
        assertEquals(Arrays.asList("图片", "多人语音通话", "多人视频通话"), moreFunctions(a));
    }

    @Test
    public void groupChatShowsNameAndCountAndCallsPickedMembers() {
        login("kefu", "123456");
        String teamId = makeGroup(chat("doctor02", SessionTypeEnum.P2P)).getStringExtra("action.data.sessionId");
        ChatActivity a = chat(teamId, SessionTypeEnum.Team);
        assertEquals("会诊(3)", title(a));
        send(a, "大家好");
        // Two messages: the invite notice and the one just sent.
        assertEquals(2, count(a));
        assertEquals("大家好", recents().get(0).getContent());
        assertEquals(teamId, recents().get(0).getContactId());

        // The group call: members but oneself to pick; the picked are invited and the call opens.
        moreFunctions(a);
        ((ViewGroup) a.findViewById(R.id.layout_moreFunction)).getChildAt(1).performClick();
        SelectAVMemberActivity picker = Robolectric.buildActivity(SelectAVMemberActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        pick(picker, "doctor03");
        assertEquals(Arrays.asList("D", "doctor02", "doctor03"), texts(picker.findViewById(R.id.lv_contacts)));
        picker.findViewById(R.id.btn_ok).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamAVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Arrays.asList("doctor03"), call.getStringArrayListExtra("accounts"));
        assertEquals("会诊", call.getStringExtra("teamName"));
        // The call screen is never opened here, so its helper's chatting flag is cleared by hand.
        TeamAVChatHelper.sharedInstance().setTeamAVChatting(false);

        // Leaving the picker without OK calls nobody.
        shadowOf(a).clearNextStartedActivities();
        ((ViewGroup) a.findViewById(R.id.layout_moreFunction)).getChildAt(2).performClick();
        Robolectric.buildActivity(SelectAVMemberActivity.class, shadowOf(a).getNextStartedActivity()).setup().destroy();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void chatOpensFromANotificationOrShowsNothingWithout() {
        login("zhangyisheng", "123456");
        MsgService msgService = NIMClient.getService(MsgService.class);
        // A message from doctor02 is received, and the notification intent carries that session's
        // messages under the NOTIFY_CONTENT key, so the chat takes its session from them.
        msgService.receive("doctor02", MessageBuilder.createTextMessage("doctor01", SessionTypeEnum.P2P, "在吗"));
        Intent notified = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(
                "com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(msgService.messagesOf("doctor02", SessionTypeEnum.P2P)));
        ChatActivity a = open(notified);
        assertEquals("doctor02", title(a));
        assertEquals(Arrays.asList("在吗"), texts(messages(a)));

        ChatActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
        // With no session extras, no fragment is added to the chat.
        assertTrue(empty.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void patientsAvatarOpensTheProfileButOnesOwnDoesNot() {
        login("zhangyisheng", "123456");
        ChatActivity a = chat(PATIENT, SessionTypeEnum.P2P);
        // The patient's message arrives after the chat opens, so the test waits for it to be
        // listed.
        NIMClient.getService(MsgService.class).receive(PATIENT,
                MessageBuilder.createTextMessage("doctor01", SessionTypeEnum.P2P, "医生您好"));
        waitUntil(() -> count(a) == 1);
        send(a, "请讲");
        assertEquals(Arrays.asList("医生您好", "请讲"), texts(messages(a)));

        // The doctor's own avatar starts nothing, while the patient's opens PatientInfoActivity
        // with fromContactList false; the default of true makes that check fail if the extra is
        // missing.
        described(messages(a), "doctor01").performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        described(messages(a), PATIENT).performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(PATIENT, profile.getStringExtra("account"));
        assertFalse(profile.getBooleanExtra("fromContactList", true));
    }

    private static List<RecentContact> recents() {
        // A list holder receives the result from the callback, and the test waits until it has
        // one.
        List<List<RecentContact>> out = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new com.netease.nimlib.sdk.RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable e) {
                        out.add(result);
                    }
                });
        waitUntil(() -> !out.isEmpty());
        return out.get(0);
    }
}
