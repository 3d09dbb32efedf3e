/*
 * Binds a sticker entry: a screen-wide square network image with caption text that, when the
 * sticker has an audio URL, plays that audio on tap. The audio state is static and shared by every
 * instance: one MediaPlayerController created lazily on the first tap, a map of pending downloads
 * keyed by URL, and the URL the user most recently asked to hear. A tap plays the stored audio
 * file if it already exists. Otherwise it queues one download per URL and plays the file on
 * arrival only if that URL is still the requested one.
 */
package com.qualavan.android.widget.sense;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavan.android.R;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.imageview.DrawTextNetworkImageView;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.cache.ImageLoaderHolder;

import java.io.File;
import java.util.HashMap;

import app.share.DensityUtils;
import app.share.ImageUtils;

import app.media.MediaPlayerController;

/**
 * Sticker's type sense
 */
public class StickerSenseViewCreator extends CommonSenseViewCreator {

    private static final String TAG = "StickerSenseViewCreator";
    
    /**
     * Pending downloads keyed by audio URL. An entry is added when a request is queued and removed
     * on success or failure, so repeated taps while a download is pending only retarget playback
     * instead of queuing another request.
     */
    private static final HashMap<String, SameFileRequest> mAudioTasks = new HashMap<String, SameFileRequest>();
    private static MediaPlayerController mAudioWorker;
    /**
     * The URL whose audio should play next. Each tap overwrites it, which lets a download that
     * finishes later tell whether the user has since tapped another sticker.
     */
    private static String targetPlayAudioUrl;
    
    /**
     * Null or empty URLs count as absent; otherwise checks for a file at the local path that
     * SameFileRequest.getFilePath maps the URL to.
     */
    private static boolean isAudioFileExists(String url) {
        if(TextUtils.isEmpty(url))
            return false;
        return new File(SameFileRequest
                .getFilePath(url))
                .exists();
    }

    /**
     * Reuses the single shared controller, so a new URL replaces the previous source and listener.
     * The listener switches the tapped icon to the stop image on start or error, and back to play
     * on completion. mAudioWorker must be non-null here; the click handler creates it before any
     * call reaches this method.
     */
    private void playAudio(String url, final ImageView playIv) {
        
        mAudioWorker.setUri(Uri.parse(url));
        mAudioWorker.setListener(new MediaPlayerController.PlayerListener() {

            @Override
            public boolean onError(MediaPlayer mp, int errorWhat, int errorExtra) {
                playIv.setImageResource(R.drawable.ic_voice_stop);
                return true;
            }
            
            @Override
            public void onCompletion(MediaPlayer mp) { 
                playIv.setImageResource(R.drawable.ic_voice_play);
            }

            @Override
            public void onStart(MediaPlayer mp) {
                playIv.setImageResource(R.drawable.ic_voice_stop);
            }
        });
        
        mAudioWorker.start();
    }

    /**
     * Can be called before any sticker was tapped; with no controller yet, it does nothing.
     */
    public static void stopPlayAudio() {
        if(mAudioWorker!=null&&mAudioWorker.isPlaying()){
            mAudioWorker.stop();
        }
    }

