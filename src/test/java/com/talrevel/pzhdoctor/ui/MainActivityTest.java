package com.talrevel.pzhdoctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.database.OperationContactTimeSql;
import com.talrevel.pzhdoctor.ui.account.ModifyPasswordActivity;
import com.talrevel.pzhdoctor.ui.contact.CommunityDoctorListActivity;
import com.talrevel.pzhdoctor.ui.contact.CommunityKefuListActivity;
import com.talrevel.pzhdoctor.ui.contact.TeamListActivity;
import com.talrevel.pzhdoctor.ui.message.AddMemberActivity;
import com.talrevel.pzhdoctor.ui.message.ChatActivity;
import com.talrevel.pzhdoctor.ui.message.PatientInfoActivity;
import com.talrevel.pzhdoctor.widget.dropview.DropFake;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivityTest extends AppTestBase {
    /**
     * The account behind the 陈大山 row; opening that row must pass it on.
     */
    private static final String PATIENT1 = "p2019000000000000000001";
    /**
     * Fixed entries above a doctor's patients; customer service gets a third one for community
     * doctors.
     */
    private static final List<String> DOCTOR_TOP = Arrays.asList("[群组]", "[社区客服]");
    private static final List<String> KEFU_TOP = Arrays.asList("[群组]", "[社区客服]", "[社区医生]");
    /**
     * Expected rows in List.toString form: the section letter, the name with its status, then the
     * contact label. LIU's empty phone matters to the long-press check.
     */
    private static final String CHEN = "[C, [离线]陈大山, 联系方式：13800000001]";
    private static final String LIU = "[L, [离线]刘小梅, 联系方式：]";
    private static final String YANG = "[Y, [离线]杨光明, 联系方式：13800000003]";

    /** Opens the main screen on its address-book tab, once the address book has loaded. */
    private static MainActivity contactsTab(int rows) {
        // The address book loads asynchronously, so the caller's row count, top entries included,
        // is what ends the wait.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tv_tab_contact).performClick();
        // For example, 4 for a doctor is the two top entries plus CHEN and LIU.
        waitUntil(() -> rows(main, R.id.lv_contacts).size() == rows);
        return main;
    }

    /** Each row's texts, as the list's adapter makes them. */
    private static List<String> rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Passing no recycled view renders every item fresh, whether or not it would be on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes one string, so whole lists can be compared with assertEquals.
            out.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return out;
    }

    private static List<String> concat(List<String> top, String... rows) {
        List<String> out = new ArrayList<>(top);
        out.addAll(Arrays.asList(rows));
        return out;
    }

    private static void click(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The position doubles as the id; the view comes from the adapter, not the screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void longPress(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The listener is called directly with a null view, so it must work from the position
        // alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void search(MainActivity main, String text) {
        EditText et = main.findViewById(R.id.et_search_contact);
        type(et, text);
        // Firing the search editor action stands in for the keyboard's search key; typing alone
        // only changes the text.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void relogin(String name) {
        // Clearing the stored user makes login run the full flow again as the new account.
        BaseApplication.setAppUser(null);
        login(name, "123456");
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void doctorsAddressBookListsTheirPatientsUnderLettersAndCallsOrOpensThem() {
        login("zhangyisheng", "123456");
        MainActivity main = contactsTab(4);
        assertEquals(concat(DOCTOR_TOP, CHEN, LIU), rows(main, R.id.lv_contacts));
        // A doctor's list comes from the doctor endpoint.
        assertTrue(backend.calls.contains("GET_MY_PATIENT_URL"));

        // Touching C on the index shows it and scrolls the list to its patients.
        ListView list = main.findViewById(R.id.lv_contacts);
        assertEquals(0, list.getFirstVisiblePosition());
        View index = main.findViewById(R.id.liv_index);
        // Of 26 equal slots on the index, 2.5 slots down is the middle of the third, which shows
        // C.
        float y = index.getHeight() * 2.5f / 26;
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("C"), texts(main.findViewById(R.id.tv_hit_letter)));
        // CHEN sits at position 2, after the two top entries, so jumping to C scrolls him to the
        // top.
        assertEquals(2, list.getFirstVisiblePosition());

        // Typing narrows the list by name; clearing brings everything back.
        type(main.findViewById(R.id.et_search_contact), "陈");
        // The local filter also drops the top entries, leaving only the match.
        assertEquals(Arrays.asList(CHEN), rows(main, R.id.lv_contacts));
        type(main.findViewById(R.id.et_search_contact), "");
        assertEquals(concat(DOCTOR_TOP, CHEN, LIU), rows(main, R.id.lv_contacts));

        // A long press offers to call, or says there is no phone.
        longPress(main, R.id.lv_contacts, 3);
        assertEquals("该用户未绑定手机号", ShadowToast.getTextOfLatestToast());
        longPress(main, R.id.lv_contacts, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打13800000001?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone permission is asked for first; granted, the call is placed.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; the permission is granted
        // first so the screen can place the call.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // Tapping a patient opens the profile from the address book.
        click(main, R.id.lv_contacts, 2);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(PATIENT1, profile.getStringExtra("account"));
        assertTrue(profile.getBooleanExtra("fromContactList", false));

        main.findViewById(R.id.tv_modify_password).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServiceSeesTheWholeSystemAndSearchesTheServer() {
        login("kefu", "123456");
        // Six rows: three top entries and three patients, YANG included only for customer service.
        MainActivity main = contactsTab(6);
        assertEquals(concat(KEFU_TOP, CHEN, LIU, YANG), rows(main, R.id.lv_contacts));
        assertTrue(backend.calls.contains("GET_MY_PATIENT_FOR_KEFU_URL"));
        assertTrue(!backend.calls.contains("GET_MY_PATIENT_URL"));
        // The first load has no stored sync time, so its request carries no time field.
        assertFalse(backend.bodies.get("GET_MY_PATIENT_FOR_KEFU_URL").getAsJsonObject().has("time"));

        // Typing alone doesn't search; the search key asks the server.
        type(main.findViewById(R.id.et_search_contact), "杨");
        // For customer service, typing alone leaves all six rows in place.
        assertEquals(6, rows(main, R.id.lv_contacts).size());
        search(main, "杨");
        // Server results keep the three top entries, so one match gives four rows.
        waitUntil(() -> rows(main, R.id.lv_contacts).size() == 4);
        assertEquals(concat(KEFU_TOP, YANG), rows(main, R.id.lv_contacts));

        // No match says so and keeps the list; an empty search loads everything again.
        search(main, "王五");
        // A search with no hits only toasts; the previous result stays listed.
        waitUntil(() -> "没有搜索到相关患者".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(concat(KEFU_TOP, YANG), rows(main, R.id.lv_contacts));
        // The reload asks only for what came since the stored sync time, and merges the stored list.
        OperationContactTimeSql times = new OperationContactTimeSql(main);
        // The sync time is stored under the account id kefu01, not the login name, and must exist
        // before the reload.
        waitUntil(() -> times.queryTime("kefu01") != null);
        search(main, "");
        waitUntil(() -> rows(main, R.id.lv_contacts).size() == 6);
        assertEquals(concat(KEFU_TOP, CHEN, LIU, YANG), rows(main, R.id.lv_contacts));
        // The reload request's time field must equal the stored sync time.
        assertEquals(times.queryTime("kefu01"), backend.bodies.get("GET_MY_PATIENT_FOR_KEFU_URL").getAsJsonObject().get("time").getAsString());
    }

    @Test
    public void communityEntriesOpenTheCustomerServiceAndDoctorLists() {
        login("kefu", "123456");
        MainActivity main = contactsTab(6);
        // Position 1 is the community customer-service entry; its started intent is passed on to
        // open.
        click(main, R.id.lv_contacts, 1);
        Activity kefus = open(CommunityKefuListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("[赵客服, 账号：kefu]"), rows(kefus, R.id.lv_users));
        assertTrue(texts(kefus.getWindow().getDecorView()).contains("社区客服"));

        // Position 2 is the community-doctor entry that only customer service has.
        click(main, R.id.lv_contacts, 2);
        Activity doctors = open(CommunityDoctorListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList("[张医生, 账号：zhangyisheng]", "[李医生, 账号：liyisheng]", "[王医生, 账号：wangyisheng]"),
                rows(doctors, R.id.lv_users));

        // An empty list shows that there is nobody.
        Activity empty = open(CommunityDoctorListActivity.class, new Intent().putExtra("doctorList", new ArrayList<>()));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void groupsEntryListsTheGroupsOpensOneAndDismissesOne() {
        login("kefu", "123456");
        MainActivity main = contactsTab(6);
        // The group must exist before the group list is opened.
        String teamId = makeGroup(main);

        // Position 0 is the group entry.
        click(main, R.id.lv_contacts, 0);
        Intent groups = shadowOf(main).getNextStartedActivity();
        TeamListActivity list = open(TeamListActivity.class, groups);
        // The group list fills asynchronously, so the test waits for its one row.
        waitUntil(() -> rows(list, R.id.lv_team).size() == 1);
        assertEquals(Arrays.asList("[会诊]"), rows(list, R.id.lv_team));
        click(list, R.id.lv_team, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(teamId, chat.getStringExtra("sessionId"));
        assertEquals(SessionTypeEnum.Team.getValue(), chat.getIntExtra("sessionType", -1));
        // Opening a chat from the group list also closes the list.
        assertTrue(list.isFinishing());

        TeamListActivity again = open(TeamListActivity.class, groups);
        waitUntil(() -> rows(again, R.id.lv_team).size() == 1);
        longPress(again, R.id.lv_team, 0);
        // The dialog's first item dismisses the group; afterwards the list is empty and both
        // toasts have appeared.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "您还没有加入任何群".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(again, R.id.lv_team).size());
        assertTrue(ShadowToast.showedToast("群已解散"));
    }

    /** A group "会诊" made from the 1:1 chat with doctor02, as the chat details do; its id. */
    private static String makeGroup(Activity main) {
        // Request code 101 and the doctor02 user with a P2P session type stand in for the chat
        // details' call.
        AddMemberActivity.startForResult(main, 101,
                Collections.singletonList(NIMClient.getService(UserService.class).getUserInfo("doctor02")), SessionTypeEnum.P2P);
        AddMemberActivity picker = open(AddMemberActivity.class, shadowOf(main).getNextStartedActivity());
        picker.findViewById(R.id.btn_ok).performClick();
        // Confirming the picker opens a dialog that asks for the group's name.
        Dialog naming = ShadowDialog.getLatestDialog();
        type(naming.findViewById(R.id.et_teamName), "会诊");
        naming.findViewById(R.id.btn_ok).performClick();
        waitUntil(picker::isFinishing);
        // The new group's id is read from the picker's own intent under "action.data.sessionId"
        // once it has finished.
        return picker.getIntent().getStringExtra("action.data.sessionId");
    }

    @Test
    public void messageRowReusedBeforeTheGroupNameArrivesKeepsItsNewContact() {
        login("kefu", "123456");
        // makeGroup only needs some activity to start the picker from, so a bare Activity is
        // enough.
        makeGroup(Robolectric.buildActivity(Activity.class).setup().get());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("sessionId", "doctor01").putExtra("sessionType", SessionTypeEnum.P2P.getValue())).setup();
        type(chat.get().findViewById(R.id.et_message), "你好");
        chat.get().findViewById(R.id.tv_sendMessage).performClick();
        // Destroying the chat stands in for leaving it before the main screen is opened.
        chat.destroy();
        ListView messages = open(MainActivity.class, null).findViewById(R.id.lv_message);
        // Moves the main looper's clock on by 600 ms so delayed work posted by the screen can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> messages.getAdapter().getCount() == 2);
        // The two conversations can come in either order, so the group row's index is found first.
        int group = ((RecentContact) messages.getAdapter().getItem(0)).getSessionType() == SessionTypeEnum.Team ? 0 : 1;
        View row = messages.getAdapter().getView(group, null, messages);
        // Passing the group's view as the recycled view rebinds it to the one-to-one conversation.
        messages.getAdapter().getView(1 - group, row, messages);
        // Running pending work lets any late result for the first binding arrive; the row must
        // still name doctor01.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("doctor01", texts(row).get(0));
    }

    @Test
    public void messagesTabShowsConversationsOpensThemAndLeavingClearsTheUnreadCount() {
        login("kefu", "123456");
        // Customer service sends the message that the doctor will later see.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("sessionId", "doctor01").putExtra("sessionType", SessionTypeEnum.P2P.getValue())).setup();
        type(chat.get().findViewById(R.id.et_message), "请看一下");
        chat.get().findViewById(R.id.tv_sendMessage).performClick();
        chat.destroy();

        // The same device then logs in as the doctor, who receives it.
        relogin("zhangyisheng");
        MainActivity main = open(MainActivity.class, null);
        ListView messages = main.findViewById(R.id.lv_message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        List<String> texts = texts(row);
        // Row texts run in the order sender, time, content.
        assertEquals(Arrays.asList("kefu01", "请看一下"), Arrays.asList(texts.get(0), texts.get(2)));
        // The time appears as two digits, a colon and two digits.
        assertTrue(texts.get(1).matches("\\d\\d:\\d\\d"));
        assertEquals("1", ((DropFake) row.findViewById(R.id.df_unread_count)).getText());

        // Tapping it opens the chat; an answer sent there shows, and leaving clears the count.
        click(main, R.id.lv_message, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("kefu01", open.getStringExtra("sessionId"));
        // The chat is opened with exactly the intent the row click produced.
        chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        type(chat.get().findViewById(R.id.et_message), "收到");
        chat.get().findViewById(R.id.tv_sendMessage).performClick();
        chat.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row = messages.getAdapter().getView(0, null, messages);
        assertEquals("收到", texts(row).get(2));
        // After the doctor leaves the chat, the unread badge is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.df_unread_count).getVisibility());
    }
}
