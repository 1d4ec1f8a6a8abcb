/*
 * Exercises AVChatActivity for outgoing and incoming one-to-one calls. A call begins either from
 * AVChatActivity.launch or from an incoming call on AVChatManager; the intent it starts is opened
 * through open, and each toggle's selected state is checked against the engine's camera,
 * microphone and speaker state. AVChatProfile's chatting flag is shared between calls: it must be
 * set while a call screen is up and cleared by hangUpAndClose, so every call in a test is closed
 * before the next one starts.
 */
package com.talrevel.pzhdoctor.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.talrevel.pzhdoctor.AppTestBase;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.widget.morefunction.avchat.AVChatProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class AVChatActivityTest extends AppTestBase {

    /**
     * Returns the controller rather than the activity, so that hangUpAndClose can later walk it
     * through pause, stop and destroy.
     */
    private static ActivityController<AVChatActivity> open(Intent intent) {
        ActivityController<AVChatActivity> c = Robolectric.buildActivity(AVChatActivity.class, intent).setup();
        waitUntil(() -> true);
        return c;
    }

    private static View click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        return v;
    }

    private static void hangUpAndClose(ActivityController<AVChatActivity> c, int hangupId) {
        // Hanging up must finish the activity; the controller then runs the rest of the lifecycle
        // by hand, and the chatting flag is checked only after destroy.
        click(c.get(), hangupId);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertFalse(AVChatProfile.getInstance().isAVChatting());
    }

    @Test
    public void callOutShowsTheCalleeRingsTogglesAndHangsUp() {
        // A plain Activity is the launching context, and the intent started from it is read back
        // from its shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        AVChatManager engine = AVChatManager.getInstance();

        AVChatActivity.launch(chat, AVChatType.VIDEO, "doctor02");
        ActivityController<AVChatActivity> c = open(shadowOf(chat).getNextStartedActivity());
        AVChatActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_audioCall).getVisibility());
        // The video layout lists the callee first, then the outgoing-call prompt.
        assertEquals(Arrays.asList("doctor02", "视频通话呼叫中…"), texts(a.findViewById(R.id.layout_vedioCall)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_callingOrChattingVedio).getVisibility());
        assertTrue(AVChatProfile.getInstance().isAVChatting());

        ViewGroup smallPreview = a.findViewById(R.id.ll_small_preview);
        // The first click selects the button, mutes local video and empties the small preview; the
        // second undoes all three and puts one view back into the preview.
        assertTrue(click(a, R.id.avchat_close_camera).isSelected());
        assertTrue(engine.isLocalVideoMuted());
        assertEquals(0, smallPreview.getChildCount());
        assertFalse(click(a, R.id.avchat_close_camera).isSelected());
        assertFalse(engine.isLocalVideoMuted());
        assertEquals(1, smallPreview.getChildCount());
        assertTrue(click(a, R.id.avchat_video_mute).isSelected());
        assertTrue(engine.isLocalAudioMuted());
        // Switching the camera is only clicked; there is no state here to check.
        click(a, R.id.avchat_switch_camera);
        hangUpAndClose(c, R.id.avchat_video_logout);

        // The same launching activity is reused, and its shadow hands back the audio call's intent
        // next.
        AVChatActivity.launch(chat, AVChatType.AUDIO, "doctor03");
        c = open(shadowOf(chat).getNextStartedActivity());
        a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_vedioCall).getVisibility());
        // The audio layout's texts include its three button labels after the callee and the
        // prompt.
        assertEquals(Arrays.asList("doctor03", "语音通话呼叫中…", "静音", "挂断", "免提"),
                texts(a.findViewById(R.id.layout_audioCall)));
        // The video call muted audio before hanging up, so this check needs a new call to start
        // unmuted.
        assertFalse(engine.isLocalAudioMuted());
        assertTrue(click(a, R.id.avchat_audio_mute).isSelected());
        assertTrue(engine.isLocalAudioMuted());
        assertTrue(click(a, R.id.avchat_audio_speaker).isSelected());
        assertTrue(engine.speakerEnabled());
        assertFalse(click(a, R.id.avchat_audio_speaker).isSelected());
        assertFalse(engine.speakerEnabled());
        hangUpAndClose(c, R.id.avchat_audio_hangup);
    }

    @Test
    public void incomingCallOpensTheScreenToAcceptOrRefuse() {
        // An incoming call starts the screen from the application, so the intent is taken from the
        // application's shadow once one has been queued.
        AVChatManager.getInstance().incomingCall("doctor02", AVChatType.AUDIO);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<AVChatActivity> c = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AVChatActivity a = c.get();
        assertEquals(Arrays.asList("doctor02", "语音通话呼叫中…"), texts(a.findViewById(R.id.layout_audioCall)));
        assertEquals(Arrays.asList("拒绝", "接听"), texts(a.findViewById(R.id.ll_inComingCalling)));

        // Answering switches to the in-call controls asynchronously, so the test waits for them
        // before checking the rest of the screen.
        click(a, R.id.tv_receive);
        View controls = a.findViewById(R.id.ll_callingOrChattingAudio);
        waitUntil(() -> controls.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_inComingCalling).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.avchat_audio_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_prompt_audio).getVisibility());
        hangUpAndClose(c, R.id.avchat_audio_hangup);

        // The second incoming call is a video call and is refused instead of answered.
        AVChatManager.getInstance().incomingCall("doctor03", AVChatType.VIDEO);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        c = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        a = c.get();
        assertEquals(Arrays.asList("doctor03", "视频通话呼叫中…"), texts(a.findViewById(R.id.layout_vedioCall)));
        // The video in-call controls stay hidden until the call is answered.
        assertEquals(View.GONE, a.findViewById(R.id.ll_callingOrChattingVedio).getVisibility());
        // Refusing must also finish the screen and clear the chatting flag.
        hangUpAndClose(c, R.id.tv_refuse);
    }
}
