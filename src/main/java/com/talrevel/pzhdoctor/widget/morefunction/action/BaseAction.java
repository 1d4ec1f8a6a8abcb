package com.talrevel.pzhdoctor.widget.morefunction.action;

/**
 * 聊天“更多功能”面板中的一个操作，作用于当前会话
 */
public abstract class BaseAction {
    private String account;     // 会话id：P2P为对方帐号，群为群id

    /**
     * 当前会话的id
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
