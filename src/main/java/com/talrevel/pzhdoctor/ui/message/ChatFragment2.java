/*
 * Drives the chat screen for one messaging session, either one-to-one (P2P) or a team, whose id
 * and type come from the fragment arguments. onCreateView inflates the layout and sets up the
 * title bar. onActivityCreated registers custom message view holders and builds the Container and
 * the MessageListPanelEx. onEnterAnimationEnd loads user or team info, binds the input bar (text,
 * emoji, stickers, voice, more-function actions) and registers message, receipt and online-state
 * observers. Every outgoing message goes through container.proxy, which is this fragment's
 * sendMessage, so it is added to the list before being handed to MsgService.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.BaseFragment;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.busevent.ClearUnreadCountEvent;
import com.talrevel.pzhdoctor.utils.StringUtil;
import com.talrevel.pzhdoctor.widget.morefunction.ActionsPanel;
import com.talrevel.pzhdoctor.widget.morefunction.Container;
import com.talrevel.pzhdoctor.widget.morefunction.ModuleProxy;
import com.talrevel.pzhdoctor.widget.morefunction.action.AVChatAction;
import com.talrevel.pzhdoctor.widget.morefunction.action.BaseAction;
import com.talrevel.pzhdoctor.widget.morefunction.action.ImageAction;
import com.talrevel.pzhdoctor.widget.morefunction.action.TeamAVChatAction;
import com.talrevel.pzhdoctor.widget.session.attachment.CustomAttachParser;
import com.talrevel.pzhdoctor.widget.session.attachment.StickerAttachment;
import com.talrevel.pzhdoctor.widget.session.emoji.EmoticonPickerView;
import com.talrevel.pzhdoctor.widget.session.emoji.IEmoticonSelectedListener;
import com.talrevel.pzhdoctor.widget.session.emoji.MoonUtil;
import com.talrevel.pzhdoctor.widget.session.viewholder.MsgViewHolderAVChat;
import com.talrevel.pzhdoctor.widget.session.viewholder.MsgViewHolderSticker;
import com.talrevel.pzhdoctor.widget.session.viewholder.MsgViewHolderTip;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.OnlineStateChangeListener;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ModuleProxy so that the Container created in parseIntent can route sends and
 * input-panel events from actions and list items back into this fragment.
 */
public class ChatFragment2 extends BaseFragment implements View.OnClickListener, ModuleProxy {

