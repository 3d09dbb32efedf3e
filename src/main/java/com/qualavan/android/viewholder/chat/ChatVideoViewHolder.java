/*
 * Binds a video chat message to a cover image and makes a tap on that image open the video player.
 * handleItem calls the base binding and then handlePicItem. handlePicItem picks the cover and the
 * video source, resizes remote covers, loads the cover through GlideUtil and attaches the click
 * that starts VideoPlayActivity. A separate action dialog offers to collect the sticker or share
 * it to one of two scenes. Sharing first resolves a local file, then doShare writes the target
 * into static ShareData fields before it calls the share helper.
 */
package com.qualavan.android.viewholder.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qualavan.android.R;
import com.qualavan.android.activity.VideoPlayActivity;
import com.qualavan.android.cache.ShareData;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.GsonHelper;
import app.share.ImageUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.SDCacheUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.utils.WeixinShareUtil;
import com.qualavan.android.v2.meida.GlideUtil;
import com.qualavan.android.wxapi.WXShare;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * viewholder : 视频消息
 * 
 */
public class ChatVideoViewHolder extends BaseChatViewHolder {

	/**右侧表情和图片宽度*/
	public static final int IMAGE_WIDTH = 220; 
	/**右侧表情和图片宽度*/
	public static final int IMAGE_PIC_WIDTH = 260; 
	/**左侧表情和图片宽度*/
	public static final int IMAGE_WIDTH_OTHER = 60; 
	
	/**聊天界面发送的自定义贴纸宽度*/
	public static final int STICKER_THUMB_WIDTH=210;
	
	private static final String TAG = "ChatVideoViewHolder";

	private final int STICKER_AUDIO_IMAGEVIEW_WIDTH = 210;
	private final int STICKER_AUDIO_IMAGEVIEW_HEIGHT = 215;


	public ChatVideoViewHolder(ChatViewHolderFactory holderFactory, int type,
			View view) {
		super(holderFactory, type, view);
	}

