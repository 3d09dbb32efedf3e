/*
 * Base for the channel screen's bottom bar. The static factory picks a subclass by channel
 * category and stores the detail in the fragment arguments, and onCreate reads it back into
 * channelDetail. It also builds a standalone join button that reopens a channel, and checks
 * whether a phone number must be bound before posting.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;

import app.share.AccountManager;
import app.share.ToastUtils2;
import com.qualavan.android.activity.MediaPickHelper;

public abstract class ChannelInfoBottomAbstractFragment extends BaseFragment
        implements MediaPickHelper.SelectionListener {
    public ChannelDetailDto channelDetail;

    /**
     * Category 7 gives the punch fragment, 6 the vote fragment, and any other value the input
     * fragment. The channel must be non-null, since its category is read first.
     */
    public static ChannelInfoBottomAbstractFragment createBottomFragment(ChannelDetailDto channel) {
        int channelType = channel.getCate();
        if (7 == channelType) {
            ChannelInfoBottomPunchFragment punchFragment = new ChannelInfoBottomPunchFragment();
            Bundle args = new Bundle();
            args.putSerializable("channel_detail", channel);
            punchFragment.setArguments(args);
            return punchFragment;
        } else if (6 == channelType) {
            ChannelInfoBottomVoteFragment voteFragment = new ChannelInfoBottomVoteFragment();
            Bundle args = new Bundle();
            args.putSerializable("channel_detail", channel);
            voteFragment.setArguments(args);
            return voteFragment;
        } else {
            return ChannelInfoBottomInputFragment.newInstance(channel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding "channel_detail", as the factory sets them; a fragment built
        // without them has no arguments to read.
        channelDetail = (ChannelDetailDto) getArguments().getSerializable("channel_detail");
    }

    /**
     * Builds a full-width button with bold white text on the R.color.text_blue background.
     */
    public static Button createJoinButton(Activity hostActivity, long channelId) {
        Button button = new Button(hostActivity);
        button.setBackgroundResource(R.color.text_blue);
        button.setText("\u53bb\u9891\u9053");
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.getPaint().setFakeBoldText(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel in a new ChannelInfoActivity and finishes the host, so that
                // screen is replaced.
                if (hostActivity != null) {
                    ChannelInfoActivity.start(hostActivity, channelId);
                    hostActivity.finish();
                }
            }
        });
        return button;
    }

    /**
     * Returns true after showing a toast when checkBindMobile reports that a phone number is still
     * required; otherwise returns false with no message.
     */
    public boolean isPhoneBindRequired() {
        if (AccountManager.getInstance().checkBindMobile(getActivity())) {
            ToastUtils2.showMessage(getContext(), "\u672a\u7ed1\u5b9a\u624b\u673a\u53f7\uff0c\u4e0d\u80fd\u53d1\u5e16");
            return true;
        }
        return false;
    }
}
