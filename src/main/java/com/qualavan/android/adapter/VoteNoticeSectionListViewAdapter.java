/*
 * Renders a flat list of vote notices in which each VoteNoticeDto's type field chooses between a
 * section-header row and a notice row. getItemViewType reads that field and getViewTypeCount
 * declares two types, so ListView recycles the two kinds of view separately and getView can cast a
 * recycled tag to the matching holder. Header rows show a title and a bracketed count. Notice rows
 * show the voter's avatar (tapping it opens the profile), an optional photo, the voter's name, the
 * chosen option's title and the vote's title. setData stores the given list by reference and
 * refreshes.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.bean.VoteNoticeDto;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class VoteNoticeSectionListViewAdapter extends BaseAdapter { 
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference from setData. A null list means zero rows.
	 */
	private List<VoteNoticeDto> items;

	public final Map<String,Adapter>sections=new LinkedHashMap<String,Adapter>();  
	/**
	 * ListView requires every type returned by getItemViewType to lie between 0 and
	 * getViewTypeCount() - 1, so VoteNoticeDto.type must be 0 or 1.
	 */
	public static final int TYPE_SECTION_HEADER=1;
	public static final int TYPE_SECTION_ITEM=0;
    public static final int AVATAR_IMAGE_WIDTH = 33;
    public static final int AVATAR_IMAGE_WIDTH_OTHER = 48;

	public VoteNoticeSectionListViewAdapter(Context context) {
		this.mContext = context;  
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<VoteNoticeDto> list){
		items = list; 
		this.notifyDataSetChanged();
	}

	public List<VoteNoticeDto> getData(){
		return items;
	}

	@Override
	public int getViewTypeCount() {
	 return 2;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null or bounds check here, so callers must pass a position below getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position){
		return items.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteNoticeDto item=items.get(position);
		View view;
		// The cast of convertView's tag relies on ListView handing back only views of the same
		// type as this position.
		if(getItemViewType(position)==TYPE_SECTION_HEADER){ 
			HeaderViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (HeaderViewHolder) convertView.getTag();
			} else {
				holder = new HeaderViewHolder();
				view = mInflater.inflate(HeaderViewHolder.getLayoutId(), null);
				holder.headerTv = (TextView) view.findViewById(R.id.list_header_title);
				holder.sizeTv = (TextView) view.findViewById(R.id.list_header_size);
				view.setTag(holder);
			}
			handleHeaderItem(holder, item);
		}else{ 
			NormalViewHolder holder;
			if (convertView != null) {
				view = convertView;
				holder = (NormalViewHolder) convertView.getTag();
			} else {
				holder = new NormalViewHolder();
				view = mInflater.inflate(NormalViewHolder.getLayoutId(), null);
				holder.avatarNiv = (SvgSimpleDraweeView) view.findViewById(R.id.notice_lv_image);
				holder.noticePicLl = view.findViewById(R.id.notice_pic_ll);
				holder.noticeNiv = (SvgSimpleDraweeView) view.findViewById(R.id.notice_pic_image);
				holder.voteUserTv = (TextView) view.findViewById(R.id.vote_user);
				holder.noticeContextTv = (TextView) view.findViewById(R.id.notice_context);
				holder.noticeTimeTv = (TextView) view.findViewById(R.id.notice_time);
				holder.divideLineIv = (ImageView) view.findViewById(R.id.bottom_divide_line); 
				view.setTag(holder);
			}
			handleNormalItem(holder, item);
		}  
		return view;
	}
  
	private void handleHeaderItem(HeaderViewHolder holder, VoteNoticeDto item) { 
		holder.headerTv.setText(item.header_name);
		int size = item.size;
		// A size of 0 shows a single space. For example, size 4 shows " (4)".
		if(size==0){
			holder.sizeTv.setText(" ");
		}else{
		holder.sizeTv.setText(" (" + size + ")");
		} 
 	}
	
 
	private void handleNormalItem(NormalViewHolder holder, final VoteNoticeDto item) {
		// The avatar is requested as a 33 dp square, and tapping it opens the profile of that
		// notice's user.
		holder.avatarNiv.setImageURI(ImageUtils.formateImageUrl(item.getAvatar(), DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH), DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH)));
		holder.avatarNiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				UserInfoActivity.startActivity(mContext, item.getUser_id(), item.getUsername());
			}
		});
		final String photo = item.getPhoto();
		// Without a photo the whole photo container is hidden rather than left with a blank image.
		if (!TextUtils.isEmpty(photo)) { 
			holder.noticeNiv.setImageURI(ImageUtils.formateImageUrl(photo, DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH_OTHER),
					DisplayUtils.dip2px(mContext, AVATAR_IMAGE_WIDTH_OTHER))); 
			holder.noticePicLl.setVisibility(View.VISIBLE);
		} else {
			holder.noticePicLl.setVisibility(View.GONE);
		}

		holder.voteUserTv.setText(item.getUsername()); 
		VoteInfoDto vote = item.getVote();
		// choose is a 1-based index into the vote's choices. For example, choose 2 with 3 choices
		// reads choices.get(1). Values of 0 or below, or values beyond the list size, leave
		// noticeContextTv unset.
		int choose = item.getChoose();
		if(vote!=null){
			int my_choice = vote.getMy_choice();
			final List<ChoicesItemDto> mChoicesItemDtoList = vote.getChoices();
			if(mChoicesItemDtoList!=null){
				if(choose >= 1 && mChoicesItemDtoList.size() >= choose) {    //--分析vote内容
					choose = choose-1;
					ChoicesItemDto dto = mChoicesItemDtoList.get(choose);
					String voteTitle = mContext.getResources().getString(R.string.tv_vote_title);
					holder.noticeContextTv.setText(" "+voteTitle+"["+dto.getTitle()+"]");
				}
			}
			// The vote's own title is placed in the view held as noticeTimeTv.
			holder.noticeTimeTv.setText(vote.getTitle());
		}else{
			// A notice without a vote clears both text views.
			holder.noticeContextTv.setText("");
			holder.noticeTimeTv.setText("");
		} 
 	}

  
 	private static class BaseViewHolder{
 	}

	private static class HeaderViewHolder extends BaseViewHolder{
		TextView headerTv;
		TextView sizeTv; 

		/**
		 * Static, so getView can inflate the layout before any holder fields exist.
		 */
		public static int getLayoutId() {  
			return R.layout.vote_notice_list_header; 
		}
    }


	private static class NormalViewHolder extends BaseViewHolder { 
 		SvgSimpleDraweeView avatarNiv; 
		TextView voteUserTv;
		ImageView divideLineIv;
 		TextView noticeContextTv;
		SvgSimpleDraweeView noticeNiv;
 		View noticePicLl;
 		TextView noticeTimeTv;  

		public static int getLayoutId() {  
			return R.layout.vote_notice_listview_item; 
		}
    }  
}
