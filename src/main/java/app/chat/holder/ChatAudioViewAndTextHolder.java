/*
 * Binds chat rows that show either plain text (type 1) or a voice or sticker message, choosing by
 * message type on each bindItem call. bindItem restores the bubble background, then hands off to
 * bindText or bindAudio, and bindAudio passes group-0 stickers on to bindSticker. All instances
 * share one static sticker-group list, and the voice mode is read from preferences. Playback goes
 * through ChatAudioPlayerManager, and ensureEntityIsPlayed marks a received message as played,
 * saves it and hides its red dot. The long-press menu adds copy and open-link actions for text,
 * and a speaker toggle for everything else.
 */
package app.chat.holder;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qualavan.android.R;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.bean.StickerGroupDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.imageview.TextImageView;
import com.qualavan.android.widget.music.MusicMicAnimView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.image.ImageBinder;
import app.share.AccountManager;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileCacheManager;
import app.share.GsonUtil;
import app.share.Logger;
import app.share.PreferencesUtils;
import app.share.StickerUtils;

public abstract class ChatAudioViewAndTextHolder extends BaseChatViewHolder {

    public final String urlPattern = "\\b(https?|ftp|file)://[-A-Z0-9+&@#/%?=~_|!:,.;]*[-A-Z0-9+&@#/%=~_|]";

    /**
     * Captured from the inflated bubble before any binding, because bindItem may swap in the
     * failed-send background and needs this to put the original back on a later bind.
     */
    public final Drawable defaultBackground;

    /**
     * Read once when the holder is built; every sent-versus-received choice compares it with the
     * message's fuid.
     */
    public long myUid = AccountManager.getInstance().getUserId();

    public ChatAudioViewAndTextHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
        // Runs before the view lookups and reloads the static sticker groups, so each new holder
        // replaces the list that all instances share.
        loadData();
        bubbleView = getView(R.id.bubble);
        micAnimView = getView(R.id.mic_anim);
        defaultBackground = bubbleView.getBackground();
    }

    public PreferencesUtils settings;
    public static List<StickerGroupDto> stickerGroups;

    private void loadData() {
        settings = PreferencesUtils.getInstance(activity);
        stickerGroups = StickerUtils.loadStickerGroups(activity);
    }

    public View bubbleView;
    public MusicMicAnimView micAnimView;

    /**
     * Picks the sticker-style bubble when the message is op 3, has no text, or carries a sticker
     * image URL, and the plain bubble otherwise; in both cases the sent variant is used only when
     * myUid equals fuid.
     */
    public final int getBubbleBackground(ChatMessageEntity entity) {
        if (entity.op == 3 || TextUtils.isEmpty(entity.media.getTxt()) || !TextUtils.isEmpty(entity.media.getSticker_img_url())) {
            return myUid == entity.fuid?R.drawable.bg_corner_message_sticker_sent:R.drawable.bg_corner_message_sticker_received;
        }
        return myUid == entity.fuid?R.drawable.bg_corner_message_sent:R.drawable.bg_corner_message_received;
    }

    /**
     * Searches groups and their results in list order and returns the first sticker whose id
     * equals the decimal text of id, e.g. 42 matches "42"; returns null when nothing matches or a
     * list is null or empty.
     */
    public final StickerDto findStickerById(Long id) {
        if (stickerGroups!= null && stickerGroups.size() > 0) {
            for (StickerGroupDto dto : stickerGroups) {
                List<StickerDto> dtoList = dto.getResults();
                if (dtoList!= null && dtoList.size() > 0) {
                    for (StickerDto rst : dtoList) {
                        if (("" + id).equals(rst.getId())) {
                            return rst;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void bindAudio(int position, final ChatMessageEntity entity) {
        micAnimView.setVisibility(View.VISIBLE);
        // The listener reads getMessage() at click time instead of using the entity passed here,
        // so a recycled holder acts on whatever message it currently shows.
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == getMessage())
                    return;

                if (getMessage().type == 7) {
                    ChatMessageEntity entity = getMessage();
                    if (StringUtils.isEmpty(entity.media.getAudio())) {
                        return;
                    }
                    // Playback is toggled first, then the message is marked played, which for a
                    // received, unplayed message also saves it and hides its red dot.
                    ChatAudioPlayerManager.getInstance(activity).togglePlay(entity, ChatAudioViewAndTextHolder.this);
                    markPlayedFor(ChatAudioViewAndTextHolder.this, entity);
                }
            }
        });
        boolean audio = entity.media != null && entity.media.getSticker() != null && entity.media.getSticker().getGroup() == 0;
        // stickers of group 0 are drawn by bindSticker
        if (audio) {
            bindSticker(position, entity);
            // Returns before the image and duration logic below; the click listener and the
            // visible mic view set above stay in effect.
            return;
        }
        final TextImageView messageImage = getView(R.id.text_image);
        final TextView messageText = getView(R.id.message_text);
        // Clears a minimum width left by setAudioWidth on a recycled view; only the duration
        // branch below sets it again.
        messageText.setMinimumWidth(0);

        String uilKey = entity.getUILKey();
        // An image key shows the image with the message text as its caption, except for op 3,
        // which gets no caption; tapping opens the full image.
        if(StringUtils.isNotEmpty(uilKey)) {
            if (entity.op == 3) {
                messageImage.setMessage(null);
            } else {
                messageImage.setMessage(entity.media.getTxt());
            }
            messageImage.displayImage(uilKey, imageOptions, null);
            messageImage.setVisibility(View.VISIBLE);
            messageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBinder.showImage(activity,messageImage,uilKey);
                }
            });
        } else {
            messageImage.setVisibility(View.GONE);
        }
        // Only text with no image shows the text itself; every other case, op 3 and image messages
        // included, falls to the duration branch below.
        if (entity.op != 3 && entity.media != null && !TextUtils.isEmpty(entity.media.getTxt()) && TextUtils.isEmpty(uilKey)) {
            int audioAnim, bubbleBackground;
            messageText.setText(entity.media.getTxt());
            audioAnim = myUid == entity.fuid?R.drawable.anim_message_audio_sent:R.drawable.anim_message_audio_received;
            bubbleBackground = myUid == entity.fuid?R.drawable.bg_corner_message_sent:R.drawable.bg_corner_message_received;
            micAnimView.resetId(entity.getMid(), audioAnim, bubbleBackground);
        } else {
            int audioAnim, bubbleBackground;
            audioAnim = myUid == entity.fuid?R.drawable.anim_message_text_sent:R.drawable.anim_message_text_received;
            bubbleBackground = myUid == entity.fuid?R.drawable.bg_corner_message_sticker_sent:R.drawable.bg_corner_message_sticker_received;
            micAnimView.resetId(entity.getMid(), audioAnim, bubbleBackground);

            if (entity.media == null) return;
            String url = entity.media.getAudio();
            String time;
            // A stored duration takes priority; without one, the seconds are parsed from the audio
            // file name.
            time = TextUtils.isEmpty(entity.media.getDuration()) ? getAudioTime(url) : entity.media.getDuration();
            int seconds = 1;
            // Clamps the value into 1..60: zero or negative becomes "1", above 60 becomes "60",
            // and unparsable text becomes "1"; e.g. "75" yields "60" and "0" yields "1".
            try {
                seconds = Integer.parseInt(time);
                if (seconds <= 0) time = "1";
                else {
                    time = Integer.parseInt(time) > 60 ? "60" : time;
                }
            } catch (Exception e) {
                e.printStackTrace();
                time = "1";
            }
            // Parses again after clamping, since seconds may still hold the unclamped number, e.g.
            // 75, from the first parse.
            try {
                seconds = Integer.parseInt(time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Pads one digit to two, so "5" shows as 05" and "60" as 60".
            String audioTime = time.length()==1?"0"+time:time;
            messageText.setText(audioTime+"\"");
            setAudioWidth(seconds,messageText);
        }
    }

    /**
     * Expects entity.media to be non-null; the sticker found by template id supplies the thumbnail
     * and an optional bubble size.
     */
    public final void bindSticker(int position, final ChatMessageEntity entity) {
        final TextImageView messageImage = getView(R.id.text_image);
        final TextView messageText = getView(R.id.message_text);
        StickerDto dto = findStickerById(entity.media.getSticker_template_id());
        int audioAnim;
        if (dto != null) {
            String url = dto.getThumb();
            String size = dto.getBubble_size();
            if (!TextUtils.isEmpty(size)) {
                // Bubble size is "width_height" in dp, e.g. "120_80" sets the image to dp2px(120)
                // by dp2px(80); fewer than two parts leaves the layout params unchanged, and a
                // non-numeric part throws NumberFormatException.
                String[] widthAndHeight = size.split("_");
                if (widthAndHeight.length >= 2) {
                    ViewGroup.LayoutParams layoutParams = messageImage.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(activity, Integer.valueOf(widthAndHeight[0]));
                    layoutParams.height = DensityUtils.dp2px(activity, Integer.valueOf(widthAndHeight[1]));
                }
            }
            if (url != null && url.contains("http://")) {
                messageImage.displayImage(url, imageOptions, null);
            }
        }
        messageText.setText(entity.media.getTxt());
        audioAnim = myUid == entity.fuid ? R.drawable.anim_message_audio_sent : R.drawable.anim_message_audio_received;
        micAnimView.resetId(entity.getMid(), audioAnim, getBubbleBackground(entity));
    }


    public final void bindText(int position, ChatMessageEntity entity) {
        // Undoes the audio layout a recycled view may still carry: hides the mic and image, drops
        // the minimum width and right gravity from setAudioWidth, and removes the bubble click
        // listener that starts playback.
        micAnimView.setVisibility(View.GONE);
        getView(R.id.text_image).setVisibility(View.GONE);
        TextView messageText = getView(R.id.message_text);
        messageText.setMinimumWidth(0);
        messageText.setText(entity.media.getTxt());
        messageText.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        bubbleView.setOnClickListener(null);
    }

    /**
     * Matches the whole input, ignoring case; an invalid pattern or a null input throws a
     * RuntimeException inside the try and yields false.
     */
    public final boolean matchesRegex(String input, String regex) {
        boolean result = true;
        try {
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(input);
            result = m.matches();
        } catch (RuntimeException e) {
            result = false;
        }
        return result;
    }

    /**
     * Width in dp grows with duration: 1 second or less gives 24, 60 or more gives 179, and
     * anything between gives duration*155/60+24 with integer division, e.g. 30 s gives 4650/60 =
     * 77, plus 24 = 101. The paddings are added after the dp conversion.
     */
    public final void setAudioWidth(int duration,TextView messageText){
        int width = 24;
        if(duration>= 60){
            width = 179;
        } else if(duration > 1){
            width = duration*155/60 + 24;
        }

        messageText.setMinimumWidth(DensityUtils.dp2px(messageText.getContext(),width)+messageText.getPaddingRight()+messageText.getPaddingLeft());
        messageText.setGravity(Gravity.RIGHT |Gravity.CENTER_VERTICAL);
    }


    @Override
    public void play() {
        if (null == getMessage()) return;

        if (getMessage().type == 7) {
            ChatMessageEntity entity = getMessage();
            if(StringUtils.isEmpty(entity.media.getAudio())) {
                Logger.logError("ChatAudioViewAndTextHolder", "audio url is empty:" + GsonUtil.getGson().toJson(entity));
                return;
            }
            // Playback starts only when ensureEntityIsPlayed reports it has just marked the
            // message, so a message already played, a sent message, or a row without a red dot is
            // not played here.
            boolean needOpen = ensureEntityIsPlayed(entity);
            if(needOpen) {
                ChatAudioPlayerManager.getInstance(activity).play(entity, this);
            }
        }
    }

    /**
     * Static form of ensureEntityIsPlayed, called from the bubble click listener.
     */
    public static boolean markPlayedFor(ChatAudioViewAndTextHolder chatAudioViewAndTextHolder, ChatMessageEntity entity) {
        return chatAudioViewAndTextHolder.ensureEntityIsPlayed(entity);
    }

    public final boolean ensureEntityIsPlayed(ChatMessageEntity entity) {
        Logger.logDebug("ChatAudioViewAndTextHolder","ensureEntityIsPlayed:"+getAdapterIndex());
        // Only received (not right-aligned) messages with isPlayed 0 qualify; the flag is set and
        // the row saved before the view is touched.
        if(entity != null && !isRightAligned() && entity.isPlayed == 0){
            entity.isPlayed = 1;
            ChatMessage.insertOrReplace(entity);

            View redDot = getView(R.id.red_dot);
            // True is returned only when the red-dot view exists; otherwise the message is still
            // marked and saved, but the caller sees false.
            if(redDot!=null){
                redDot.setVisibility(View.GONE);
                Logger.logDebug("ChatAudioViewAndTextHolder",entity.toString() + "setRed gone:"+ toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public BaseChatViewHolder bindItem(int position, ChatMessageEntity entity) {
        super.bindItem(position, entity);

        // A failed send (status 3) outside a chatroom gets the failure background; every other
        // message gets the captured default back, since a recycled view may still hold the failure
        // background.
        if (entity.status == 3 && !entity.isChatroom()) {
            bubbleView.setBackgroundResource(R.drawable.bg_corner_message_sent_failed);
        } else {
            bubbleView.setBackgroundDrawable(defaultBackground);
        }

        // Only type 1 is bound as text; every other type goes through bindAudio.
        if (entity.type == 1) {
            bindText(position, entity);
        } else {
            bindAudio(position, entity);
        }
        return this;
    }

    // duration in seconds, read from the file name between "_s" and the last '_'
    private static String getAudioTime(String url) {
        String time = null;
        if (!TextUtils.isEmpty(url)) {
            // Takes the first "_s" and the last underscore, e.g. "rec_s15_a.amr" gives start 3,
            // end 7 and "15"; if either marker is absent or the result is empty, the value falls
            // back to "1".
            int start = url.indexOf("_s");
            int end = url.lastIndexOf('_');
            if (start != -1 && end != -1) {
                time = url.substring(start + 2, end);
            }
        }
        if (TextUtils.isEmpty(time)) {
            time = "1";
        }
        return time;
    }

    @Override
    public ArrayList<DialogUtils.DialogButton> buildActions() {
        ArrayList<DialogUtils.DialogButton> buttons = super.buildActions();
        // Text messages get Copy, plus Open link when the whole text is a URL; all other types get
        // the speaker toggle.
        if (getMessage().type == 1) {
            buttons.add(createCopyAction());
            if (matchesRegex(getMessage().getTxt(), urlPattern)) {
                buttons.add(createOpenLinkAction());
            }
        }else{
            buttons.add(createVoiceModeItem());
        }
        return buttons;
    }

    public DialogUtils.DialogButton createVoiceModeItem() {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                // Mode 1, which is also the default, shows the speakerphone-on title; clicking
                // with that title stores 0 and turns the speakerphone off, the other title stores
                // 1 and turns it on, so each click flips the stored mode.
                int voiceMode = settings.getInt("key_voice_mode", 1);
                if (voiceMode == 1) {
                    return activity.getString(R.string.set_speakerphone_on);
                }

                return activity.getString(R.string.set_speakerphone_off);
            }

            @Override
            public void onClick(Dialog dialog) {
                // The current state is worked out again by comparing the displayed title with both
                // strings, so a title matching neither changes nothing.
                String title = getTitle();
                if (activity.getString(R.string.set_speakerphone_on).equals(title)) {
                    settings.putInt("key_voice_mode", 0);
                    ChatAudioPlayerManager.getInstance(activity).setSpeakerphoneOn(false);
                } else if (activity.getString(R.string.set_speakerphone_off).equals(title)){
                    settings.putInt("key_voice_mode", 1);
                    ChatAudioPlayerManager.getInstance(activity).setSpeakerphoneOn(true);
                }
            }
        };
    }

    @Override
    public BitmapProcessor createPostProcessor() {
        // Supplies the shared square-crop processor as this holder's bitmap post-processor.
        return FileCacheManager.createSquareCropProcessor();
    }
}
