/*
 * Shows one video tile per chat account in a list-style view. The constructor creates one
 * AVChatVideoRender per account, and notifyDataSetChanged adds renders for accounts appended
 * later, so renders and accounts stay paired by index. getView puts the render for a position into
 * the row's FrameLayout. It then binds that render through AVChatManager: as the local preview
 * when the account is the signed-in user, and as that account's remote stream otherwise.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.talrevel.pzhdoctor.BaseApplication;
import com.talrevel.pzhdoctor.R;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;

import java.util.ArrayList;
import java.util.List;

public class AVChatRoomVedioAdapter extends BaseAdapter{
	private Context context;
	private List<String> accounts;
	/**
	 * Render surfaces, indexed the same way as accounts. This list only ever grows, so after
	 * accounts are removed it can hold more entries than accounts.
	 */
	private List<AVChatVideoRender> renders;

	/**
	 * 构造函数
	 * @param context 上下文环境
	 * @param accounts 显示视频用户帐户列表
	 */
	public AVChatRoomVedioAdapter(final Context context,
			final List<String> accounts) {
		super();
		this.context = context;
		this.accounts = accounts;
		this.renders = new ArrayList<>();
		for (int i = 0; i < accounts.size(); i++) {
			// 创建视频显示用的surfaceView
			renders.add(createRender());
		}
	}
	
	private AVChatVideoRender createRender() {
		return new AVChatVideoRender(context);
	}
	
	/**
	 * The loop starts at the current render count, so with 2 renders and 4 accounts only indexes 2
	 * and 3 get new renders and the existing ones are kept.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		for (int i = renders.size(); i < accounts.size(); i++) {
			// 创建视频显示用的surfaceView
			renders.add(createRender());
		}
	}


	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_avchat_vedio, null);
			vh.fl_avchat_vedio_preview = (FrameLayout) convertView.findViewById(R.id.fl_avchat_vedio_preview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AVChatVideoRender surfaceView = renders.get(position);
		// After recycling, the render may still sit in another row's container. Android throws
		// when a view that already has a parent is added, so it is detached first.
		if(surfaceView.getParent() != null) {
			((ViewGroup)surfaceView.getParent()).removeView(surfaceView);
		}
		// Clears whatever render the recycled row showed before, so each container holds exactly
		// one.
		vh.fl_avchat_vedio_preview.removeAllViews();
		vh.fl_avchat_vedio_preview.addView(surfaceView);
		if(accounts.get(position).equals(BaseApplication.getAppUser().getUserid())) {
			AVChatManager.getInstance().setupLocalVideoRender(surfaceView, false, 2);
		} else {
			AVChatManager.getInstance().setupRemoteVideoRender(accounts.get(position), surfaceView, false, 2);
		}
		return convertView;
	}
	
	class ViewHolder {
		FrameLayout fl_avchat_vedio_preview;
	}

}
