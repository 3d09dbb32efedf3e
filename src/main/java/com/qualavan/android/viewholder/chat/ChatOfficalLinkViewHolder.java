/*
 * Official-link row: a thumbnail image, an optional text line, and a tap that opens the link.
 * handleItem runs the base binding first. It then clears and reloads the thumbnail, attaches a
 * long press for the base action dialog, sets or clears the click listener depending on the link,
 * and shows the media text only for type 17. Subclasses supply the layout.
 */
package com.qualavan.android.viewholder.chat;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.SameAnalyticHelper;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;

public abstract class ChatOfficalLinkViewHolder extends BaseChatViewHolder {

	private static final String TAG = ChatOfficalLinkViewHolder.class.getSimpleName();

	public ChatOfficalLinkViewHolder(ChatViewHolderFactory holderFactory,
			int position, View convertView) {
		super(holderFactory, position, convertView);
	}

	/**
	 * 图片宽度
	 */
	public final static int IMAGE_WIDTH = 220;
	
	@Override
	public BaseChatViewHolder handleItem(int position, final ChatMessageEntity msg) {
		super.handleItem(position, msg);

		/*
		显示图片
		 */
		SimpleDraweeView draweeView = (SimpleDraweeView)getView(R.id.chat_offical_link_rcniv);

        // The old image is cleared first, so a recycled view shows no earlier thumbnail when this
        // message has no thumb.
        draweeView.setImageURI((String) null);

		String uri = msg.getLinkThumb();
		if (StringUtils.isNotEmpty(uri)) {
			// The thumbnail URL asks for a square of IMAGE_WIDTH dp on each side, converted to
			// pixels for this screen.
			Uri finalUri = Uri.parse(ImageUtils.formateImageUrl(uri,
					DisplayUtils.dip2px(mContext, IMAGE_WIDTH),
					DisplayUtils.dip2px(mContext, IMAGE_WIDTH)));
			draweeView.setController(ViewUtils.INSTANCE.createDraweeController(mContext,finalUri,null));
		}

		draweeView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long press always opens the base action dialog, titled with the generic
				// message label, whether or not a link exists.
				showBaseChatActionDialog(mContext.getString(R.string.label_message));
				return true;
			}
		});

		//点击图片跳转
		final String url = msg.getLinkUrl();
		// The click listener is set only when the link is not empty; otherwise it is cleared so a
		// recycled view keeps no listener from an earlier message.
		if (StringUtils.isNotEmpty(url)) {
			draweeView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SameUrlHandler.INSTANCE.handleUrl(mContext, Uri.parse(url),false);

							// The open-operation analytics event is sent only for messages where
							// isRecOpen is true, after the link has been handed to SameUrlHandler.
							if (msg.isRecOpen()) {
								SameAnalyticHelper.sendOpenOperationPushEvent(msg.getMid());
							}
						}
					});
		} else {
			draweeView.setOnClickListener(null);
		}
	
		/*
		 显示消息内容
		 */
		TextView msgTv = (TextView)getView(R.id.msg_tv);
		// Type 17 shows the text from msg.media, which this branch reads without a null check.
		// Every other type hides the view and clears its text for recycling.
		if (msg.type == 17){
            msgTv.setVisibility(View.VISIBLE);
			msgTv.setText(msg.media.getTxt());
        }else{
			msgTv.setVisibility(View.GONE);
			msgTv.setText("");
		}
		
		return this;
	}
	
	
    @Override
    public View getBubbleView() {
        return getView(R.id.chat_text_container_ll);
    }

}