    private EditText et_message;
    private ImageView iv_emoji;
    private EmoticonPickerView epv_emoji;
    private ImageView iv_moreFuntion;
    private TextView tv_sendMessage;
    private SessionTypeEnum sessionType;
    private String sessionId;
    private LinearLayout layout_moreFunction;
    private NimUserInfo nimUserInfo;
    private Team team;
    private List<BaseAction> actions;
    private ImageView buttonAudioMessage;
    private ImageView buttonTextMessage;
    private View rootView;//message列表的根View
    private Button btn_audioRecord;
    /**
     * True while the emoji picker or the more-function panel was opened through a toggle;
     * onBackPressedSupport reads it to decide whether a back press only closes that panel.
     */
    private boolean showBottomPanel = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat2, container, false);
        // Kept because parseIntent builds MessageListPanelEx on this view, and that happens later
        // in onActivityCreated.
        rootView = view;
        // setTitle may finish the activity when no user is logged in, but the view is still
        // returned so the fragment lifecycle can complete.
        setContentView(view);
        setTitle();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view holder factory is registered before parseIntent creates the list panel, so
        // sticker, AV-chat and tip messages already have holders when the panel first renders.
        registerViewHolders();
        parseIntent();
    }

    public static ChatFragment2 newInstance(String sessionId, SessionTypeEnum sessionType) {
        // The session type is stored as its int value; parseIntent and initData turn it back with
        // SessionTypeEnum.typeOfValue.
        final Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putInt("sessionType", sessionType.getValue());

        ChatFragment2 fragment = new ChatFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    private void parseIntent() {
        // Runs on every parseIntent call, including the session switch in onActivityResult, so the
        // custom parser is registered again each time.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());// 注册自定义消息附件解析器

        sessionType = SessionTypeEnum.typeOfValue(getArguments().getInt("sessionType"));
        sessionId = getArguments().getString("sessionId");
        // Actions, the avatar listener and the audio callbacks all read the session account, the
        // session type, the activity and the send proxy from this container, so it must exist
        // before initView runs.
        container = new Container(_mActivity, this, sessionId, sessionType, this);
        // On the first call the panel is created. After a session switch the existing panel is
        // reloaded with the new container, so only one panel stays bound to rootView.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, rootView, null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // messageListPanel was created in onActivityCreated, which runs before onResume and
        // onPause, so it is non-null here.
        this.messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.messageListPanel.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The heavier setup is deferred until the enter animation finishes. initView needs
        // sessionType and container, which parseIntent set earlier, and the observers need the
        // list panel.
        initData();
        initView();
        registerObservers(true);
        registerOnlineStateChangeListener(true);
        clearUnreadCount();
    }

    private void setTitle() {
        // Starts with an empty title. initData later fills it with the user name or the team name
        // and member count.
        initTitle("");
        if (BaseApplication.isLogin()) {
            // Only logged-in users get the right-hand button, which opens the chat detail screen
            // with request code 101.
            ib_right_title.setImageResource(R.drawable.tianjia_01);
            ib_right_title.setVisibility(View.VISIBLE);
            ib_right_title.setOnClickListener(this);
        } else {
            getActivity().finish();
            toast(R.string.not_login);
        }
    }

    private void initData() {
        // The arguments are re-read because onActivityResult can rewrite them when switching to
        // another session.
        sessionType = SessionTypeEnum.typeOfValue(getArguments().getInt("sessionType"));
        sessionId = getArguments().getString("sessionId");
        if (sessionType == SessionTypeEnum.P2P) {
            this.nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(sessionId);
            // getUserInfo only reads the local cache, so a null result triggers a server fetch,
            // and the title is filled in asynchronously when that fetch returns.
            if (nimUserInfo == null) {//如果没有查到说明这个用户不在当前的通讯录里面，需要从服务器获取
                List<String> accounts = new ArrayList<>();
                accounts.add(sessionId);
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                    @Override
                    public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                        // Only one account was requested, so the first entry of a non-empty result
                        // is that user. Any failure leaves the screen and shows a network toast.
                        if (code == ResponseCode.RES_SUCCESS && result != null && result.size() > 0) {
                            nimUserInfo = result.get(0);
                            setUserData();
                        } else {
                            _mActivity.onBackPressedSupport();
                            toast(R.string.network_unavailable);
                        }
                    }
                });
            } else {
                setUserData();
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            // queryTeamBlock is a blocking local lookup, so the team is available before
            // setUserData uses it.
            this.team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            setUserData();
        }

    }

    private void setUserData() {
        // A P2P session shows the user's name and an online-state subtitle. A team session shows
        // the locally known member count first, then refreshes it from the server.
        if (sessionType == SessionTypeEnum.P2P) {
            tv_center_title.setText(nimUserInfo.getName());
            tv_center_subtitle.setVisibility(View.VISIBLE);
            displayOnlineState(); //显示在线状态
        } else if (sessionType == SessionTypeEnum.Team) {//如果sessionType是群聊团队
            int memberCount = this.team.getMemberCount();
            setTeamCenterTitle(memberCount);
            getNetTeamInfo();
        }
    }

    /**
     * 从网络拉取team信息
     */
    private void getNetTeamInfo() {
        NIMClient.getService(TeamService.class).searchTeam(sessionId).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team result, Throwable exception) {
                // Only the member count is taken from the server result; the name still comes from
                // the team queried locally. Response codes other than the two handled here leave
                // the local title unchanged.
                if (code == ResponseCode.RES_SUCCESS) {
                    setTeamCenterTitle(result.getMemberCount());
                } else if (code == ResponseCode.RES_TEAM_ENOTEXIST) {
                    toast(R.string.this_team_dissolve);
                    // A dissolved team is shown with a member count of 0 after the toast.
                    setTeamCenterTitle(0);
                }
            }
        });
    }

    /**
     * Online-state changes arrive for a set of accounts, and the subtitle is refreshed only when
     * that set includes the current session id.
     */
    OnlineStateChangeListener onlineStateChangeListener = new OnlineStateChangeListener() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新 toolbar
            if (accounts.contains(sessionId)) {
                displayOnlineState();
            }
        }
    };

    /**
     * 注册或注销在线状态的监听
     */
    private void registerOnlineStateChangeListener(boolean register) {
        // When online state is disabled, nothing is added and nothing is removed, so registering
        // and unregistering stay symmetric.
        if (!NimUIKit.enableOnlineState()) {
            return;
        }

        if (register) {
            NimUIKit.addOnlineStateChangeListeners(onlineStateChangeListener);
        } else {
            NimUIKit.removeOnlineStateChangeListeners(onlineStateChangeListener);
        }
    }

    private void displayOnlineState() {
        if (!NimUIKit.enableOnlineState()) {
            return;
        }
        // The display text comes from NimUIKit's online-state content provider for this session's
        // account.
        String detailContent = NimUIKit.getOnlineStateContentProvider().getDetailDisplay(sessionId);
        tv_center_subtitle.setText(detailContent);
    }

    private void setTeamCenterTitle(int memberCount) {
        // For example, a team named "Ward" with 12 members is titled "Ward(12)".
        tv_center_title.setText(team.getName() + "(" + memberCount + ")");
    }

    private void initView() {

        // Also called again from onActivityResult after a session switch, so every binding here is
        // repeated for the new session.
        iv_moreFuntion = findView(R.id.iv_moreFuntion);
        tv_sendMessage = findView(R.id.tv_sendMessage);
        iv_moreFuntion.setOnClickListener(this);
        tv_sendMessage.setOnClickListener(this);

        et_message = findView(R.id.et_message);
        et_message.requestFocus();
        // Allows multi-line text in the message field.
        et_message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // msgTextWatcher switches between the send and plus buttons, converts emoticon keys and
        // caps the length.
        et_message.addTextChangedListener(msgTextWatcher);
        et_message.setOnClickListener(this);
        epv_emoji = findView(R.id.epv_emoji);
        iv_emoji = findView(R.id.iv_emoji);
        iv_emoji.setOnClickListener(this);

        // getActionList also stores the actions list that the result and permission callbacks
        // forward to, so those forwards depend on this line having run.
        ActionsPanel.init(getView(), getActionList());
        layout_moreFunction = findView(R.id.layout_moreFunction);
        buttonAudioMessage = findView(R.id.buttonAudioMessage);
        buttonAudioMessage.setOnClickListener(this);
        buttonTextMessage = findView(R.id.buttonTextMessage);
        buttonTextMessage.setOnClickListener(this);

        btn_audioRecord = findView(R.id.btn_audioRecord);
        initAudioRecordButton();
        time = findView(R.id.timer);
        timerTip = findView(R.id.timer_tip);
        timerTipContainer = findView(R.id.timer_tip_container);
        audioAnimLayout = findView(R.id.layoutPlayAudio);
        // The session listener is set globally on NimUIKit, so avatar clicks from the list panel
        // are handled by the code below.
        NimUIKit.setSessionListener(new SessionEventListener() {
                                        @Override
                                        public void onAvatarClicked(Context context, IMMessage message) {
                                            NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                                            // Avatar clicks on the user's own messages, and on
                                            // users not yet in the cache, are ignored. Only
                                            // accounts longer than 20 characters open
                                            // PatientInfoActivity.
                                            if (userInfo != null && !userInfo.getAccount().equals(BaseApplication.getAppUser().getUserid())) {
                                                if (userInfo.getAccount().length() > 20) {
                                                    container.fragment.startActivity(PatientInfoActivity.newInstance(container.activity, userInfo.getAccount(), false));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAvatarLongClicked(Context context, IMMessage message) {

                                        }
                                    }
        );
    }

    /**
     * 清除未读数
     */
    private void clearUnreadCount() {
        // Posted on entry, after a session switch and on destroy, so that any subscriber can reset
        // the unread count for this session.
        EventBus.getDefault().post(new ClearUnreadCountEvent(sessionId, sessionType));
    }

    private void showSendBtn(boolean showSendBtn) {
        // Exactly one of the send text and the plus button is visible at a time.
        if (showSendBtn) {
            tv_sendMessage.setVisibility(View.VISIBLE);
            iv_moreFuntion.setVisibility(View.GONE);
        } else {
            tv_sendMessage.setVisibility(View.GONE);
            iv_moreFuntion.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 发送文本消息
     */
    private void sendMessageFromEditText() {
        // The send button is visible only while the field is non-empty (see msgTextWatcher). The
        // field is cleared before sending, and the message is already built from the captured
        // string.
        String sendmsg = et_message.getText().toString();
        IMMessage msg = createTextMessage(sendmsg);
        et_message.setText("");
        // container.proxy is this fragment, so this ends in sendMessage below.
        container.proxy.sendMessage(msg);
    }

    protected IMMessage createTextMessage(String text) {
        // container.account carries the session id, so the message is addressed to this chat's
        // user or team.
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    /**
     * 点➕切换显示更多功能
     */
    private void toggleMoreFunction() {
        // The keyboard and the emoji picker are hidden first, so that at most one bottom panel
        // shows.
        hideSoftInput();
        epv_emoji.setVisibility(View.GONE);
        if (layout_moreFunction.getVisibility() == View.VISIBLE) {
            showBottomPanel = false;
            layout_moreFunction.setVisibility(View.GONE);
        } else {
            showBottomPanel = true;
            layout_moreFunction.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 点击表情按钮
     */
    private void toggleEmoji() {
        // Mirrors toggleMoreFunction. show() binds the picker to emoticonSelectedListener before
        // the picker becomes visible.
        hideSoftInput();
        layout_moreFunction.setVisibility(View.GONE);
        if (epv_emoji.getVisibility() == View.GONE) {
            showBottomPanel = true;
            epv_emoji.show(emoticonSelectedListener);
            epv_emoji.setVisibility(View.VISIBLE);
        } else {
            showBottomPanel = false;
            epv_emoji.setVisibility(View.GONE);
        }
    }

    /**
     * 获取点击➕之后的功能，所有的功能都在这里添加
     */
    protected List<BaseAction> getActionList() {
        // Rebuilt on each call. The image action is always at index 0. A P2P session adds
        // one-to-one audio and video calls, a team session adds team calls, and any other type
        // gets the image action only.
        actions = new ArrayList<>();
        actions.add(new ImageAction());
        if (sessionType == SessionTypeEnum.P2P) {
            actions.add(new AVChatAction(AVChatType.AUDIO));
            actions.add(new AVChatAction(AVChatType.VIDEO));
        } else if (sessionType == SessionTypeEnum.Team) {
            actions.add(new TeamAVChatAction(AVChatType.AUDIO));
            actions.add(new TeamAVChatAction(AVChatType.VIDEO));
        }
        // Each action's index equals its list position, for example image 0, audio 1 and video 2.
        // Each action also gets the container so it can reach the activity and send through the
        // proxy.
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setContainer(container);
            actions.get(i).setIndex(i);
        }

        return actions;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every action and the list panel see each result first, because actions such as image
        // picking start their own activities.
        for (BaseAction ba : actions) {
            ba.onActivityResult(requestCode, resultCode, data);
        }
        messageListPanel.onActivityResult(requestCode, resultCode, data);
        // Request 101 comes from the detail screen opened by the title button. The add-member
        // result carries another session, and the same fragment is re-initialised to show that
        // session.
        if (requestCode == 101 && resultCode == ChatDetailActivity.ADD_MEMBER_RESULT_CODE && data != null) {//获取到下一个聊天界面
            getArguments().putString("sessionId", data.getStringExtra("action.data.sessionId"));
            // -1 is used when the type extra is absent and is passed to typeOfValue later.
            getArguments().putInt("sessionType", data.getIntExtra("action.data.sessionType", -1));
            setTitle();
            // Same order as the first start: title, then container and panel, then data, then
            // views, then the unread reset.
            parseIntent();
            initData();
            initView();
            clearUnreadCount();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Forwarded so that actions which start other fragments receive their results.
        for (BaseAction ba : actions) {
            ba.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that an action waiting for a permission (camera, microphone and so on) can
        // continue.
        for (BaseAction ba : actions) {
            ba.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private IEmoticonSelectedListener emoticonSelectedListener = new IEmoticonSelectedListener() {
        @Override
        public void onEmojiSelected(String key) {
            Editable mEditable = et_message.getText();
            // The delete key is simulated through a key event, so the EditText applies its normal
            // delete handling at the cursor.
            if (key.equals("/DEL")) {
                et_message.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                // Other keys replace the current selection with the key text. A negative selection
                // (no cursor) is clamped to 0, so the key is inserted at the start. msgTextWatcher
                // then turns the key text into an emoticon image.
                int start = et_message.getSelectionStart();
                int end = et_message.getSelectionEnd();
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEditable.replace(start, end, key);
            }
        }

        @Override
        public void onStickerSelected(String categoryName, String stickerName) {
            // Stickers are sent at once as a custom message with a fixed content string; nothing
            // is inserted into the text field.
            MsgAttachment attachment = new StickerAttachment(categoryName, stickerName);
            IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, "贴图消息", attachment);
            container.proxy.sendMessage(message);
        }
    };


    /**
     * 给edittext设置最大长度为5000个字符
     */
    private TextWatcher msgTextWatcher = new TextWatcher() {
        private int start;
        private int count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The start and length of the inserted range are saved so that afterTextChanged can
            // replace emoticons in just that range.
            this.start = start;
            this.count = count;
            if (!TextUtils.isEmpty(s)) {
                showSendBtn(true);
            } else {
                showSendBtn(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Converts emoticon key text in the newly inserted range into images inside the
            // editable.
            MoonUtil.replaceEmoticons(_mActivity, editable, start, count);

            int editEnd = et_message.getSelectionEnd();
            // The watcher removes itself so that the deletions below do not re-enter it; it is
            // re-added after the cursor is set.
            et_message.removeTextChangedListener(this);
            // Removes one character before the cursor at a time until the StringUtil.counterChars
            // count is at most 5000 or the cursor reaches 0. For example, a paste that raises the
            // count to 5003 with the cursor at the end removes the last three characters.
            while (StringUtil.counterChars(editable.toString()) > 5000 && editEnd > 0) {
                editable.delete(editEnd - 1, editEnd);
                editEnd--;
            }
            et_message.setSelection(editEnd);
            et_message.addTextChangedListener(this);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sendMessage:
                sendMessageFromEditText();//发送文本信息
                break;
            case R.id.iv_moreFuntion:
                toggleMoreFunction();//展示更多功能，如发送图片等等
                break;
            case R.id.iv_emoji:
                toggleEmoji();//展示表情框
                break;
            case R.id.et_message://当点击输入框的时候，隐藏《更多功能》和《表情》
                showBottomPanel = false;
                epv_emoji.setVisibility(View.GONE);
                layout_moreFunction.setVisibility(View.GONE);
                break;
            case R.id.ib_right_title:
                // The result arrives in onActivityResult as request 101.
                ChatDetailActivity.startForResult(getActivity(), this, 101, sessionId, sessionType, nimUserInfo);
                break;
            case R.id.buttonAudioMessage:
                setAudioMsgState(true);
                break;
            case R.id.buttonTextMessage:
                setAudioMsgState(false);
                break;
        }
    }

    /**
     * @param audioMsg 输入框状态还是 录音状态
     */
    private void setAudioMsgState(boolean audioMsg) {
        if (audioMsg) {
            buttonTextMessage.setVisibility(View.VISIBLE);
            buttonAudioMessage.setVisibility(View.GONE);
            btn_audioRecord.setVisibility(View.VISIBLE);
            et_message.setVisibility(View.GONE);
        } else {
            buttonAudioMessage.setVisibility(View.VISIBLE);
            buttonTextMessage.setVisibility(View.GONE);
            et_message.setVisibility(View.VISIBLE);
            btn_audioRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressedSupport() {//在返回键按下时，如果表情框架或者显示更多按钮显示则改成隐藏
        // The first back press only closes an open bottom panel and is consumed. A later press
        // goes to the base class.
        if (showBottomPanel) {
            showBottomPanel = false;
            layout_moreFunction.setVisibility(View.GONE);
            epv_emoji.setVisibility(View.GONE);
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }

    private boolean touched = false; // 是否按着
    private boolean cancelled = false; // 是否取消录音
    private boolean started = false; // 录音框是否显示
    protected AudioRecorder audioMessageHelper; // 录音操作帮助类
    protected View audioAnimLayout; // 录音动画布局
    private TextView timerTip; // 录音动画位移区域
    private Chronometer time; // 计时器
    private LinearLayout timerTipContainer; // 录音动画位移容器

    private void initAudioRecordButton() {
        // DOWN lazily creates the recorder and starts recording. UP or CANCEL ends it, discarding
        // the recording when the finger is outside the button. MOVE only updates the cancel tip.
        // Returning false lets the button's own touch handling still run.
        btn_audioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touched = true;
                    initAudioRecord();
                    onStartAudioRecord();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    touched = false;
                    onEndAudioRecord(isCancelled(v, event));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    cancelAudioRecord(isCancelled(v, event));
                }
                return false;
            }
        });
    }

    // 判断是否取消
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Outside to the left or right, or more than 40 pixels above the button's top, counts as
        // cancel. For example, with the top at screen y 1000, rawY 950 cancels and rawY 970 does
        // not. Moving below the button never cancels.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    private static void registerViewHolders() {
        // The registrations go to the static MsgViewHolderFactory, so they apply to every message
        // list, not just this one.
        MsgViewHolderFactory.register(StickerAttachment.class, MsgViewHolderSticker.class);
        MsgViewHolderFactory.register(AVChatAttachment.class, MsgViewHolderAVChat.class);
        MsgViewHolderFactory.registerTipMsgViewHolder(MsgViewHolderTip.class);
    }


    IAudioRecordCallback audioRecordCallBack = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
            // do nothing
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            // started is set even if the finger was already lifted, but the button text, tip and
            // timer change only while it is still held.
            started = true;
            if (touched) {
                btn_audioRecord.setText(R.string.record_audio_end);
                updateTimerTip(false);
                playAudioRecordAnim();
            }

        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // The finished file and its length become an audio message, which is sent through the
            // proxy like any other message.
            IMMessage audioMessage = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength);
            container.proxy.sendMessage(audioMessage);
        }

        @Override
        public void onRecordFail() {
            // The error toast is shown only when recording had actually started.
            if (started) {
                Toast.makeText(container.activity, R.string.recording_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onRecordCancel() {
            // do nothing
        }

        @Override
        public void onRecordReachedMaxTime(final int maxTime) {
            // The dialog cannot be dismissed by tapping outside it. OK sends the recording through
            // handleEndRecord with the max time, and the cancel button does nothing.
            stopAudioRecordAnim();

            AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
            builder.setTitle(R.string.prompt).setMessage(R.string.recording_max_time).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 发送语音
                    audioMessageHelper.handleEndRecord(true, maxTime);
                }
            }).create().show();
        }
    };

    ////////////////////////////////////////////////////////////////////////////
    // 录音处理，录音实时回调*
    private void initAudioRecord() {
        if (audioMessageHelper == null) {
            // Created once and reused by later presses. It records AAC with 120 passed as its
            // maximum duration, and its events go to audioRecordCallBack.
            audioMessageHelper = new AudioRecorder(container.activity, RecordType.AAC, 120, audioRecordCallBack);
        }

    }

    private void onStartAudioRecord() {
        // Keeps the screen on while recording. onEndAudioRecord clears the flag by setting 0 under
        // the same mask.
        container.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        // Reset so that the first MOVE compares against the not-cancelled state.
        cancelled = false;

    }

    private void onEndAudioRecord(boolean cancel) {
        // started is cleared before the recording completes, so a failure reported after this
        // point shows no toast.
        started = false;
        container.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The cancel flag decides whether the recording is completed or discarded.
        audioMessageHelper.completeRecord(cancel);
        btn_audioRecord.setText(R.string.record_audio);
        stopAudioRecordAnim();
    }

    private void cancelAudioRecord(boolean cancel) {
        // Does nothing until onRecordStart has fired, and updates the tip only when the cancel
        // state actually flips, not on every MOVE.
        if (!started) {
            return;
        }
        // 切换状态
        if (cancelled == cancel) {
            return;
        }
        cancelled = cancel;
        updateTimerTip(cancel);
    }

    private void updateTimerTip(boolean cancel) {
        if (cancel) {
            timerTip.setText(R.string.recording_cancel_tip);
            timerTipContainer.setBackgroundResource(R.drawable.nim_cancel_record_red_bg);
        } else {
            timerTip.setText(R.string.recording_cancel);
            // A background resource of 0 removes the red background used while in the cancel
            // state.
            timerTipContainer.setBackgroundResource(0);
        }
    }

    private void playAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.VISIBLE);
        // The base is reset to now so the chronometer counts from zero for each recording.
        time.setBase(SystemClock.elapsedRealtime());
        time.start();
    }

    private void stopAudioRecordAnim() {
        audioAnimLayout.setVisibility(View.GONE);
        time.stop();
        // The base is reset after stopping, so the next start shows zero again.
        time.setBase(SystemClock.elapsedRealtime());
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Any send closes the more-function panel. The message is added to the list before the SDK
        // sends it, so it appears at once.
        layout_moreFunction.setVisibility(View.GONE);
        messageListPanel.onMsgSend(msg);
        NIMClient.getService(MsgService.class).sendMessage(msg, true);
        return false;
    }

    protected MessageListPanelEx messageListPanel;

    @Override
    public void onInputPanelExpand() {
        // Keeps the newest messages visible when the input panel grows.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        //不需要任何代码
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    private Container container;

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        // The same observer objects are passed with true or false, so onDestroy removes exactly
        // those added in onEnterAnimationEnd.
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver, register);
    }

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty or null batches are ignored. Otherwise the list panel gets the messages and a
            // read receipt is sent for them.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            messageListPanel.onIncomingMessage(messages);
            sendMsgReceipt();
        }
    };

    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list is not inspected; the list panel refreshes its own receipt state.
            receiveReceipt();
        }
    };

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops.
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        messageListPanel.onBackPressed();
        // The unread count is cleared once more on exit, then the observers and the online-state
        // listener are removed.
        clearUnreadCount();
        registerObservers(false);
        registerOnlineStateChangeListener(false);
        // 退出时结束未完成的录音，释放麦克风
        if (audioMessageHelper != null) {
            audioMessageHelper.completeRecord(true);
        }
    }

}
