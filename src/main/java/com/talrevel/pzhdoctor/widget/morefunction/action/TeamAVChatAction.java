package com.talrevel.pzhdoctor.widget.morefunction.action;

import java.util.ArrayList;

/**
 * 群音视频通话：先在 SelectAVMemberActivity 中选人，选好后发起通话
 */
public class TeamAVChatAction extends BaseAction {

    /**
     * 选人结果
     *
     * @param accounts 选中的帐号；用户未点确定就离开时为 null
     */
    public void onSelectedAccountsResult(ArrayList<String> accounts) {
    }
}
