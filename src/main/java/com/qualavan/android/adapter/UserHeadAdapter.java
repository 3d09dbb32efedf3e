/*
 * Supplies the avatar cells for a strip of chat-room members, plus one trailing cell that opens
 * the invite-friends screen. getCount reserves that extra slot and caps the total at mMaxCount, so
 * getView treats the last position as the invite cell and every earlier position as a member from
 * mItems. setItems and setMaxCount replace the members or the cap, and each of them triggers a
 * redraw. getItemWidth returns the fixed per-cell width in pixels.
 */
package com.qualavan.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.ChatRoomInviteFriendsActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ChatroomDtoCluster.ChatroomUser;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class UserHeadAdapter extends BaseAdapter {

	private Context mContext;
	private List<ChatroomUser> mItems;
	private LayoutInflater mInflater;
	private int mMaxCount;

	/**
	 * Avatar edge in dp. getView converts it to pixels and requests the image at that square size.
	 */
	private static final int IMG_SIZE = 33;
	/**
	 * getItemWidth converts this to pixels using the application context.
	 */
	private static final int DEFAULT_ITEM_WIDTH = 43; // size + margin

	public UserHeadAdapter(Context context, List<ChatroomUser> userList,
			int maxCount) {
		mContext = context;
		// A null list becomes an empty list, so the strip still shows the invite cell as long as
		// mMaxCount is at least 1.
		if (userList == null) {
			mItems = new ArrayList<ChatroomUser>();
		} else {
			mItems = userList;
		}
		mInflater = LayoutInflater.from(mContext);
		this.mMaxCount = maxCount;
	}

	/**
	 * Example: with 5 members and mMaxCount 4, this returns 4, so positions 0–2 show members and
	 * position 3 is the invite cell. With 0 members and mMaxCount 4 it returns 1, which is the
	 * invite cell alone.
	 */
	@Override
	public int getCount() {
		// Plus the add-friend icon, and limit the max size.
		return mItems == null ? 0 : Math.min(mItems.size() + 1, mMaxCount);
	}

	@Override
	public Object getItem(int position) {
		return mItems == null || mItems.size() <= position ? null : mItems
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_head, null);
			holder.mIconNiv = (SvgSimpleDraweeView) convertView
					.findViewById(R.id.user_head_avatar_iv);
			convertView.setTag(holder);
		}

		final int avatarSizePx = DisplayUtils.dip2px(mContext, IMG_SIZE);
		// The last position is the invite cell even when the cap hides some members.
		if (position == getCount() - 1) {
			holder.mIconNiv.setBackgroundResource(R.drawable.icon_more_black_hor);
			holder.mIconNiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ChatRoomInviteFriendsActivity.class); 
					
					// Inside ChatMsgActivity the invite screen is started for a result with
					// request code 17, so that activity receives the outcome in onActivityResult.
					// Any other context gets a plain start.
					if(mContext instanceof ChatMsgActivity){ 
						((Activity)mContext).startActivityForResult(intent, 17);
					}else{
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			// Skips binding when the position has no matching member.
			if (mItems != null && mItems.size() > position) {
				final ChatroomUser item = mItems.get(position);
				holder.mIconNiv.setImageURI(ImageUtils.formateImageUrl(
						item.avatar, avatarSizePx, avatarSizePx));
				holder.mIconNiv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In the chat screen a tap shows a user dialog. Elsewhere it opens the
						// profile screen. Both paths parse the string user_id as a long, which
						// throws NumberFormatException if the id is not numeric.
						if (mContext instanceof ChatMsgActivity) {
							DialogUtils.showChatUserDialog((BaseActivity) mContext,Long.valueOf(item.user_id), item.avatar, item.name);
						} else {
							UserInfoActivity.startActivity(mContext,
									Long.parseLong(item.user_id), item.name);
						}
					}
				});
			}
		}
		return convertView;
	}

	public void setMaxCount(int maxCount) {
		this.mMaxCount = maxCount;
		notifyDataSetChanged();
	}

	public void setItems(List<ChatroomUser> items) {
		if (items == null) {
			mItems = new ArrayList<ChatroomDtoCluster.ChatroomUser>();
		} else {
			mItems = items;
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		SvgSimpleDraweeView mIconNiv;
	}

	/**
	 * Uses the application context, so the result does not depend on which context built the
	 * adapter.
	 */
	public int getItemWidth() { 
		// width + margin-left + margin-right
		return DisplayUtils.dip2px(SameApplication.getAppContext(), DEFAULT_ITEM_WIDTH);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
