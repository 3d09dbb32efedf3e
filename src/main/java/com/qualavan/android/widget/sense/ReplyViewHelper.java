/*
 * Builds and refreshes the footer under a sense inside a LinearLayout: a divider, a reply-count
 * line and a list of recent replies. configSenseBottomContainer creates these three children on
 * the first call and reuses them when the container already holds exactly three. On each call it
 * then sets their text, click handlers, visibility and bottom padding from the ChannelSenseDto.
 * buildLink turns one reply into a same2.0 URI, either a gift wall or a comments page, and
 * SkinReplyListTextView uses it for every reply line. The shared onAllRepliesClickListener reads
 * its sense from the clicked view's tag, so the tag must be set before a click can do anything.
 */
package com.qualavan.android.widget.sense;

import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.widget.channel.SkinChannelEmptyView;
import com.qualavan.android.widget.channel.SkinChannelTextView;
import com.qualavan.android.widget.chart.Utils;

import app.channel.ChannelTracker;

import java.util.List;

import app.share.LogUtils;

public class ReplyViewHelper {
    static View.OnClickListener onAllRepliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChannelSenseDto senseDto = (ChannelSenseDto)view.getTag();
            if (senseDto == null)  return;
            SameUrlHandler.INSTANCE.handleUrl(view.getContext(),
                    Uri.parse("same2.0://comments?target_type=sense&target_id="+ senseDto.id), false);
        }
    };

    public static String buildLink(ReplyDto replyDto) {
        if (replyDto.isGift())
            return "same2.0://sense_giftwall?userId=" + replyDto.target_user_id + "&senseId=" + replyDto.target_id;
        else
            return "same2.0://comments?target_type="+ replyDto.target_type + "&target_id=" + replyDto.target_id;
    }

    /**
     * A null container is logged and skipped. data must not be null, because its fields are read
     * without a check.
     */
    public static void configSenseBottomContainer(int position, LinearLayout bottomContainer,
                                                            final ChannelSenseDto data) {
        if (bottomContainer == null) {
            LogUtils.logDebug("ReplyViewHelper", "configSenseBottomContainer on bottom_container = null");
            return;
        }

        // The resource dimension is the left and right inset for all three children. The 8dp value
        // is the top padding of the count and list, and the 6dp value is used only as the count's
        // bottom padding when the list is hidden.
        int dividerLRPadding = bottomContainer.getContext().getResources().getDimensionPixelSize(R.dimen.base_p2);
        int sensePadding = (int)Utils.convertDpToPixel(8);
        int sensePaddingBottom = (int)Utils.convertDpToPixel(6);

        int mainColor = bottomContainer.getContext().getResources().getColor(R.color.color_3764f31);
        SkinChannelTextView replyCount;
        SkinReplyListTextView replyList;

        // A container with exactly three children is taken to be one built earlier by this method,
        // in the order divider, count, list; the casts depend on that order. With any other child
        // count, the three views are appended.
        if (bottomContainer.getChildCount() == 3) {
            SkinChannelEmptyView divider = (SkinChannelEmptyView) bottomContainer.getChildAt(0);
            replyCount = (SkinChannelTextView) bottomContainer.getChildAt(1);
            replyList = (SkinReplyListTextView) bottomContainer.getChildAt(2);
        } else {
            // 1. divider
            SkinChannelEmptyView divider = new SkinChannelEmptyView(bottomContainer.getContext(), null);
            divider.setSkinType(ChannelTracker.ThemeColorRole.sense_deactive_color);
            divider.setBackgroundColor(divider.getContext().getResources().getColor(R.color.color_3e5e5e6));
            // If half a dp converts to less than one pixel, the int cast truncates it to 0, and
            // Math.max keeps the divider at least 1 pixel tall.
            int dividerHeight = Math.max(1, (int)Utils.convertDpToPixel(0.5f));
            LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
            dividerParam.setMargins(dividerLRPadding, 0, dividerLRPadding, 0);
            bottomContainer.addView(divider, dividerParam);

            // 2. replycount
            replyCount = new SkinChannelTextView(bottomContainer.getContext(), null);
            replyCount.setSkinType(ChannelTracker.ThemeColorRole.sense_deactive_color, null);
            replyCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            replyCount.setPadding(dividerLRPadding, sensePadding, dividerLRPadding, 0);
            replyCount.setTextColor(bottomContainer.getResources()
                    .getColorStateList(R.color.sense_text_list_selector));
            replyCount.setOnClickListener(onAllRepliesClickListener);
            LinearLayout.LayoutParams replyCountParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomContainer.addView(replyCount, replyCountParam);

            // 3. replyList
            replyList = new SkinReplyListTextView(bottomContainer.getContext(), mainColor);
            replyList.setSkinType(ChannelTracker.ThemeColorRole.sense_major_color, ChannelTracker.ThemeColorRole.sense_sub_color);
            replyList.setPadding(dividerLRPadding, sensePadding, dividerLRPadding, sensePadding);
            replyList.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            replyList.setTextColor(mainColor);
            replyList.setOnClickListener(onAllRepliesClickListener);
            LinearLayout.LayoutParams replyListParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomContainer.addView(replyList, replyListParams);
        }

        // setup replyCount
        replyCount.setTag(data);

        // Gift mode is decided only by the first recent reply.
        boolean hasGift = data.recent_replies != null && !data.recent_replies.isEmpty()
                && data.recent_replies.get(0).isGift();
        if (hasGift){
            // In gift mode, data.replies is shown as the number of gifts received.
            replyCount.setText(String.format("收到 %d 个礼物", data.replies));
            // This replaces the shared listener for this view. The else branch puts the shared
            // listener back, so a reused count view does not keep the gift click for later
            // non-gift senses.
            replyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this call's data, so a tap opens buildLink of that
                    // sense's first reply, which in gift mode is the gift-wall URI.
                    SameUrlHandler.INSTANCE.handleUrl(v.getContext(),
                            Uri.parse(buildLink(data.recent_replies.get(0))), false);
                }
            });
        } else {
            replyCount.setText(String.format("所有 %d 条评论", data.replies));
            replyCount.setOnClickListener(onAllRepliesClickListener);
        }


        List<ReplyDto> replies = data.recent_replies;
        int replyListSize = replies == null ? 0 : replies.size();

        // The count line is shown only when there are more replies than the recent ones listed.
        // For example, 5 replies with 3 recent gives VISIBLE, and 3 with 3 gives GONE. The
        // comparison uses the list size before blocked replies are filtered out.
        replyCount.setVisibility (data.replies > replyListSize ? View.VISIBLE : View.GONE);

        if (replyListSize == 0) {
            replyList.setVisibility(View.GONE);
        } else {
            replyList.setReplyText(replies);
            replyList.setVisibility(View.VISIBLE);
            // LinkMovementMethod is what makes the URL spans built by setReplyText respond to
            // taps.
            replyList.setLinksClickable(true);
            replyList.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Only the bottom padding changes here; the left, right and top values are kept. If the
        // count is the last visible child it gets 6dp at the bottom. If the list follows, it gets
        // 0, because the list has its own top padding. Because both cases are set on every bind,
        // reused views are reset correctly.
        if (replyCount.getVisibility() == View.VISIBLE) {
            int padding_left = replyCount.getPaddingLeft();
            int padding_right = replyCount.getPaddingRight();
            int padding_top = replyCount.getPaddingTop();
            if (replyList.getVisibility() == View.GONE) {
                replyCount.setPadding(padding_left, padding_top, padding_right, sensePaddingBottom);
            } else {
                replyCount.setPadding(padding_left, padding_top, padding_right, 0);
            }
        }
    }
}
