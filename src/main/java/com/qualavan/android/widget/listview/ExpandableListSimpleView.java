/*
 * Builds a row that shows one ChannelSenseDto's author avatar, name, identity badge, creation time
 * and a shortened like count, inflated from a layout resource into this RelativeLayout. Each
 * constructor runs init, which inflates the layout and caches the child views. updateInfo then
 * fills them from the data, keeps the item in mInfo for the avatar click handler, and switches
 * between the header block and the divider. Tapping the avatar opens the author's profile, while
 * taps on the row container go to the listener the caller passes in.
 */
package com.qualavan.android.widget.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import java.text.DecimalFormat;

import app.share.ActivityGuard;
import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ExpandableListSimpleView extends RelativeLayout
        implements View.OnClickListener {
    public static final String TAG = "ExpandableListSimpleView";

    private Context mContext;
    private SvgSimpleDraweeView mUserNiv;
    private TextView mLikeTv;
    private TextView mUpdateTimeTv;
    private TextView mUserNameTv;
    private TextView mUserIdentifyTv;
    private ImageView mLikeImg;
    /**
     * Public so callers can reach the row container; updateInfo replaces its click listener on
     * every call.
     */
    public RelativeLayout mContainerRl;
    /**
     * Item last passed to updateInfo; while it is null, an avatar tap does nothing.
     */
    private ChannelSenseDto mInfo;

    public ExpandableListSimpleView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.comment_header_channel_item, this);

        mContainerRl = (RelativeLayout) findViewById(R.id.rl_items_container);
        mUserNiv = (SvgSimpleDraweeView) findViewById(R.id.niv_user);
        mUserNiv.setOnClickListener(this);
        mLikeTv = (TextView) findViewById(R.id.tv_like);
        mLikeImg = (ImageView) findViewById(R.id.img_like);
        mUserNameTv = (TextView) findViewById(R.id.tv_user_name);
        mUpdateTimeTv = (TextView) findViewById(R.id.tv_update_time);
        mUserIdentifyTv = (TextView) findViewById(R.id.tv_identify);
    }

    /**
     * Shows exactly one of the header block and the divider: View.VISIBLE shows the divider and
     * sets the header to GONE, while any other value is applied to the divider as given and shows
     * the header.
     */
    private void setDivilerBarVisibility(int visibility) {
        int value;
        if (visibility == View.VISIBLE) {
            value = View.GONE;
        } else
            value = View.VISIBLE;
        findViewById(R.id.expandable_header_container).setVisibility(value);

        findViewById(R.id.expandalbe_list_divier).setVisibility(visibility);
    }


    @Override
    public synchronized void onClick(View v) {

        int id = v.getId();
        if (id == R.id.niv_user) {
            // The view's context must be a ChannelInfoActivity or this cast throws; if the guard
            // check fails, the tap is ignored.
            if (!ActivityGuard.checkActivity((ChannelInfoActivity) mContext)) {
                return;
            }
            if (mInfo != null && mInfo.user != null) {
                UserInfoActivity.launch(mContext, mInfo.user.getUserId(), mInfo.user.getUsername());
            }
        }

    }

    /**
     * info must not be null, as its fields are read at once; visible goes to
     * setDivilerBarVisibility, and clickListener replaces the container's listener.
     */
    public void updateInfo(final ChannelSenseDto info, int visible,IdentityDto identityDto,View.OnClickListener clickListener) {
        mInfo = info;

        mUserNameTv.setText(info.user == null ? "" : info.user.getUsername());
        String createAt = info.created_at;
        mUpdateTimeTv.setText(TextUtils.isEmpty(createAt) ? "" : StringUtils.formatCreatedTime(mContext, createAt));

        // 点赞数量缩写显示
        String likes = String.valueOf(info.likes);

        // Counts of two digits or fewer show the inactive icon and the plain number; three digits
        // keep the number but switch to the active icon.
        if (likes.length() < 3) {
            mLikeImg.setImageResource(R.drawable.post_like_normal);
        } else {
            mLikeImg.setImageResource(R.drawable.post_like_active);
            if (likes.length() == 4) {
                // Four digits become thousands with one decimal, e.g. 1234 / 1000f = 1.234, shown
                // as "1.2k".
                float num = info.likes / 1000f;
                String sNum = new DecimalFormat("#.#").format(num) + 'k';
                likes = sNum;
            } else if (likes.length() == 5) {
                // Five digits become tens of thousands with one decimal, e.g. 12345 / 10000f =
                // 1.2345, shown as "1.2w".
                float num = info.likes / 10000f;
                String sNum = new DecimalFormat("#.#").format(num) + 'w';
                likes = sNum;
            } else if (likes.length() == 6) {
                // Six digits divide as integers before widening to float, so 123456 / 10000 = 12
                // and the text is "12w" with no decimal.
                float num = info.likes / 10000;
                String sNum = new DecimalFormat("##").format(num) + 'w';
                likes = sNum;
            }else if (likes.length() > 6) {
                // Seven or more digits show only an ellipsis.
                likes ="...";
            }

        }
        mLikeTv.setText(likes);

        if (info.user != null) {
            // The avatar is requested as a square of 33dp in pixels, so the image URL asks for a
            // size that matches the view.
            int width = DensityUtils.dpToPx(mContext, 33f);
            int height = width;

            String url = ImageUtils.buildCloudImageUrlSized(info.user.getAvatar(), width, height);
                mUserNiv.setImageURI(url);
            // 身份标识
            if(identityDto!=null&&mUserIdentifyTv!=null){

                FrescoHelper.imageTools.bindIdentify(identityDto,mUserIdentifyTv);
            }else{
                // With no identity data, the badge is cleared and set to GONE so it takes no
                // space.
                if (mUserIdentifyTv!=null) {
                    mUserIdentifyTv.setText("");
                    mUserIdentifyTv.setVisibility(GONE);
                }
            }

        } else {
            // Without a user, a fixed placeholder icon replaces the avatar, and the identity badge
            // keeps whatever it showed before.
            mUserNiv.setImageResource(R.drawable.personal_center_icon);
        }

        if (mContainerRl != null) {
            mContainerRl.setOnClickListener(clickListener);
        }

        setDivilerBarVisibility(visible);

    }

    public ExpandableListSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ExpandableListSimpleView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

}
