/*
 * List adapter for NIM teams. Each row shows the team name and loads the team icon with the team
 * picture options from ImageLoaderConfig. It keeps the caller's list itself, so the caller changes
 * the data and then calls notifyDataSetChanged.
 */
package com.talrevel.pzhdoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.utils.ImageLoaderConfig;
import com.talrevel.pzhdoctor.widget.RoundRectImageView;

import java.util.List;

/**
 * 群组列表：群名称和群头像
 */
public class TeamListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not a copy.
     */
    private List<Team> teams;

    public TeamListAdapter(Context context, List<Team> teams) {
        this.context = context;
        this.teams = teams;
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up views once per new row, then reuse the holder stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_team, null);
            viewHolder.rriv_team = convertView.findViewById(R.id.rriv_team);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Team team = teams.get(position);
        viewHolder.tv_name.setText(team.getName());
        // The team-specific display options decide what shows while loading and when there is no
        // icon. Binding the same recycled view again requests the new team's icon for it.
        ImageLoader.getInstance().displayImage(team.getIcon(), viewHolder.rriv_team, ImageLoaderConfig.getTeamPicOptions());
        return convertView;
    }

    private static class ViewHolder {
        RoundRectImageView rriv_team;
        TextView tv_name;
    }
}
