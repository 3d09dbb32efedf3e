/*
 * Backs the pinned-header list on a user profile page. Each channel section becomes a row with an
 * icon, a name and a count, and a null or empty list produces one placeholder row built by
 * EmptySenseViewCreator. The adapter also serves as the list's scroll listener, forwarding the
 * first visible position to PinnedHeaderListView.controlPinnedHeader. As the pinned-header
 * adapter, it reports the header state for a position and colours the time and channel tab buttons
 * according to the owning UserFragment's current tab. setChannelList swaps in new sections and
 * refreshes the list.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserFragment;
import com.qualavan.android.bean.ChannelSectionDto;
import com.qualavan.android.bean.ChannelSenseDto;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.widget.sense.EmptySenseViewCreator;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshPinnedHeaderListView;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class UserProfileChannelAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SwipeRefreshPinnedHeaderListView.PinnedHeaderAdapter{

	private static class ViewHolder {
		TextView mChannelNameTv;
		TextView mChannelNumTv; 
		SvgSimpleDraweeView mChannelNiv;
		ImageView mChannelTypeIv;
		View userNavBar;
	}

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_MUSIC = 1;
	
	private List<ChannelSectionDto> mChannelList;
	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final UserFragment mFragment;
	/**
	 * Looked up again from the header view on every configurePinnedHeader call.
	 */
	private Button mTimeBtn;
	private Button mChannelBtn;

	public UserProfileChannelAdapter(Context context, UserFragment fragment,List<ChannelSectionDto> channelList) {
		mContext = context;
		mFragment = fragment;
		mChannelList = channelList;
		mPrefs = PreferencesUtils.getChannelPrefs(context); 
	} 
	
	/**
	 * The list held until now is emptied in place, so a caller still holding it sees it cleared.
	 * Passing the same instance again leaves the adapter with an empty list.
	 */
	public void setChannelList(List<ChannelSectionDto> channelList) { 
		if(mChannelList!=null){
			mChannelList.clear();
		}
		mChannelList = channelList;
		notifyDataSetChanged();
	}

	/**
	 * Example: null or 0 sections gives 1 (the placeholder row), and 3 sections gives 3.
	 */
	@Override
	public int getCount() {
		// 空白页
		return mChannelList == null || mChannelList.size() == 0? 1: mChannelList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder position.
		return mChannelList != null && mChannelList.size() > position ? mChannelList.get(position)
				: null;
	} 

	@Override
	public long getItemId(int position) {
		return 0; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only positions that index a real section build a channel row. Any other position falls
		// through to the placeholder.
		if (mChannelList!=null&&position < mChannelList.size()) {
			ViewHolder holder;
			// A recycled view is reused only when its tag is this adapter's holder. Any other
			// view, such as one produced for the placeholder, is replaced by a fresh inflation.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) { // 设置值
				holder = (ViewHolder) convertView.getTag();
			} else { // 创建UI
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.channel_listview_item_type, parent, false);
				holder.mChannelNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.channel_icon_sdv);
				holder.mChannelNameTv = (TextView) convertView.findViewById(R.id.channel_name_tv);
				holder.mChannelNumTv = (TextView) convertView.findViewById(R.id.channel_num);
				holder.userNavBar = convertView.findViewById(R.id.user_nav_bar);
				holder.mChannelTypeIv = (ImageView) convertView.findViewById(R.id.channel_type_iv);
				convertView.setTag(holder);
			}

			final ChannelSectionDto dto = mChannelList.get(position);
			if (dto != null) {
				// The type icon is hidden on every channel row.
				holder.mChannelTypeIv.setVisibility(View.GONE);
				// The icon is requested as a 44 dp square, converted to pixels.
				int width = DisplayUtils.dip2px(mContext, 44);
				String imageURL = ImageUtils.formateImageUrl(dto.getIcon(),width,width);
				holder.mChannelNiv.setImageURI(imageURL);

				holder.mChannelNameTv.setText(dto.getName());
				// A count of "0" leaves the count text blank. Any other value is formatted through
				// the recommend_item_content_no string.
				if("0".equals(dto.times)){
					holder.mChannelNumTv.setText("");
				}else{
				    String contentNo = mContext.getString(R.string.recommend_item_content_no, dto.times);
					holder.mChannelNumTv.setText(contentNo);
			}
			}
			return convertView;
		} 
		// The placeholder is built with a null convertView, so it is created fresh each time.
		ChannelSenseDto.Empty dto = new ChannelSenseDto.Empty(mContext.getString(R.string.empty_content_profile));
		return creator.getView(position, dto , null, parent);
	} 
	
	/**
	 * Positions 0 and 1 return 0 (hidden). Every later position returns 1 because isMove always
	 * returns false, so state 2 is never reported. For example, position 5 gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		// 0: gone, 1: visible, 2: pushed up
		if (getCount() == 0||position<=1) {
			return 0;
		}  
		if (isMove(position)) {
			return 2;
		} else {
			return 1;
		} 
	}
	
	private boolean isMove(int position) {
		return false;
	}

	/**
	 * position and alpha are not used. The method returns early if the header lacks either button.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		/* 实例对应的layout控件 */ 
		mTimeBtn = (Button) header.findViewById(R.id.button_time);
		mChannelBtn = (Button) header.findViewById(R.id.button_channel);
		if( mTimeBtn == null || mChannelBtn == null ){
			return ;
		} 
		
		// When TAB_TIME is the current tab, the time button is blue and the channel button is
		// gray. Any other tab reverses the colours.
		if (UserFragment.TAB_TIME.equals(mFragment.getCurrentTab())) {
			mTimeBtn.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
			mChannelBtn.setTextColor(mContext.getResources().getColor(
					R.color.dark_gray));
		}else{
			mTimeBtn.setTextColor(mContext.getResources().getColor(
					R.color.dark_gray));
			mChannelBtn.setTextColor(mContext.getResources().getColor(
					R.color.text_blue));
		} 
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Views that are not a PinnedHeaderListView are ignored.
		if (view instanceof SwipeRefreshPinnedHeaderListView.PinnedHeaderListView) {
            ((SwipeRefreshPinnedHeaderListView.PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem); 
        }
	}
	
	/**
	 * One creator is shared by every placeholder row this adapter builds.
	 */
	EmptySenseViewCreator creator = new EmptySenseViewCreator(); 
}
