/*
 * Tests the chat details grid and the AddMemberActivity picker: which members are listed and
 * whether an invite cell appears, how a one-to-one chat becomes a named group, and how doctors
 * join an existing group. Screens are chained by hand: invite returns the intent the details
 * screen started for result, the picker is opened from it, and the picker's result is read from
 * its shadow or handed back to the details screen with receiveResult. Grid cells and picker rows
 * load asynchronously, so the helpers wait for a cell count or for a named row before reading.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ChatMembersTest extends AppTestBase {

    /** Opens the chat details with the extras ChatDetailActivity.startForResult writes. */
    private ChatDetailActivity details(String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", type.getValue());
        // Only a one-to-one chat also gets the peer's user info, looked up through the NIM
        // UserService; a team chat gets just the id and type.
        if (type == SessionTypeEnum.P2P) {
            intent.putExtra("nimUserInfo", NIMClient.getService(UserService.class).getUserInfo(sessionId));
        }
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }

    private static List<String> grid(Activity activity, int count) {
        return grid(activity, R.id.gv_contacts, count);
    }

    /** The texts of a grid once it shows that many cells. */
    private static List<String> grid(Activity activity, int id, int count) {
        View grid = activity.findViewById(id);
        // Waits for the exact count, which includes the invite cell when one is shown.
        waitUntil(() -> ((ViewGroup) grid).getChildCount() == count);
        return texts(grid);
    }

    /** Taps the invite cell and opens the member picker it starts. */
    private static ShadowActivity.IntentForResult invite(ChatDetailActivity details) {
        ViewGroup grid = details.findViewById(R.id.gv_contacts);
        // The invite cell is the last cell, and its label is checked before its avatar is tapped.
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals("邀请医生", ((TextView) cell.findViewById(R.id.tv_memberName)).getText().toString());
        cell.findViewById(R.id.riv_memberAvatar).performClick();
        return shadowOf(details).getNextStartedActivityForResult();
    }

    /** The picker's row of that name, once the list shows it. */
    private static View row(Activity picker, String name) {
        ViewGroup list = picker.findViewById(R.id.lv_contacts);
        // A one-slot array lets the lambda hand the found row back, since a captured local must
        // stay effectively final.
        View[] found = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void pick(Activity picker, String... names) {
        for (String name : names) {
            // Each click toggles the row, so picking an already ticked name unticks it.
            row(picker, name).findViewById(R.id.ll_contactItem).performClick();
        }
    }

    private static String okText(Activity picker) {
        return ((TextView) picker.findViewById(R.id.btn_ok)).getText().toString();
    }

    /** Confirms the picker of a 1:1 chat, naming the group in its dialog. */
    private static void confirmGroup(Activity picker, String teamName) {
        // In a one-to-one chat, OK opens a dialog for the group's name, and the dialog's own OK
        // button creates the group.
        picker.findViewById(R.id.btn_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_teamName), teamName);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Customer service makes a group from the 1:1 chat with doctor02 and the picked doctors. */
    private String makeGroup(String... picks) {
        ChatDetailActivity details = details("doctor02", SessionTypeEnum.P2P);
        grid(details, 2);
        AddMemberActivity picker = open(AddMemberActivity.class, invite(details).intent);
        pick(picker, picks);
        confirmGroup(picker, "会诊");
        waitUntil(picker::isFinishing);
        // The new group's id is read straight from the picker's result, without sending it back to
        // the details screen.
        return shadowOf(picker).getResultIntent().getStringExtra("action.data.sessionId");
    }

    private void relogin(String name) {
        // Clears the stored user so the next login starts signed out.
        BaseApplication.setAppUser(null);
        login(name, "123456");
    }

    @Test
    public void detailsShowTheChatMembersAndTheInviteCellForCustomerService() {
        login("zhangyisheng", "123456");
        // For zhangyisheng the grid holds only the peer; for kefu the invite cell follows it, two
        // cells in all.
        assertEquals(Arrays.asList("doctor02"), grid(details("doctor02", SessionTypeEnum.P2P), 1));

        relogin("kefu");
        assertEquals(Arrays.asList("doctor02", "邀请医生"), grid(details("doctor02", SessionTypeEnum.P2P), 2));
        String teamId = makeGroup("doctor03");
        // The group lists its members by id, the creator first, then the chat's peer and the
        // picked doctor, and then the invite cell.
        assertEquals(Arrays.asList("kefu01", "doctor02", "doctor03", "邀请医生"),
                grid(details(teamId, SessionTypeEnum.Team), 4));
    }

    @Test
    public void groupIsMadeFromAOneToOneChatWithThePickedDoctors() {
        login("kefu", "123456");
        ChatDetailActivity details = details("doctor02", SessionTypeEnum.P2P);
        grid(details, 2);
        ShadowActivity.IntentForResult started = invite(details);
        assertEquals(ChatDetailActivity.ADD_MEMBER_REQUEST_CODE, started.requestCode);
        AddMemberActivity picker = open(AddMemberActivity.class, started.intent);

        // The system's doctors, A–Z; the chat's member is already in and can't be unticked.
        View list = picker.findViewById(R.id.lv_contacts);
        row(picker, "doctor03");
        assertEquals(Arrays.asList("D", "doctor01", "doctor02", "doctor03"), texts(list));
        // The doctor list is loaded from the request the backend records as
        // GET_DOCTOR_FROM_SYS_URL.
        assertTrue(backend.calls.contains("GET_DOCTOR_FROM_SYS_URL"));
        assertFalse(row(picker, "doctor02").findViewById(R.id.ctv_check).isEnabled());
        // The chat's peer starts ticked and is shown in the checked grid.
        assertEquals(Arrays.asList("doctor02"), grid(picker, R.id.gv_checkedContacts, 1));

        // Touching a letter of the side index shows it and jumps to its section.
        View index = picker.findViewById(R.id.liv_index);
        TextView hit = picker.findViewById(R.id.tv_hit_letter);
        // The index is split into 26 letter slots and 3.5 / 26 of its height is the middle of the
        // fourth, D: with a height of 520 px, y is 70, inside slot 3's span of 60 to 80.
        float y = index.getHeight() * 3.5f / 26;
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("D", hit.getText().toString());
        assertEquals(View.VISIBLE, hit.getVisibility());
        index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        // Lifting the finger hides the letter as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, hit.getVisibility());

        pick(picker, "doctor01", "doctor03");
        // The count in the button includes the pre-ticked peer: doctor02, doctor01 and doctor03
        // make 3, and unticking doctor01 leaves 2.
        assertEquals("确定(3)", okText(picker));
        pick(picker, "doctor01");
        assertEquals("确定(2)", okText(picker));
        assertEquals(Arrays.asList("doctor02", "doctor03"), grid(picker, R.id.gv_checkedContacts, 2));

        // A group needs a name.
        confirmGroup(picker, " ");
        // A name of a single space counts as no name, and the picker stays open.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        confirmGroup(picker, "会诊");
        waitUntil(picker::isFinishing);
        assertEquals("创建群成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ChatDetailActivity.ADD_MEMBER_RESULT_CODE, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        String teamId = result.getStringExtra("action.data.sessionId");
        // The result names the new group as a team session.
        assertEquals(SessionTypeEnum.Team.getValue(), result.getIntExtra("action.data.sessionType", -1));

        // The details screen hands the new group on to the chat and closes.
        shadowOf(details).receiveResult(started.intent, ChatDetailActivity.ADD_MEMBER_RESULT_CODE, result);
        // Given the picker's result, the details screen finishes and passes the team id on in its
        // own result.
        assertTrue(details.isFinishing());
        assertEquals(teamId, shadowOf(details).getResultIntent().getStringExtra("action.data.sessionId"));
        assertEquals(Arrays.asList("kefu01", "doctor02", "doctor03", "邀请医生"),
                grid(details(teamId, SessionTypeEnum.Team), 4));
    }

    @Test
    public void doctorsAreAddedToAGroupAndPickingNoneIsRefused() {
        login("kefu", "123456");
        // makeGroup leaves a team of kefu01, doctor02 and doctor03 to add to.
        String teamId = makeGroup("doctor03");
        ChatDetailActivity details = details(teamId, SessionTypeEnum.Team);
        grid(details, 4);
        AddMemberActivity picker = open(AddMemberActivity.class, invite(details).intent);

        // The group's members are already ticked; confirming with no one new adds nobody.
        assertFalse(row(picker, "doctor03").findViewById(R.id.ctv_check).isEnabled());
        // For a team, OK sends the add directly with no name dialog; with nobody new picked it
        // fails and the picker stays open.
        picker.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());

        pick(picker, "doctor01");
        picker.findViewById(R.id.btn_ok).performClick();
        waitUntil(picker::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Adding to an existing team returns result code 201, with the team's id and type in the
        // result intent.
        assertEquals(201, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(teamId, result.getStringExtra("action.data.sessionId"));
        assertEquals(SessionTypeEnum.Team.getValue(), result.getIntExtra("action.data.sessionType", -1));
        // The added doctor is appended after the existing members, ahead of the invite cell, five
        // cells in all.
        assertEquals(Arrays.asList("kefu01", "doctor02", "doctor03", "doctor01", "邀请医生"),
                grid(details(teamId, SessionTypeEnum.Team), 5));
    }
}