    @Override
    public void updateView(final int position, final SenseViewHolder holder) {
        
        final DrawTextNetworkImageView photo = (DrawTextNetworkImageView)holder.convertView.findViewById(R.id.sticker_photo);
        final ImageView mStickerIconIv = (ImageView) holder.convertView.findViewById(R.id.stickerIcon_iv);
        // Resets the icon to play because the holder view is recycled and may still show the stop
        // image from another entry.
        mStickerIconIv.setImageResource(R.drawable.ic_voice_play);
        int space = DensityUtils.dipToPx(mContext, 0);
        // pxWH is the screen width in pixels minus space, used for both sides. On a
        // 1080-pixel-wide screen the photo and its cloud image request are 1080 x 1080.
        int pxWH = mContext.getResources().getDisplayMetrics().widthPixels - space;

        // Sizing failures are caught and printed, so the image, text and click binding below still
        // run.
        try {
            ViewGroup.LayoutParams lp = photo.getLayoutParams();
            lp.width = pxWH;
            lp.height = pxWH;
            photo.setMaxWidth(pxWH);
            photo.setMaxHeight(pxWH);
            photo.setAdjustViewBounds(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photo.setDefaultImageResId(R.drawable.local_photo_sense_place_holder_default);

        String url = ImageUtils.buildCloudImageUrlSized(holder.data.media.getSticker().getPhoto(),
                pxWH, pxWH);
        
        String stickerContent = holder.data.media.getSticker().getText();
        photo.setMessage(stickerContent);
        photo.setImageUrl(url, ImageLoaderHolder.getInstance(mContext).getImageLoader());
        
        final String audioUrl = holder.data.media.getSticker().getAudio();
        // Only non-empty strings accepted by StringUtils.isUrl get a tap handler. Otherwise the
        // listener is cleared, so a recycled view can't play audio from a previous sticker.
        if(!TextUtils.isEmpty(audioUrl)&&StringUtils.isUrl(audioUrl)){
            photo.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(getAudioWorker()==null){
                        setAudioWorker(new MediaPlayerController(mContext));
                    }
                    // The file is already stored locally, so playback starts at once.
                    if(StringUtils.isValidUrl(audioUrl)&&hasAudioFile(audioUrl)){
                        setTargetPlayAudioUrl(audioUrl);
                        startAudio(StickerSenseViewCreator.this, audioUrl, mStickerIconIv);
                    }else{
                        // A download for this URL is already pending; marking it as the target is
                        // enough for its response to play it.
                        if(getAudioTasks().get(audioUrl)!=null){
                            setTargetPlayAudioUrl(audioUrl);
                            return;
                        }
                        SameFileRequest sameFileRequest = new SameFileRequest(audioUrl, new Response.Listener<File>() {

                            @Override
                            public void onResponse(File response) {
                                getAudioTasks().remove(audioUrl);
                                // Plays only if this URL is still the target, so a download that
                                // finishes after the user tapped another sticker stays silent.
                                if(StringUtils.isValidUrl(audioUrl)&&getTargetPlayAudioUrl()==audioUrl){
                                    startAudio(StickerSenseViewCreator.this, audioUrl,mStickerIconIv);
                                }
                            }
                        }, new Response.ErrorListener() {
                            
                            // A failed download is removed from the task map, so a later tap on
                            // the same URL queues a new download.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                getAudioTasks().remove(audioUrl);
                            }
                        });
                        // Queues the download and records it in the map so that later taps see it
                        // as pending.
                        VolleyHttp.addRequest(sameFileRequest, null);
                        getAudioTasks().put(audioUrl, sameFileRequest);
                    }
                    
                    
                }
            });
        }else {
            photo.setOnClickListener(null);
        }
        
        super.updateView(position, holder);
    }
    
    /**
     * Static bridge that lets the click handler call playAudio on the creator that bound the view.
     */
    public static void startAudio(StickerSenseViewCreator s,String audioUrl,ImageView mStickerIconIv){
        s.playAudio(audioUrl,mStickerIconIv);
    }

    public static HashMap getAudioTasks() {
        return mAudioTasks;
    }

    public static MediaPlayerController getAudioWorker() {
        return mAudioWorker;
    }

    public static String getTargetPlayAudioUrl() {
        return targetPlayAudioUrl;
    }

    public static void setAudioWorker(MediaPlayerController audioWorker) {
        StickerSenseViewCreator.mAudioWorker = audioWorker;
    }

    public static void setTargetPlayAudioUrl(String targetPlayAudioUrl) {
        StickerSenseViewCreator.targetPlayAudioUrl = targetPlayAudioUrl;
    }

    public  static boolean hasAudioFile(String url) {
        return isAudioFileExists(url);
    }
    

    @Override
    public int getClassCate() {
        return ChannelCategory.TYPE_STICKER;
    }

    @Override
    public int getClassViewResId() {
        return R.layout.sense_view_sticker;
    }

    @Override
    public void configNewViewHolder(SenseViewHolder holder, FrameLayout baseSenseContentView) {
        super.configNewViewHolder(holder, baseSenseContentView);
    }

}
