/*
 * Holds public references to the views of a sense item row, plus the bound ChannelSenseDto; the
 * constructor leaves the view fields null. The create factories pick the class from the view type:
 * live-photo types get a LivephotoSenseViewHolder and all others get this class. The DTO overload
 * reads the view type from the DTO and attaches the DTO as data. The row view is also kept in
 * convertView, which the live-photo subclass passes to setActive.
 */
package com.qualavan.android.widget.sense.ViewHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.widget.AudioVisualizerView;
import com.qualavan.android.widget.CollapsibleTextView;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.android.widget.KeepUpdatingTextView;
import com.qualavan.android.widget.ProgressRelativeLayout;
import com.qualavan.android.widget.SquareRelativeLayout;
import com.qualavan.android.widget.VideoSenseItemLayout;
import com.qualavan.android.widget.chart.LineChart;
import com.qualavan.android.widget.music.MusicCoverPlayImgView;
import com.qualavan.latest.data.ChatnoteSetting;

import app.channel.ChannelCategories;

import java.util.ArrayList;
import java.util.UUID;

public class SenseViewHolder extends BaseRecyclerViewHolder {

  public DecoratedAvatar mAvatar;
  public MusicCoverPlayImgView playBtn;
  public TextView voteTitleTv;
  public TextView punch_scalar_tv;
  public TextView punch_count_tv;
  public KeepUpdatingTextView payment_remain_watermark;
  public TextView payment_pay_button_text_main;
  public TextView payment_pay_button_text_sub;
  public TextView channelContentTv;
  public CollapsibleTextView channelInfoContentTv;
  public TextView punch_total_count_tv;
  public TextView payment_product_title;

  public FrameLayout pager_container;
  public ViewPager pager;
  public LinearLayout pager_dots;
  public View channelInfoLl;
  public ChatnoteSetting chatnoteSetting;

  public TextView authorTv;
  /**
   * Shown as the placeholder under live-photo video; LivephotoSenseViewHolder toggles its
   * visibility.
   */
  public SimpleDraweeView photoNiv;
  public ImageView photoDivideLine;
  public TextView updateTimeTv;
  public SimpleDraweeView channelIconNiv;
  public SimpleDraweeView channelNiv;
  public TextView userNameTv;
  public TextView userIdentifyTv;
  public NetworkImageView moviePhotoNiv;
  public TextView movieNameTv;
  public TextView actorTv;
  public TextView directorTv;
  public View divideLineIv;
  public RecyclerView recyclerView;
  public LineChart punch_chart;

  public GridLayout punch_grid;

  public RelativeLayout morely;
  public TextView more;
  /**
   * The same view the base class stores as itemView, kept as a plain field so subclasses can pass
   * it to setActive.
   */
  public View convertView;
  /**
   * A fresh random identifier per holder instance, not per bound item, so it stays the same across
   * rebinding.
   */
  public String uuid = UUID.randomUUID().toString();

  public View followLayout;
  public LinearLayout musicInfoLl;
  public NetworkImageView songPhotoNiv;
  public TextView songTv;
  public AudioVisualizerView audioAvv;
  public NetworkImageView musicCopyRightIv;
  public TextView audioDurationTv;
  public MusicCoverPlayImgView audioPlayIv;

  public View court_root;
  public View court_ignore_btn;
  public TextView deleteTv;
  public View court_fold_btn;

  public View punch_body;

  public ViewGroup rlBottomBarRoot;
  public LinearLayout bottom_container;
  public LinearLayout llBottomActionPack;
  public LinearLayout llBottomFootPack;

  /**
   * Has no initializer, so it is null until assigned from outside.
   */
  public ArrayList<SquareRelativeLayout> punchGridCache;

  public SquareRelativeLayout punch_grid_parent;

  public NetworkImageView punch_emoji_niv;
  public View likeLineTv;
  public LinearLayout payment_pay_button;

  public VideoSenseItemLayout videoSenseItemLayout;

  public View top_right_channel_bar;

  public LinearLayout container;

  public ProgressRelativeLayout progressLayout1;
  public ProgressRelativeLayout progressLayout2;
  public ProgressRelativeLayout progressLayout3;
  public ProgressRelativeLayout progressLayout4;

  public View channelTextbarRela;

  public SenseViewHolder(View convertView, int viewType) {
    super(convertView, viewType);
    this.convertView = convertView;
  }

  /**
   * The live-photo choice rests only on viewType, so the holder class is fixed for the lifetime of
   * the row.
   */
  public static SenseViewHolder create(View convertView, int viewType) {
    if (ChannelCategories.isLivephotoType(viewType)) {
      return new LivephotoSenseViewHolder(convertView, viewType);
    } else {
      return new SenseViewHolder(convertView, viewType);
    }
  }

  /**
   * Builds the holder from the DTO's own view type and binds the DTO, so holder type and data
   * match at creation.
   */
  public static SenseViewHolder create(View convertView, ChannelSenseDto senseDto) {
    SenseViewHolder holder = create(convertView, senseDto.getSenseViewType());
    holder.data = senseDto;
    return holder;
  }

  /**
   * Set by the DTO overload of create; holders built with create(View, int) start with null here.
   */
  public ChannelSenseDto data;

}
