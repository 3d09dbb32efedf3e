/*
 * Binds chat rows that are either plain text (type 1) or voice/sticker messages (every other
 * type), reusing one layout and resetting what the other path changed. handleItem sets the bubble
 * background, then sends text to handleMsgItem and everything else to handleAudioItem.
 * handleAudioItem sends group-0 stickers to handleIosItem. Other audio rows either show a padded
 * duration with a width scaled to its length, or show the message text with small microphone
 * icons. Tapping or calling play() starts playback through ChatAudioPlayerManager and uses
 * ensureEntityIsPlayed to mark the message played, store it and hide its badge. The long-press
 * menu adds copy and link buttons for text, and a speaker/earpiece toggle for audio.
 */
package com.qualavan.android.viewholder.chat;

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
import com.qualavan.android.utils.DialogUtils;
import app.display.DisplayUtils;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import app.share.PreferencesUtils;
import com.qualavan.android.utils.StickerUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.UILUtils;
import com.qualavan.android.utils.xpop.XpopupUtil;
import com.qualavan.android.widget.imageview.TextImageView;
import com.qualavan.android.widget.music.MusicMicAnimView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音和文本消息处理
 */
public abstract class ChatAudioViewAndTextHolder extends BaseChatViewHolder {

    private static final String TAG = "ChatAudioViewAndTextHolder";

    /**
     * 语音消息文字最大宽度
     */
    private static final int MAX_VOICE_TV_SIZE = 179;

    /**
     * 语音消息文字最小宽度
     */
    private static final int MIN_VOICE_TV_SIZE = 24;
    /**
     * Duration in seconds at which the voice bubble reaches its full MAX_VOICE_TV_SIZE width;
     * shorter clips scale linearly toward MIN_VOICE_TV_SIZE.
     */
    private static final int MAX_VOICE_TV_DURATION = 60;
    protected long mLocalUserId;
    /**
     * Static and so shared by every holder; each constructor replaces it through initParams, and
     * getStickerInfo searches whatever list was loaded last.
     */
    private static List<StickerGroupDto> mLocalStickerGroups;
    protected View mChatMsgTime;
    protected MusicMicAnimView mStickerMicIv;
    /**
     * Assigned in initParams; the audio-mode button reads and writes the "key_voice_mode" value
     * here.
     */
    private PreferencesUtils mSharedPrefs;
    private final String regex = "\\b(https?|ftp|file)://[-A-Z0-9+&@#/%?=~_|!:,.;]*[-A-Z0-9+&@#/%=~_|]";

    private final Drawable mChatMsgOriginalDrawable;

    public ChatAudioViewAndTextHolder(ChatViewHolderFactory factory, int position, View view) {
        super(factory, position, view);
        // The user id and preferences must be loaded before any binding, because handleAudioItem
        // compares fuid with mLocalUserId to pick blue or gray icons.
        mLocalUserId = LocalUserInfoUtils.getInstance().getUserId();
        initParams();
        mChatMsgTime = getView(R.id.chat_msg_time);
        mStickerMicIv = (MusicMicAnimView) getView(R.id.audio_mic_iv);
        // Keeps the layout's own background so handleItem can put it back after a status-3 row has
        // replaced it on this recycled view.
        mChatMsgOriginalDrawable = mChatMsgTime.getBackground();
    }

    @Override
    protected BitmapProcessor getImagePostProcessor() {
        return UILUtils.getSquareBitmapProcessor();
    }

    @Override
    public BaseChatViewHolder handleItem(int position, ChatMessageEntity entity) {
        super.handleItem(position, entity);
        // Both branches are needed: without the else, a recycled view would keep the deep blue
        // background from an earlier status-3 private message.
        if (entity.status == 3 && !entity.isChatroom()) {
            mChatMsgTime.setBackgroundResource(R.drawable.chat_txt_msg_deepblue_bg);
        } else {
            mChatMsgTime.setBackgroundDrawable(mChatMsgOriginalDrawable);
        }
        if (entity.type == 1) {
            handleMsgItem(position, entity);
        } else {
            handleAudioItem(position, entity);
        }
        return this;
    }

    private void handleMsgItem(int position, ChatMessageEntity entity) {
        mStickerMicIv.setVisibility(View.GONE);
        getView(R.id.chat_msg_fiv).setVisibility(View.GONE);
        TextView tv_chatcontent = (TextView) getView(R.id.tv_chatcontent);
        // Undoes the minimum width and right gravity that setTvSizeByDuration sets. It also
        // removes the audio tap listener, so a recycled text row does not start playback.
        tv_chatcontent.setMinimumWidth(0);
        tv_chatcontent.setText(entity.media.getTxt());
        tv_chatcontent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mChatMsgTime.setOnClickListener(null);
    }

