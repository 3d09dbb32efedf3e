/*
 * Shared binding for link-style rows such as cards. It loads a sized thumbnail through Fresco,
 * wires long-press and link-click handlers on it, and shows a comment line for type 17. Subclasses
 * supply only their layout, and the bubble is the reply layout.
 */
package app.chat.holder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.StringUtils;

import com.qualavan.android.app.SameUrlHandler;
import app.share.AnalyticsHelper;
import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;

public abstract class LinkMessageViewHolder extends BaseChatViewHolder {
    public LinkMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    @Override
    public BaseChatViewHolder bindItem(final int position, final ChatMessageEntity e) {
        super.bindItem(position, e);
        SimpleDraweeView ivThumb = (SimpleDraweeView) getView(R.id.iv_link_thumb);
        // The previous image is cleared first, so a recycled row without a thumbnail shows no
        // stale picture.
        ivThumb.setImageURI((String) null);
        // load image
        String linkThumb = e.getLinkThumb();
        if (StringUtils.isNotEmpty(linkThumb)) {
            // 220 dp converted to pixels is used for both sides, so the cloud URL requests a
            // square thumbnail. When linkThumb is empty, no controller is set and the view stays
            // cleared.
            int dpSize = DensityUtils.dpToPx(activity, 220);
            String thumb = ImageUtils.buildCloudImageUrlSized(linkThumb, dpSize, dpSize);
            DraweeController controller = FrescoHelper.instance.buildController(activity, Uri.parse(thumb), null);
            ivThumb.setController(controller);
        }

        // The long-press handler is set on every bind and opens the message dialog labelled with
        // the copy string.
        ivThumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageDialog(activity.getString(R.string.copy));
                return true;
            }
        });

        final String linkUrl = e.getLinkUrl();
        // The click listener is set only when a link exists; otherwise it is cleared so a recycled
        // view keeps no listener from an earlier bound row.
        if (StringUtils.isNotEmpty(linkUrl)) {
            ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is opened first; a recommendation open is reported with the message
                    // id only when the entity is flagged that way.
                    SameUrlHandler.INSTANCE.handleUrl(activity, Uri.parse(linkUrl), false);
                    if (e.isRecOpen()) {
                        AnalyticsHelper.reportRecOpen(e.getMid());
                    }
                }
            });
        } else {
            ivThumb.setOnClickListener(null);
        }

        TextView tvComment = (TextView) getView(R.id.tv_comment);

        // Type 17 shows the media text as a comment. Other types hide the view and clear its text,
        // so a recycled row holds no old comment.
        if (e.type == 17) {
            tvComment.setVisibility(View.VISIBLE);
            tvComment.setText(e.media.getTxt());
        } else {
            tvComment.setVisibility(View.GONE);
            tvComment.setText("");
        }

        return this;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.reply_layout);
    }
}
