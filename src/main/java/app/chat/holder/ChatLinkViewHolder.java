/*
 * Binds a link card: tapping the image opens the link through SameUrlHandler with a chatroom_id
 * parameter added, long press shows the link message dialog, and type 17 also shows a text
 * caption.
 */
package app.chat.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.StringUtils;

import com.qualavan.android.app.SameUrlHandler;
import app.share.Logger;

public abstract class ChatLinkViewHolder extends BaseChatViewHolder {
    public ChatLinkViewHolder(final ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static final String TAG = "d";

    @Override
    public BaseChatViewHolder bindItem(int position, final ChatMessageEntity entity) {
        super.bindItem(position, entity);

        ImageView linkImage = getView(R.id.iv_link_image);

        linkImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageDialog(activity.getString(R.string.link_message));
                return true;
            }
        });

        linkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link_url is logged with the message id, and the tap does nothing else.
                if (StringUtils.isEmpty(entity.media.link.link_url)) {
                    Logger.logInfo(TAG, entity.getMid() + " link_url 为空");
                    return;
                }
                String url;
                if (entity.isChatroom()) {
                    Uri u = Uri.parse(entity.media.link.link_url);
                    Uri.Builder builder = u.buildUpon();
                    builder.appendQueryParameter("chatroom_id", entity.tuid + "");
                    url = builder.toString();
                } else {
                    Uri u = Uri.parse(entity.media.link.link_url);
                    Uri.Builder builder = u.buildUpon();
                    builder.appendQueryParameter("chatroom_id", "0");
                    url = builder.toString();
                }
                SameUrlHandler.INSTANCE.handleUrl(activity, Uri.parse(url),false);
            }
        });

        TextView txt = getView(R.id.tv_txt);

        // Other types hide and clear the caption, so a recycled view shows no stale text.
        if (entity.type == 17) {
            txt.setVisibility(View.VISIBLE);
            txt.setText(entity.media.getTxt());
        } else {
            txt.setVisibility(View.GONE);
            txt.setText("");
        }
        return this;
    }
}
