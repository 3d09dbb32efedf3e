/*
 * A TextView that renders a sense's recent replies as tappable lines, in reverse list order. Each
 * line is a username span linking to the user and a content span linking to buildLink, with
 * newline spans between lines. Blocked replies are filtered out first, and the filtered list is
 * stored. When SkinDecorator calls decorate, the main and sub colors are updated and the text is
 * rebuilt from that stored list. The decorator is registered only while the view is attached to a
 * window.
 */
package com.qualavan.android.widget.sense;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ReplyDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.SameHandleClickListener;
import com.qualavan.android.widget.channel.SkinDecorator;
import com.qualavan.android.widget.chart.Utils;

import app.channel.ChannelTracker;

import java.util.List;

import app.share.BlockListManager;

class SkinReplyListTextView extends AppCompatTextView implements SkinDecorator.SkinView {
    private final SkinDecorator mSkinDecorator;
    private int mMainColor;
    private int mSubColor;

    /**
     * The given color starts as both the main and the sub color, until decorate supplies skin
     * colors.
     */
    public SkinReplyListTextView(Context context, int color) {
        super(context);
        mMainColor = color;
        mSubColor = color;
        mSkinDecorator = new SkinDecorator(context, null, this);
        mSkinDecorator.setSkinType(ChannelTracker.ThemeColorRole.sense_major_color, ChannelTracker.ThemeColorRole.sense_sub_color, null);
    }

    /**
     * Appends the text and applies the span to exactly the appended range. For example, with 5
     * characters already present, appending "abc" spans 5 to 8. A null builder or null text is
     * ignored.
     */
    private void appendToSpannableStringBuilder(SpannableStringBuilder ssb, String text, Object span, int flag) {
        if (ssb == null || text == null) return;
        int s = ssb.length();
        int l = text.length();
        ssb.append(text);
        ssb.setSpan(span, s, s + l, flag);
    }

    private final SameHandleClickListener sameHandleClickListener = new SameHandleClickListener();

    @Override
    public void decorate(int mainColor, int subColor, int nextColor) {
        mMainColor = mainColor;
        mSubColor = subColor;

        setReplyText(mReplies);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSkinDecorator.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSkinDecorator.unregister();
    }

    private List<ReplyDto> mReplies;

    public void setReplyText(List<ReplyDto> replies) {
        // The filtered result is kept, so a later decorate call rebuilds the same lines.
        mReplies = BlockListManager.filterBlockedReplies(SameApplication.instance, replies);

        if (mReplies == null || mReplies.size() == 0) {
            setText("");
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The 12sp size is used for both the name and the content spans; the 14sp size is used
        // only for the newline spans.
        int userTextSize = Utils.convertSpToPixel(12);
        int wordTextSize = Utils.convertSpToPixel(14);
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        // Iterates from the last index down to 0, so the reply at index 0 ends up at the bottom
        // and is the only one without a trailing newline.
        for (int i = mReplies.size() - 1; i > -1; i--) {
            ReplyDto data = mReplies.get(i);
            boolean isLastOne = (i == 0);
            UserInfo user = data.user;
            //字段可能缺失，这里做空值保护
            String userName = user == null ? "" : user.username;
            userName = (userName == null ? "" : userName);
            // Falls back to the reply's own user_id when there is no user object.
            long userId = user == null ? data.user_id : user.getUserId();
            String word = data.content;
            word = (word == null ? "" : word);

            if (StringUtils.isNotEmpty(data.image_url)) {
                word += getResources().getString(R.string.image);
            }
                    // Content that contains a newline or is longer than 50 characters has each
                    // whitespace run, including the full-width space, collapsed into one space. If
                    // it is still over 50, it is cut to 47 characters plus "...", which makes
                    // exactly 50. For example, 60 characters with no line breaks becomes 47 +
                    // "...".
                    if (word.contains("\n") || word.length() > 50) {
                        word = word.replaceAll("[\\s\\n\\t\\r　]+", " ");
                        if (word.length() > 50) {
                            word = word.substring(0, 47) + "...";
                        }
                    }
            // With a name present, a space is added to the front of the content, so the separator
            // belongs to the content span. With no name, the content starts the line.
            if (userName.length() > 0) {
                appendToSpannableStringBuilder(ssb, userName,
                        new StringUtils.URLSpanNotUnderLine("same2.0://user/" + userId, sameHandleClickListener, userTextSize, true, mMainColor, 0), flag);
                word = " " + word;
            }
            if (word.length() > 0) {
                appendToSpannableStringBuilder(ssb, word,
                        new StringUtils.URLSpanNotUnderLine(ReplyViewHelper.buildLink(data), sameHandleClickListener, userTextSize, false, mSubColor, 0), flag);
            }
            if (!isLastOne) {
                // The separator newline also carries a span, with no click listener, the 14sp size
                // and the sub color.
                appendToSpannableStringBuilder(ssb, "\n",
                        new StringUtils.URLSpanNotUnderLine("same2.0://placeholder/", null, wordTextSize, false, mSubColor, 0), flag);
            }
        }
        // The SPANNABLE buffer type keeps the spans so the movement method can hit-test them.
        setText(ssb, TextView.BufferType.SPANNABLE);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    public void setSkinType(ChannelTracker.ThemeColorRole mainColorType,
                            ChannelTracker.ThemeColorRole backgroundColorType) {
        mSkinDecorator.setSkinType(mainColorType, backgroundColorType, null);
    }
}
