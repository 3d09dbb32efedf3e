/*
 * A horizontal footer item under a sense, made of an 18dp icon followed by a count label, set up
 * for one property key such as like, view, vote, reply, gift, share or sticker-collects.
 * setFootDto supplies the property, icon, URL and text template, and setSenseDto supplies the
 * sense whose counts fill the label. Each setter re-renders through updateView, which does nothing
 * until a property is set. A tap opens the configured URL if there is one, and otherwise a screen
 * chosen by the property. While attached, the view is registered on the default EventBus and
 * re-renders when a SenseFootDataChangeEvent names both its sense and its property.
 */
package com.qualavan.android.widget.sense;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.R;
import com.qualavan.android.activity.ReplyListActivity;
import com.qualavan.android.activity.SenseViewerActivity;
import com.qualavan.android.activity.VoteUsersActivity;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChoicesItemDto;
import com.qualavan.android.bean.VoteInfoDto;
import com.qualavan.android.widget.channel.SkinChannelTextView;
import com.qualavan.android.widget.channel.SkinNetworkImageView;

import app.channel.ChannelTracker;

import app.cache.ImageLoaderHolder;

import java.util.List;

import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每个Sense底部展示项 (比如喜欢、回复等）
 */
public class SenseFootView extends LinearLayout {

    protected SkinNetworkImageView mIv;
    protected SkinChannelTextView mTv;
    /**
     * The property key; it selects the count, the default icon, the click action and the
     * placeholder in mTxt.
     */
    private String mProperty;
    private String mIcon;
    /**
     * An optional label template in which "%" + property + "%" is replaced by the count.
     */
    private String mTxt;
    /**
     * When this is non-empty, it overrides the per-property click action.
     */
    private String mUrl;
    /**
     * The icon's width and height in pixels; the same size is requested from the cloud image URL.
     */
    private int IV_SIZE_FOOT;
    private int TV_MIN_SIZE;
    /**
     * A text size of 10, applied as dip rather than sp.
     */
    private int TV_TEXTSIZE_DP;
    private int TV_TEXTCOLOR = 0;

    protected ChannelSenseDto mChannelSenseDto;

    public SenseFootView(Context context) {
        this(context, null);
    }

    public SenseFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order of checks: a configured URL wins. Without one, like and view open the viewer screen,
     * vote opens the voters screen, and reply opens the reply list. The sense id is parsed as a
     * long, so it must be a numeric string. Share, gift, buy and sticker-collects with no URL do
     * nothing on a tap.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(mUrl)) {
                SameUrlHandler.INSTANCE.handleUrl(getContext(), Uri.parse(mUrl), false);
            } else if (mProperty.equals("like") || mProperty.equals("view")) {
                SenseViewerActivity.start(getContext(),
                        Long.parseLong(mChannelSenseDto.id),
                        mChannelSenseDto.channel.getName(),
                        mChannelSenseDto.views,
                        mChannelSenseDto.likes);
            } else if (mProperty.equals("vote")) {
                // Returns without opening anything when there is no sense, no media, no vote, or
                // no choices.
                if (mChannelSenseDto == null ||
                        mChannelSenseDto.media == null) return;
                VoteInfoDto vote = mChannelSenseDto.media.getVote();
                if (vote == null) return;

                List<ChoicesItemDto> choicesList = vote.getChoices();
                if (choicesList == null || choicesList.size() == 0) return;

                Intent intent = new Intent(getContext(), VoteUsersActivity.class);
                intent.putExtra("sense_id", mChannelSenseDto.id);
                intent.putExtra("choice_count", choicesList.size());
                // item1 to item4 each hold the title of the choice at that index, or null when the
                // list is shorter or the entry is null. With two choices, item3 and item4 are
                // null. choice_count carries the full size, which can be more than four.
                intent.putExtra("item1", choicesList.size() >= 1 && choicesList.get(0) != null ? choicesList.get(0).getTitle() : null);
                intent.putExtra("item2", choicesList.size() >= 2 && choicesList.get(1) != null ? choicesList.get(1).getTitle() : null);
                intent.putExtra("item3", choicesList.size() >= 3 && choicesList.get(2) != null ? choicesList.get(2).getTitle() : null);
                intent.putExtra("item4", choicesList.size() >= 4 && choicesList.get(3) != null ? choicesList.get(3).getTitle() : null);
                getContext().startActivity(intent);
            } else if (mProperty.equals("reply")) {
                LogUtils.logDebug(TAG,
                        "click sense foot view to reply list " + mChannelSenseDto.id);
                ReplyListActivity.start(getContext(), Long.parseLong(mChannelSenseDto.id), false);
            }
        }
    };

    /**
     * 获取所支持的属性的值 比如likes\buy\gift\views\replies
     */
    private int getValueOfFootProperty(String property, ChannelSenseDto senseDto) {
        // A null sense gives 0. Properties with no counter here (buy, gift, share, and any unknown
        // key) also stay at 0.
        if (senseDto == null) return 0;
        int value = 0;
        if ("like".equals(property)) {
            value = senseDto.likes;
        } else if ("view".equals(property)) {
            value = senseDto.views;
        } else if ("buy".equals(property) || "gift".equals(property)) {
            // 无数量，保持 0
        } else if ("reply".equals(property)) {
            value = senseDto.replies;
        } else if ("share".equals(property)) {
            // 无数量，保持 0
        } else if ("sticker-collects".equals(property)) {
            value = senseDto.collects;
        } else if ("vote".equals(property)) {
            // Any link in the media, vote, total chain may be null. The NullPointerException is
            // caught and logged, and the value stays 0.
            try {
                value = senseDto.media.getVote().getTotal();
            } catch (NullPointerException e) {
                LogUtils.logDebug(TAG, "no vote data");
            }
        }
        return value;
    }

    /**
     * Children are added in a fixed order, icon first and then text. The click listener is set on
     * the whole row, so a tap anywhere in the item triggers it.
     */
    private void init() {
        Context ctx = getContext();
        IV_SIZE_FOOT = DensityUtils.dp2px(ctx, 18f);
        TV_MIN_SIZE = DensityUtils.dp2px(ctx, 24f);
        TV_TEXTSIZE_DP = 10;
        // A fixed gray, set before the skin type is assigned to the label.
        TV_TEXTCOLOR = Color.parseColor("#a1a1a1");
        setPadding(0, 0, 0, DensityUtils.dp2px(ctx, 4f));
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        setOnClickListener(mOnClickListener);
        SkinNetworkImageView iv = new SkinNetworkImageView(ctx);
        iv.setSkinType(ChannelTracker.ThemeColorRole.sense_sub_color, ChannelTracker.ThemeColorRole.sense_major_color,
                ChannelTracker.ThemeColorRole.sense_deactive_color);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iv, new ViewGroup.LayoutParams(IV_SIZE_FOOT, IV_SIZE_FOOT));
        mIv = iv;

        SkinChannelTextView tv = new SkinChannelTextView(ctx, null);
        tv.setTextColor(TV_TEXTCOLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TV_TEXTSIZE_DP);
        tv.setMinWidth(TV_MIN_SIZE);
        tv.setSkinType(ChannelTracker.ThemeColorRole.sense_sub_color, null);
        addView(tv);
        mTv = tv;
    }

    /**
     * Picks a fallback drawable by property. Any other key, such as buy, gets resource id 0, which
     * means no default image.
     */
    private void loadDefaultIcon() {
        if ("like".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_like);
        } else if ("view".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_view);
        } else if ("vote".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_vote);
        } else if ("gift".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_gift);
        } else if ("sticker-collects".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_collects);
        } else if ("reply".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_reply);
        } else if ("share".equals(mProperty)) {
            mIv.setDefaultImageResId(R.drawable.ic_action_sense_share);
        } else {
            mIv.setDefaultImageResId(0);
        }
    }

    /**
     * If an icon URL is set, a cloud image sized to the icon box is loaded. If not, the URL is
     * cleared first so that an image from a previous binding is dropped, and then the per-property
     * default is used. With an empty template the label is just the number. Otherwise the
     * placeholder is replaced: template "%like% likes" with 12 likes gives "12 likes". A template
     * without the placeholder is shown unchanged.
     */
    private void updateView() {
        if (TextUtils.isEmpty(mProperty)) return;
        if (!TextUtils.isEmpty(mIcon)) {
            mIv.setImageUrl(ImageUtils.buildCloudImageUrlSized(mIcon,
                    IV_SIZE_FOOT, IV_SIZE_FOOT), ImageLoaderHolder.getInstance(getContext()).getImageLoader());
        } else {
            mIv.setImageUrl(null, ImageLoaderHolder.getInstance(getContext()).getImageLoader());
            loadDefaultIcon();
        }

        int value = getValueOfFootProperty(mProperty, mChannelSenseDto);
        if (mTv != null) {
            if (TextUtils.isEmpty(mTxt)) {
                mTv.setText(value + "");
            } else {
                mTv.setText(mTxt.replace("%"+ mProperty +"%", value+""));
            }
        }
    }

    /**
     * 设置footView属性DTO，(主要用于设置icon和url)
     */
    public void setFootDto(ChannelDetailConfigDto.SenseActionDto.FootDto foot) {
        mProperty = foot.property;
        mUrl = foot.url;
        mIcon = foot.icon;
        mTxt = foot.txt;
        updateView();
    }

    /**
     * Changes only the property; the URL, icon and template from the last setFootDto call are
     * kept.
     */
    public void setFootDtoData(String property) {
        mProperty = property;
        updateView();
    }

    /**
     * 设置SenseDTO（主要用于显示数量）
     */
    public void setSenseDto(ChannelSenseDto senseDto) {
        mChannelSenseDto = senseDto;
        updateView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check prevents a second registration, which EventBus rejects with an
        // exception, when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted with a property key and a sense id; only views whose sense id and property both match
     * re-render.
     */
    public static class SenseFootDataChangeEvent {
        public String property;
        public String senseId;

        public SenseFootDataChangeEvent(String property, String senseId) {
            this.property = property;
            this.senseId = senseId;
        }
    }


//    数据变化时刷新对应 sense 的同一属性
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SenseFootDataChangeEvent event) {
        if (event == null) return;
        // updateView reads counts from the same mChannelSenseDto object. The event therefore only
        // shows new numbers if that object was updated before the event was posted.
        if (mChannelSenseDto != null && mChannelSenseDto.id.equals(event.senseId)
                && mProperty.equals(event.property)){
            updateView();
        }
    }

    private final static String TAG = "SenseFootView";
}
