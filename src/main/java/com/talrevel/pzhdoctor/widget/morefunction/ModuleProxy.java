package com.talrevel.pzhdoctor.widget.morefunction;

/**
 * 聊天界面为消息列表、更多功能等模块提供的操作（发送消息、输入面板）
 */
public interface ModuleProxy extends com.netease.nim.uikit.session.module.ModuleProxy {
}