    @Override
    protected ArrayList<DialogUtils.DialogButton> getLongClickBtns() {
        ArrayList<DialogUtils.DialogButton> longClickBtnList = super.getLongClickBtns();
        // Text rows (type 1) get a copy button, plus a link button when the whole text is a URL.
        // All other types get the speaker/earpiece toggle instead.
        if(getHolderData().type == 1) {
            longClickBtnList.add(createCopyBtn());

            if (isUrl(getHolderData().getTxt(), regex)) {
                /*
                 * 文本整体为链接时添加链接处理按钮
                 */
                longClickBtnList.add(createUrlHandleBtn());
            }
        } else {
            longClickBtnList.add(createAudioBtn());
        }
        return longClickBtnList;
    }

    /**
     * 判断字符串是否是url
     */
    private boolean isUrl(String str, String pattern) {
        // Any runtime exception, such as one raised for a null text, is treated as "not a URL".
        try {
            Pattern patt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
            Matcher matcher = patt.matcher(str);
            return matcher.matches();
        } catch (RuntimeException e) {
            return false;
        }
    }

    protected DialogUtils.DialogButton createAudioBtn() {
        return new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                // Mode 1 (also the default) means speakerphone. The title offers the other mode,
                // so the button reads voice_mode_call while the speaker is on.
                boolean isSpeake = mSharedPrefs.readInt("key_voice_mode", 1) == 1;
                if (isSpeake) {
                    return mContext.getString(R.string.voice_mode_call);
                } else {
                    return mContext.getString(R.string.voice_mode_normal);
                }
            }