	/**
	 * With an empty uri it installs a transparent placeholder controller and returns before
	 * touching the click listeners, so any listeners set earlier on the view stay in place.
	 */
	private void configDraweeView(SimpleDraweeView draweeView, String uri, View.OnClickListener clickListener,
			View.OnLongClickListener longClickListener) {
		if (StringUtils.isEmpty(uri)) {
			LogUtils.d(TAG, "uri is empty");
			draweeView.setController(ViewUtils.INSTANCE.createDraweeController(mContext, R.color.transparent, null));
			return;
		}
		draweeView.setOnClickListener(clickListener);
		draweeView.setOnLongClickListener(longClickListener);
		LogUtils.d(TAG, "uri:" + uri);
		draweeView.setController(ViewUtils.INSTANCE.createDraweeController(mContext, Uri.parse(uri),
				new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				super.onFinalImageSet(id, imageInfo, animatable);
			}
		}));
	}

	@Override
	@SuppressWarnings("static-access")
	public BaseChatViewHolder handleItem(int position, final ChatMessageEntity entity) {
		super.handleItem(position, entity);

		// 设置聊天发送的视频封面
		ImageView imageView = (ImageView) getView(R.id.chat_msg_sdv);
		handlePicItem(entity);
		return this;
	}


	private void handlePicItem(final ChatMessageEntity entity){
		ImageView imageView = (ImageView) getView(R.id.chat_msg_sdv);
		String uri = null;
		String videoUrl = null;
		// Only the sender's own messages may use local files, and the local video path is taken
		// only when a local snapshot exists, so the cover and the video come from the same side.
		if (isMyselfChatMsg()) {
			if (StringUtils.isNotEmpty(entity.media.snapshotLocalPath)) {
				uri = entity.media.snapshotLocalPath;
				videoUrl = entity.media.videoLocalPath;
			}
		}

		// Either value falls back to its remote URL on its own, so a message can end up with a
		// local cover and a remote video.
		if (TextUtils.isEmpty(uri)) {
			uri = entity.media.snapshotUrlPath;
		}

		if(TextUtils.isEmpty(videoUrl)) {
			videoUrl = entity.media.videoUrlPath;
		}
		// Returning here skips both image loading and the click listener, so nothing is bound for
		// a message without any cover.
		if (StringUtils.isEmpty(uri)) {
			LogUtils.e(TAG, "msg data error : " + GsonHelper.getGson().toJson(entity));
			return;
		}

		LogUtils.d(TAG, "UILKey:" + uri );
		if(StringUtils.isHttpUrl(uri)){  
			// convertSize derives the source dimensions from the URL's last path segment. If
			// either dimension is not positive, the view size and the URL are left as they are.
			Rect rect = ImageUtils.convertSize(Uri.parse(uri).getLastPathSegment());
			if(rect.width() > 0 && rect.height() > 0){
				int max_width = IMAGE_PIC_WIDTH;
				int max_height = IMAGE_PIC_WIDTH;
				// The source size is fitted into a 260 by 260 box, set on the view in dp. The URL
				// then asks for pixel sizes, so on a density-2 screen a 260 dp side is requested
				// as about 520 px.
				Rect dst = ImageUtils.scaleToSize(rect, new Rect(0,0,max_width, max_height));
				ViewUtils.INSTANCE.setViewSizeWithDp(imageView, dst.width(),dst.height());
				uri = ImageUtils.formateImageUrl(uri, DisplayUtils.dip2px(mContext, dst.width()), DisplayUtils.dip2px(mContext, dst.height()));
			}
		} else {
			LogUtils.i(TAG, "不是链接 " + uri);
		}

		if (!TextUtils.isEmpty(uri)) {
			File imgFile = new File(uri);
			if (imgFile != null) {
				GlideUtil.loadChatImage(mContext, uri, imageView);
			}
		}

		// The anonymous listener below needs a final local, because videoUrl is reassigned above.
		final String videoPath = videoUrl;
		imageView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				// The player reads the path from the "urlPath" extra, and the value may be a local
				// file path or a remote URL.
				intent.putExtra("urlPath", videoPath);
				mContext.startActivity(intent);
			}

		});
	}

	@Override
	protected View getLongClickView() {
		return null;
	}

	/**
	 * Buttons appear in this order: collect, share to the session scene, share to the timeline
	 * scene, then the base class's long-click buttons. Type 11 titles the dialog as a sticker and
	 * every other type as a photo.
	 */
	protected void showStickerActionDialog(final ChatMessageEntity entity) {
		List<DialogUtils.DialogButton> list=new ArrayList<DialogUtils.DialogButton>();
		list.add(new DialogUtils.DialogButton() {

			@Override
			public String getTitle() {
				return mContext.getString(R.string.tv_chat_sticker_dialog_collect_diff);
			}

			@Override
			public void onClick(Dialog dialog) {
				if(entity.media==null){
					return;
				}
				// A sticker whose id is positive and already a favourite only gets a toast.
				// Otherwise a sticker whose id passes isLeagalStickerId is added as a favourite
				// through the factory's HTTP shortcuts.
				if (entity.media.getSticker() != null && entity.media.getSticker().getId() > 0 && StickerUtils.isMyFavSticker(entity.media.getSticker().getId())) {
					Toast.makeText(mContext, R.string.toast_already_collect_sticker, Toast.LENGTH_SHORT).show();
				} else if (entity.media.getSticker() != null && StickerUtils.isLeagalStickerId(entity.media.getSticker().getId())){
					StickerUtils.addFavSticker(getHolderFactory().getHttpShortcuts(),entity.media.getSticker().cover2StickerDto());
				} else {
					TextUtils.isEmpty(entity.getUILKey());
				}
			}
		});
		
		list.add(new DialogUtils.DialogButton() {
			
			@Override
			public String getTitle() {
				return mContext.getString(R.string.tv_chat_sticker_dialog_collect_wechat);
			}
			
			@Override
			public void onClick(Dialog dialog) {
				shareToWeixin(entity, WXShare.WXSceneSession);
			}
		});
		
		list.add(new DialogUtils.DialogButton() {
			
			@Override
			public String getTitle() {
				return mContext.getString(R.string.tv_chat_sticker_dialog_share_wechat);
			}
			
			@Override
			public void onClick(Dialog dialog) {
				shareToWeixin(entity, WXShare.WXSceneTimeline);
			}
		});
		
		list.addAll(getLongClickBtns());
		String title=entity.type==11 ? mContext.getString(R.string.label_sticker):mContext.getString(R.string.label_photo);

		DialogUtils.showDialog(mContext, title,null, list.toArray(new DialogUtils.DialogButton[list.size()]));
	}
	
	/**
	 * 分享到微信
	 * @param msg
	 * @param shareTo
	 */
	private void shareToWeixin(ChatMessageEntity msg,int shareTo){
		if(msg==null){
			return;
		}
		// Source order is an existing local_pic_key file, then, for type 11, a cached big-size
		// sticker image, then a download of the UIL key URL.
		if(StringUtils.isNotEmpty(msg.local_pic_key) && new File(msg.local_pic_key).exists())
		{
			doShare(msg.local_pic_key, shareTo);
		}else {
			String imgUrl=msg.getUILKey();
			if(StringUtils.isEmpty(imgUrl)){
				return;
			}
			
			if (msg.type == 11) {
				// The cache is looked up under the big-size sticker URL derived from the UIL key,
				// not under the key itself.
				File imgFile = SDCacheUtils.getCacheImageFile(StickerUtils.getStickerIconBigSizeUrl(imgUrl));
				if (imgFile != null && imgFile.exists()) {// 如果是表情，查看本地缓存是否有大图
					doShare(imgFile.getAbsolutePath(), shareTo);
					return;
				}
			}
			// The share happens only in the success callback, with the downloaded file's path; on
			// an error nothing is shared.
			SameFileRequest request = new SameFileRequest(imgUrl, new Response.Listener<File>() {

				@Override
				public void onResponse(File response) {
					doShare(response.getAbsolutePath(), shareTo);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// The request is added with the image URL as its tag.
			VolleyHttp.addRequest(request, imgUrl);
		}
		
	}
	
	private void doShare(String path,int shareTo){
    	// The target and content type are stored in static ShareData fields before sharing, so
    	// whatever reads them later sees this share's values.
    	ShareData.shareTo = shareTo==WXShare.WXSceneSession?ShareData.WEIXIN_FRIEND:ShareData.WEIXIN_QUAN;
    	ShareData.contentType = ShareData.ShareStickerToSNS;
    	// The session scene goes through the emotion share call, and every other scene goes
    	// through the regular share call.
    	if(shareTo==WXShare.WXSceneSession){
    		WeixinShareUtil.shareToWeixinEmotion(mContext, path,shareTo);
    	}else{
    		WeixinShareUtil.shareToWeixin(mContext, path,shareTo);
    	}
	}
	
	@Override
	public View getMoveableBubbleView() {
		// The root container is returned as the bubble that moves.
		return getView(R.id.rl_chat_msg_sdv_root);
	}
    
    /**
     * 图片加载的监听器
     */
    interface ImageLoadedListener{
		void onImageLoaded(Bitmap bitmap);
	}

	
}
