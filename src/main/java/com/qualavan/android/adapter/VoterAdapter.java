/*
 * Feeds a grid of voter avatars, where each VoterDto becomes one cell whose image is loaded as a
 * 36 dp square. The list is kept by reference from the constructor, and a null list gives zero
 * cells. getItemId returns 0 for every row.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.bean.VoterDto;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class VoterAdapter extends BaseAdapter {
	private Context mContext;
	private List<VoterDto> mVoters;
	private LayoutInflater mInflater;
	private static final int USER_AVATAR_WIDTH = 36;

	public VoterAdapter(Context context,List<VoterDto> list) {
		this.mContext =context;
		this.mVoters = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() { 
		// A null list yields zero cells.
		return mVoters == null ? 0 : mVoters.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list itself is null. Out-of-range positions are not checked.
		return mVoters == null ? null : mVoters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_sense_viewer_gridview_item, parent, false);
			holder.avatarNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar_iv);
			convertView.setTag(holder);
		}
		// A null entry leaves the cell's image unset.
		final VoterDto dto = mVoters.get(position);
		if (dto != null) {
			// The image URL is built for the avatar's pixel size on both edges.
			final int avatarSizePx = DisplayUtils.dip2px(mContext, USER_AVATAR_WIDTH);
			final String url = ImageUtils.formateImageUrl(dto.getAvatar(),avatarSizePx,avatarSizePx);
			holder.avatarNiv.setImageURI(url);
		}
		return convertView;
	}
  
	private static class ViewHolder{
		SvgSimpleDraweeView avatarNiv; 
 	}
}