            @Override
            public void onClick(Dialog dialog) {
                final String title = getTitle();
                // Chooses the toggle by comparing the current title: the "call" title switches to
                // mode 0 with speaker off, and the "normal" title switches to mode 1 with speaker
                // on.
                if (mContext.getString(R.string.voice_mode_call).equals(title)) {
                    mSharedPrefs.write("key_voice_mode", 0);
                    ChatAudioPlayerManager.getInstance(mContext).setSpeakerphoneOn(false);
                } else if (mContext.getString(R.string.voice_mode_normal).equals(title)) {
                    mSharedPrefs.write("key_voice_mode", 1);
                    ChatAudioPlayerManager.getInstance(mContext).setSpeakerphoneOn(true);
                }
            }
        };
    }

    private void handleAudioItem(int position, ChatMessageEntity entity) {
        mStickerMicIv.setVisibility(View.VISIBLE);
        mChatMsgTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads getHolderData at tap time instead of the bound entity, so a recycled view
                // acts on its current message, and only type 7 with a non-empty audio field plays.
                if (getHolderData() != null && getHolderData().type == 7) {
                    ChatMessageEntity holderData = getHolderData();
                    if (StringUtils.isEmpty(holderData.media.getAudio())) {
                        return;
                    }

                    ChatAudioPlayerManager cam = ChatAudioPlayerManager.getInstance(mContext);
                    cam.playOrStopSticker(holderData, ChatAudioViewAndTextHolder.this);

                    // A tap plays or stops whatever the played flag says; the flag is set
                    // afterwards and only affects the unread badge.
                    ensureEntityIsPlayed(holderData);
                }
            }
        });

        // Group 0 stickers are looked up by template id in the local sticker groups; all others
        // use the message's own image key.
        boolean isIosSticker = entity.media != null && entity.media.getSticker() != null && entity.media.getSticker().getGroup() == 0;
        if (isIosSticker) {
            handleIosItem(position, entity);
        } else {
            final TextImageView stickerNiv = (TextImageView) getView(R.id.chat_msg_fiv);
            final TextView tv_chatcontent = (TextView) getView(R.id.tv_chatcontent);

            int micResId; //麦克风图标资源id
            int micAnimResId; //麦克风动画资源id

            // Reset first because the duration branch below sets a minimum width; the text branch
            // relies on this reset.
            tv_chatcontent.setMinimumWidth(0);

            final String UILKey = entity.getUILKey();
            if (StringUtils.isNotEmpty(UILKey)) {
                // For op 3 the image carries no caption; otherwise the message text is drawn onto
                // the image.
                if (entity.op == 3) {
                    stickerNiv.setMessage(null);
                } else {
                    stickerNiv.setMessage(entity.media.getTxt());
                }
                stickerNiv.displayImage(UILKey, mDisplayImageOptions, null);

                stickerNiv.setVisibility(View.VISIBLE);

                stickerNiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XpopupUtil.clickSimpleImageView(mContext, stickerNiv, UILKey);
                    }
                });
            } else {
                stickerNiv.setVisibility(View.GONE);
            }
            // Big-icon duration layout when the row is op 3, has no media or text, or shows an
            // image; only a text-only message falls through to the text layout below.
            if (entity.op == 3 || entity.media == null || TextUtils.isEmpty(entity.media.getTxt())
                    || !TextUtils.isEmpty(UILKey)) {
                // The local user's own messages use blue icons; other senders' messages use gray
                // ones.
                micResId = mLocalUserId == entity.fuid ? R.drawable.mic_blue_big : R.drawable.mic_gray_big;
                micAnimResId = mLocalUserId == entity.fuid ? R.drawable.anim_microphone_big : R.drawable.anim_microphone_big_gray;
                mStickerMicIv.resetId(entity.getMid(), micResId, micAnimResId);

                // Returns after the icons are set but before the duration text, so a row without
                // media keeps whatever text the view last held.
                if (entity.media == null) {
                    return;
                }
                String audio = entity.media.getAudio();
                /**
                 * 从时长字段或音频地址中解析时长
                 */
                boolean isDurationEmpty = TextUtils.isEmpty(entity.media.getDuration());
                // "1" is the fallback when neither the duration field nor the audio name yields a
                // value.
                String duration = isDurationEmpty ? "1" : entity.media.getDuration();
                if (isDurationEmpty) {
                    if (!TextUtils.isEmpty(audio)) {
                        // Takes the text between the first "_s" and the last "_": for
                        // "voice_s15_ab.mp3" the indexes are 5 and 9, giving substring(7, 9) =
                        // "15".
                        int startIndex = audio.indexOf("_s");
                        int endIndex = audio.lastIndexOf("_");
                        if (startIndex != -1 && endIndex >= startIndex + 2) {
                            duration = audio.substring(startIndex + 2, endIndex);
                        }
                    }
                }

                //时长限制在1到60秒
                try {
                    // Clamps to 1..60: "0" or "-4" become "1", "75" becomes "60", and a non-number
                    // such as "abc" fails the parse and also becomes "1".
                    if (Integer.parseInt(duration) <= 0) {
                        duration = "1";
                    } else if (Integer.parseInt(duration) > 60) {
                        duration = "60";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = "1";
                }

                int durationInt;
                try {
                    // After the clamp the string always parses. The catch only keeps durationInt
                    // assigned.
                    durationInt = Integer.parseInt(duration);
                } catch (NumberFormatException e) {
                    durationInt = 1;
                    e.printStackTrace();
                }

                // Pads one digit to two, so 5 seconds shows as 05" and 42 seconds as 42".
                duration = duration.length() == 1 ? ("0" + duration) : duration;
                tv_chatcontent.setText(duration + "\"");
                setTvSizeByDuration(durationInt, tv_chatcontent);
                return;
            }

            /**
             * 包含文字显示逻辑
             */
            tv_chatcontent.setText(entity.media.getTxt());
            micResId = mLocalUserId == entity.fuid ? R.drawable.mic_blue_little : R.drawable.mic_gray_little;
            micAnimResId = mLocalUserId == entity.fuid ? R.drawable.anim_microphone_little : R.drawable.anim_microphone_little_gray;
            mStickerMicIv.resetId(entity.getMid(), micResId, micAnimResId);
        }
    }

    /**
     * 语音消息显示长度
     */
    private void setTvSizeByDuration(int durationInt, TextView tvChat) {
        // Width grows with duration: 1 second or less gives 24 dp, 60 or more gives 179 dp. In
        // between, 30 seconds gives 24 + (155 * 30) / 60 = 24 + 77 = 101 dp, using integer
        // division.
        int textDp;
        if (durationInt >= MAX_VOICE_TV_DURATION) {
            textDp = MAX_VOICE_TV_SIZE;
        } else if (durationInt > 1) {
            final int size = MAX_VOICE_TV_SIZE - MIN_VOICE_TV_SIZE;
            textDp = MIN_VOICE_TV_SIZE + (size * durationInt) / MAX_VOICE_TV_DURATION;
        } else { // 1秒及以下
            textDp = MIN_VOICE_TV_SIZE;
        }
        // The computed width applies to the text area, so the view's left and right padding are
        // added to get its full minimum width.
        int textMinWith = DisplayUtils.dip2px(tvChat.getContext(), textDp) + tvChat.getPaddingRight() + tvChat.getPaddingLeft();
        tvChat.setMinimumWidth(textMinWith);
        tvChat.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void initParams() {
        // Runs in the constructor before any binding; it supplies the preferences for the
        // voice-mode button and refreshes the shared sticker list.
        mSharedPrefs = PreferencesUtils.getChatPrefs(mContext);
        mLocalStickerGroups = StickerUtils.getDefaultStickerGroups(mContext);
    }


    /**
     * 处理ios贴纸
     */
    private void handleIosItem(int position, ChatMessageEntity entity) {
        TextImageView stickerNiv = (TextImageView) getView(R.id.chat_msg_fiv);
        TextView tv_chatcontent = (TextView) getView(R.id.tv_chatcontent);

        // A template id with no local match leaves the image and its size unchanged, but the text
        // and mic icon are still set.
        StickerDto stickerById = getStickerInfo(entity.media.getSticker_template_id());
        if (stickerById != null) {
            String url = stickerById.getThumb();

            String bubbleSize = stickerById.getBubble_size();
            if (!TextUtils.isEmpty(bubbleSize)) {
                // bubble_size is "width_height" in dp, for example "120_80" gives a 120 x 80 dp
                // image. Extra parts are ignored, and fewer than two leave the size as it was.
                String[] size = bubbleSize.split("_");
                if (size.length >= 2) {
                    ViewGroup.LayoutParams layoutParams = stickerNiv.getLayoutParams();
                    layoutParams.width = DisplayUtils.dip2px(mContext, Integer.valueOf(size[0]));
                    layoutParams.height = DisplayUtils.dip2px(mContext, Integer.valueOf(size[1]));
                }
            }
            if (url != null && url.contains("http://")) {
                stickerNiv.displayImage(url, mDisplayImageOptions, null);
            }
        }
        /**
         * 设置文字显示
         */
        tv_chatcontent.setText(entity.media.getTxt());
        int micResId = mLocalUserId == entity.fuid ? R.drawable.mic_blue_little : R.drawable.mic_gray_little;
        // The icon is always the small one, but the animation comes from getMicAnimResId, which
        // can still choose the big variant.
        mStickerMicIv.resetId(entity.getMid(), micResId, getMicAnimResId(entity));
    }

    private int getMicAnimResId(ChatMessageEntity entity) {
        // Big animation for op 3, empty text or a sticker image URL. This gives four results, from
        // blue or gray combined with big or little.
        boolean useBigIcon = entity.op == 3
                || TextUtils.isEmpty(entity.media.getTxt()) || !TextUtils.isEmpty(entity.media.getSticker_img_url());
        //卡片或无文字时使用大麦克风动画
        return mLocalUserId == entity.fuid
                ? (useBigIcon ? R.drawable.anim_microphone_big : R.drawable.anim_microphone_little)
                : (useBigIcon ? R.drawable.anim_microphone_big_gray : R.drawable.anim_microphone_little_gray);
    }

    /**
     * 查找到ios新增对应贴纸
     */
    private StickerDto getStickerInfo(Long id) {
        if (mLocalStickerGroups != null && mLocalStickerGroups.size() > 0) {
            for (StickerGroupDto stickers : mLocalStickerGroups) {
                List<StickerDto> results = stickers.getResults();
                if (results != null && results.size() > 0) {
                    /**
                     * 已保存的贴纸查找
                     */
                    for (StickerDto sticker : results) {
                        // The id is compared as text, so 42L matches a sticker id "42" and a null
                        // id becomes "null". The first match across groups in list order wins.
                        if (("" + id).equals(sticker.getId())) {
                            return sticker;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 使语音消息被播放
     *
     * @return 是否修改是否被播放状态
     */
    private boolean ensureEntityIsPlayed(ChatMessageEntity entity) {
        LogUtils.d(TAG, "ensureEntityIsPlayed:" + getItemPostion());
        // Only unplayed messages from other users change; the flag is stored through
        // ChatMessage.insertOrReplace before the badge is touched.
        if (entity != null && !isMyselfChatMsg() && entity.isPlayed == 0) {
            entity.isPlayed = 1;
            ChatMessage.insertOrReplace(entity);
            View badgeTvRed = getView(R.id.badge_tv);
            if (badgeTvRed != null) {
                badgeTvRed.setVisibility(View.GONE);
                LogUtils.d(TAG, entity.toString() + "setRed gone:" + toString());
                // Returns true only when the badge view exists, so a layout without badge_tv marks
                // the message played but still returns false.
                return true;
            }
        }
        return false;
    }

    @Override
    public void play() {
        // Only type 7 messages with a non-empty audio field are considered; an empty audio field
        // logs the whole entity as JSON.
        if (getHolderData() != null && getHolderData().type == 7) {
            ChatMessageEntity holderData = getHolderData();
            if (StringUtils.isEmpty(holderData.media.getAudio())) {
                LogUtils.e(TAG, "audio url is empty:" + GsonHelper.getGson().toJson(holderData));
                return;
            }
            //仅在本次将语音标记为已播放时自动播放
            if (ensureEntityIsPlayed(holderData)) {
                // Auto-play happens only when this call changed the played flag, so own messages
                // and already-played messages do not play on their own.
                ChatAudioPlayerManager cam = ChatAudioPlayerManager.getInstance(mContext);
                cam.playSticker(holderData, ChatAudioViewAndTextHolder.this);
            }
        }
    }
}
