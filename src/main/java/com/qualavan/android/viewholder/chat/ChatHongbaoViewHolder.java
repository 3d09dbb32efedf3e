/*
 * Binds a red-packet chat row that shows a link image and, for type 17 only, a caption. A long
 * press on the image opens the shared action dialog with the red-packet label. A tap copies the
 * message's link_url, appends a chatroom_id query parameter and hands the result to
 * SameUrlHandler.
 */
package com.qualavan.android.viewholder.chat;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

public abstract class ChatHongbaoViewHolder extends BaseChatViewHolder {
    private static final String TAG = "ChatHongbaoViewHolder";

    public ChatHongbaoViewHolder(ChatViewHolderFactory factory, int position, View view) {
        super(factory, position, view);
    }

    @Override
    public BaseChatViewHolder handleItem(int position, final ChatMessageEntity entity) {
        super.handleItem(position, entity);
        ImageView imageView = (ImageView) getView(R.id.link_imageview);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                showBaseChatActionDialog(mContext.getString(R.string.label_hongbao));
                return true;
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is captured at bind time; an empty link_url is logged with the
                // message id and the tap does nothing.
                if (StringUtils.isEmpty(entity.media.link.link_url)) {
                    LogUtils.i(TAG, entity.getMid() + " link_url 为空");
                    return;
                }
                String hongbaoUrl;
                if (entity.isChatroom()) {
                    // The chatroom id comes from tuid, and appendQueryParameter keeps existing
                    // parameters: a query a=1 with tuid 55 becomes a=1&chatroom_id=55.
                    Uri.Builder builder = Uri.parse(entity.media.link.link_url).buildUpon();
                    builder.appendQueryParameter("chatroom_id", "" + entity.tuid);
                    hongbaoUrl = builder.toString();
                } else {
                    Uri.Builder builder = Uri.parse(entity.media.link.link_url).buildUpon();
                    // Non-chatroom messages still carry the parameter, with the value "0".
                    builder.appendQueryParameter("chatroom_id", "0");
                    hongbaoUrl = builder.toString();
                }
                SameUrlHandler.INSTANCE.handleUrl(mContext, Uri.parse(hongbaoUrl), false);
            }
        });

        final TextView mTvHongbaoMsg = (TextView) getView(R.id.msg_tv);
        if (entity.type == 17) {
            mTvHongbaoMsg.setVisibility(View.VISIBLE);
            mTvHongbaoMsg.setText(entity.media.getTxt());
        } else {
            mTvHongbaoMsg.setVisibility(View.GONE);
            // Clearing the text keeps a recycled view from showing an earlier type-17 caption.
            mTvHongbaoMsg.setText("");
        }



        return this;
    }

    @Override
    public View getBubbleView() {
        // The red-packet root is returned as this row's bubble view.
        return getView(R.id.hongbao_bubble_root);
    }
}
