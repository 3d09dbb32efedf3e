/*
 * Drives one radio channel's now-playing screen: the current song, who requested it for whom,
 * elapsed and total time, a queue of upcoming sessions and the user's own requests, plus
 * play/pause, like and song-request controls. State comes in from PlaybackManager and its radio
 * service as EventBus events delivered on the main thread, and from a non-exported broadcast
 * carrying the user's orders. Both paths write the shared fields currentSession, channelOrders,
 * queueList and myOrders, then call the update methods that redraw from them. A Handler carries
 * view work such as scaling four pulse rings to the audio level. onLoadView must run before the
 * update and theme methods because they reach its views, and applyColorTheme also needs the action
 * bar views that handleActionBar assigns.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.RadioSessionDto;
import com.qualavan.android.bean.RadioUserDto;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.service.radio.HeyRadioService;
import com.qualavan.android.service.radio.RadioOperation;
import com.qualavan.android.widget.ScrollViewExt;
import com.qualavan.android.widget.imageview.MaskImageView;
import com.qualavan.android.widget.listview.ForbidScrollListView;

import app.adapter.RadioSessionAdapter;
import app.media.LoadingManager;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FrescoHelper;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.ReportManager;
import app.share.ToastUtils2;
import com.qualavan.android.app.SameUrlHandler;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener itself, so one onClick switch on view id serves the play button, like
 * icon, both song-request buttons and the action bar report button.
 */
public class ChannelInfoRadioFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ChannelInfoRadioFragment";
    /**
     * Message codes for handler. Only MSG_UPDATE_RING_ANIMATION carries a payload, a Float audio
     * level in obj; the other two read the shared fields instead.
     */
    private final static int MSG_UPDATE_RING_ANIMATION = 1001;
    private final static int MSG_UPDATE_SONG_INFO = 1003;
    private final static int MSG_UPDATE_GRAB_INFO = 1004;
    private View placeholder;
    private ScrollViewExt scrollView;
    private ViewGroup container;
    private View overlay;
    private TextView fromToTextView;
    private TextView songTitleView;
    private TextView durationView;
    private ImageView likeIcon;
    private MaskImageView maskImage;
    private ForbidScrollListView sessionListView;
    private ForbidScrollListView ordersListView;
    private TextView queueTitleView;
    private TextView ordersTitleView;
    private TextView selectSongButton;
    private ImageView playButton;
    private SvgSimpleDraweeView fromAvatarView;
    private SvgSimpleDraweeView toAvatarView;
    private View ringView1;
    private View ringView2;
    private View ringView3;
    private View ringView4;
    private ViewPropertyAnimator ringAnimator1;
    private ViewPropertyAnimator ringAnimator2;
    private ViewPropertyAnimator ringAnimator3;
    private ViewPropertyAnimator ringAnimator4;
    /**
     * Session now playing, refreshed from the radio service on a next-song event for this channel.
     * The like button flips its liked flag locally, and that flag picks which colour scheme
     * applyColorTheme uses.
     */
    private RadioSessionDto currentSession;
    private RadioSessionAdapter queueAdapter;
    private RadioSessionAdapter ordersAdapter;
    /**
     * Full ordered session list for this channel as returned by the radio service; updateQueueList
     * derives queueList from it.
     */
    private List<RadioSessionDto> channelOrders;
    /**
     * Copy of channelOrders without the entry matching currentSession, so the playing song is not
     * listed again under the queue.
     */
    private List<RadioSessionDto> queueList;
    /**
     * The user's own requests for this channel, replaced wholesale each time orderReceiver gets a
     * broadcast for this channel id.
     */
    private List<RadioSessionDto> myOrders;
    private View actionBarView;
    private TextView actionBarTitle;
    private View actionBarDivider;
    private View listDivider;

    private ChannelDetailDto channelDetail;
    /**
     * Colours for the not-liked look: parsed from the channel's cached config in onCreate, or
     * resource defaults if the config is missing or fails to parse.
     */
    private ColorScheme activeColors;
    /**
     * Fixed grey colours used whenever the current session is liked.
     */
    private ColorScheme nightColors;
    private long channelId;
    /**
     * Bitmaps for the like transition. snapshotBitmap captures the scroll view before recolouring
     * and maskBitmap captures it after. Each is recycled before it is replaced and again when the
     * mask animation ends.
     */
    private Bitmap snapshotBitmap;
    private Bitmap maskBitmap;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the broadcast receiver and event handlers can hand work here and the view changes run on
     * that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_RING_ANIMATION:
                    // The animators are only set in onLoadView, so a level that arrives before the
                    // views exist is dropped.
                    if (ringAnimator1 == null || ringAnimator2 == null || ringAnimator3 == null || ringAnimator4 == null)
                        break;
                    // Worked example: a level of 400 gives ring 1 a scale of 400/2000+1 = 1.2,
                    // ring 2 1.4, ring 3 about 1.33 and ring 4 1.5. A level of 900 gives 1.45,
                    // 1.9, 1.75 and 2.125, so only ring 3 is inside its range and moves; the
                    // others keep their last scale.
                    final float scale = (float) msg.obj;
                    float zoomBase = 2000.0f;
                    float maxZoom = 1.4f;
                    float minZoom = 1.0f;
                    float scaleFactor = scale / zoomBase + minZoom;
                    // Each ring has its own divisor and ceiling. A level past the ceiling skips
                    // that ring instead of clamping it. The level is never negative (it is an
                    // absolute value), so the lower bound of 1.0 always holds.
                    if (scaleFactor <= maxZoom && scaleFactor >= minZoom) {
                        // Cancelling first stops a running 100 ms scale, so a fast stream of
                        // levels retargets the ring instead of queueing animations.
                        ringAnimator1.cancel();
                        ringAnimator1.scaleX(scaleFactor).scaleY(scaleFactor).setDuration(100).start();
                    }
                    zoomBase = 1000.0f;
                    maxZoom = 1.8f;
                    minZoom = 1.0f;
                    scaleFactor = scale / zoomBase + minZoom;
                    if (scaleFactor <= maxZoom && scaleFactor >= minZoom) {
                        ringAnimator2.cancel();
                        ringAnimator2.scaleX(scaleFactor).scaleY(scaleFactor).setDuration(100).start();
                    }
                    zoomBase = 1200.0f;
                    maxZoom = 1.8f;
                    minZoom = 1.0f;
                    scaleFactor = scale / zoomBase + minZoom;
                    if (scaleFactor <= maxZoom && scaleFactor >= minZoom) {
                        ringAnimator3.cancel();
                        ringAnimator3.scaleX(scaleFactor).scaleY(scaleFactor).setDuration(100).start();
                    }
                    zoomBase = 800.0f;
                    maxZoom = 1.5f;
                    minZoom = 1.0f;
                    scaleFactor = scale / zoomBase + minZoom;
                    if (scaleFactor <= maxZoom && scaleFactor >= minZoom) {
                        ringAnimator4.cancel();
                        ringAnimator4.scaleX(scaleFactor).scaleY(scaleFactor).setDuration(100).start();
                    }
                    break;
                // Redraws the header and queue from the current fields, then reapplies the colours
                // for the current session without the mask transition.
                case MSG_UPDATE_SONG_INFO:
                    // 更新歌曲信息和背景色
                    updateSongInfo();
                    updateQueueList();
                    applyColorTheme(currentSession.liked, false);
                    break;
                case MSG_UPDATE_GRAB_INFO:
                    // A null or empty list hides the orders section and empties the adapter, so
                    // stale orders from an earlier broadcast do not stay on screen.
                    if (myOrders != null && myOrders.size() > 0) {
                        ordersListView.setVisibility(View.VISIBLE);
                        ordersTitleView.setVisibility(View.VISIBLE);
                        // Adapter work is posted to the list's queue so it runs after the
                        // visibility change above. The adapter is created once and later fed new
                        // lists through setSessions.
                        ordersListView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ordersAdapter == null) {
                                    ordersAdapter = new RadioSessionAdapter(getActivity(), myOrders, channelId);
                                    ordersAdapter.setShowSong(true);
                                    ordersAdapter.setSelectedSession(currentSession);
                                    ordersListView.setAdapter(ordersAdapter);
                                } else {
                                    ordersAdapter.setShowSong(true);
                                    ordersAdapter.setSelectedSession(currentSession);
                                    ordersAdapter.setSessions(myOrders);
                                }
                            }
                        });
                    } else {
                        if (ordersAdapter != null) {
                            ordersAdapter.setSessions(null);
                        }
                        ordersListView.setVisibility(View.GONE);
                        ordersTitleView.setVisibility(View.GONE);
                    }
                    // The scroll position is read before the list changes and restored in a later
                    // post, so the relayout from new rows does not move the page.
                    final int scrollY = scrollView.getScrollY();
                    ordersListView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.setScrollY(scrollY);
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Receives the user's order list for a channel and hands it to handler. It is registered in
     * onStart and unregistered in onStop, so it is only live while the fragment is started.
     */
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.qualavan.android.radio.my_orders".equals(action)) {
                // Broadcasts for other channels are ignored. A missing extra reads as -1, which
                // matches only a fragment that itself has no channel id.
                long channelId = intent.getLongExtra("channel_id", -1);
                if (channelId != ChannelInfoRadioFragment.this.channelId) {
                    return;
                }
                // The list arrives as a Serializable extra and replaces myOrders directly. A
                // missing extra gives null, and the handler then hides the orders section.
                List<RadioSessionDto> list = (List<RadioSessionDto>) intent.getSerializableExtra("key_radio_my_orders_list");
                myOrders = list;
                handler.sendEmptyMessage(MSG_UPDATE_GRAB_INFO);
            }

        }
    };

    /**
     * Factory that stores the channel id in the arguments, so it survives recreation and onCreate
     * can read it back.
     */
    public static ChannelInfoRadioFragment newInstance(long channelId) {
        ChannelInfoRadioFragment fragment = new ChannelInfoRadioFragment();
        Bundle args = new Bundle();
        args.putLong("channel_id", channelId);
        fragment.setArguments(args);
        // The reference path identifies this channel's stream. isCurrentSource compares against it
        // to decide whether the shared player is playing this channel or something else.
        fragment.setMediaPlayerRefrencePath(SameUrlHandler.INSTANCE.getSameChannelUriString(channelId));
        return fragment;
    }

    /**
     * Four colours that applyColorTheme spreads over the background, text, pulse rings and
     * overlay, and the rounded list backgrounds.
     */
    private class ColorScheme {
        public int bgColor;
        public int textColor;
        public int musicColor;
        public int groupBgColor;
    }

    private void showUserActions(final RadioUserDto user) {
        if (user == null) {
            return;
        }
        // Users of type mobile only get a toast. Every other user gets a two-button dialog:
        // request a song for them, or open their profile.
        if ("mobile".equals(user.type)) {
            ToastUtils2.show(getActivity(), "这是个手机用户", Toast.LENGTH_SHORT);
        } else {
            final DialogUtils.DialogButton selectSongButton = new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return "为TA点歌";
                }

                @Override
                public void onClick(Dialog dialog) {
                    RadioSelectSongActivity.start(getActivity(), user, channelId);
                }
            };
            final DialogUtils.DialogButton profileButton = new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return "查看个人主页";
                }

                @Override
                public void onClick(Dialog dialog) {
                    UserInfoActivity.launch(getActivity(), user.id, user.name);
                }
            };

            // The dialog has a title and no message; the two buttons above supply all the actions.
            DialogUtils.showDialog(getActivity(), "想为这位用户做什么呢", null,
                    new DialogUtils.DialogButton[]{selectSongButton, profileButton});
        }
    }

    /**
     * Resource fallback for activeColors, used when the channel config has no radio colours or one
     * of them fails to parse.
     */
    private void initDefaultColors() {
        activeColors = new ColorScheme();
        activeColors.bgColor = getResources().getColor(R.color.radio_default_bg);
        activeColors.textColor = getResources().getColor(R.color.radio_default_text);
        activeColors.musicColor = getResources().getColor(R.color.radio_default_music);
        activeColors.groupBgColor = getResources().getColor(R.color.radio_default_group_bg);
    }

    /**
     * Always built from resources; the channel config has no say in the liked look.
     */
    private void initNightColors() {
        nightColors = new ColorScheme();
        nightColors.bgColor = getResources().getColor(R.color.radio_grey_bg);
        nightColors.textColor = getResources().getColor(R.color.radio_grey_text);
        nightColors.musicColor = getResources().getColor(R.color.radio_grey_music);
        nightColors.groupBgColor = getResources().getColor(R.color.radio_grey_group_bg);
    }

    /**
     * Tells PlaybackManager this screen is in the channel; releaseChannel in onDestroy makes the
     * matching exit call.
     */
    private void syncChannel() {
        PlaybackManager.getInstance().enterRadioChannel(channelId);
    }

    private void refreshAll() {
        syncChannel();
        updatePlayButton();
    }

    /**
     * Pauses whatever the shared player is playing. onClick only calls this after checking that
     * the source is this channel.
     */
    private void pausePlayback() {
        PlaybackManager.getInstance().pause();
    }

    /**
     * Starts this channel through PlaybackManager. onClick uses it for every case where a plain
     * resume of this channel's paused stream is not possible.
     */
    private void requestRadioStateOrPlay() {
        PlaybackManager.getInstance().playRadioChannel(channelId);
    }

    /**
     * RADIO_OPERATION_REQUEST_MY_ORDERS is sent directly to HeyRadioService with the channel id.
     */
    private void requestRadioState() {
        // Needs an attached activity, since both the intent and startService go through
        // getActivity(); callers are onResume, onActivityResult and the next-song event.
        Intent intent = new Intent(getActivity(), HeyRadioService.class);
        intent.putExtra(RadioOperation.RADIO_OPERATION, RadioOperation.RADIO_OPERATION_REQUEST_MY_ORDERS);
        intent.putExtra("channel_id", channelId);
        getActivity().startService(intent);
    }

    /**
     * Pairs with syncChannel and syncChannelOnResult, which both enter the channel.
     */
    private void releaseChannel() {
        PlaybackManager.getInstance().exitRadioChannel(channelId);
    }

    /**
     * Same call as syncChannel. It runs after a song-request screen returns successfully, so
     * PlaybackManager is told again that this channel is active.
     */
    private void syncChannelOnResult() {
        PlaybackManager.getInstance().enterRadioChannel(channelId);
    }

    // 播放时更新进度
    private void updateProgressText() {
        // Progress events can arrive before onLoadView has set the view, so this returns early.
        if (durationView == null) {
            LogUtils.logInfo(TAG, "mCurSongDurTv is null");
            return;
        }
        // The current session is read fresh from the radio service into a local here; the
        // currentSession field is not used or changed.
        RadioSessionDto currentSession = null;
        if (PlaybackManager.getInstance().getRadioService() != null) {
            currentSession = PlaybackManager.getInstance().getRadioService().getCurrentSession(channelId);
        }
        // The time is only shown while the shared player is on this channel; otherwise "--:--" is
        // shown, so another source's position is never shown against this song.
        if (currentSession != null && PlaybackManager.getInstance().isCurrentSource(getMediaPlayerRefrencePath())) {
            int duration = currentSession.song.duration;
            int m = duration / 60;
            int s = duration % 60;
            // The player position is in milliseconds and is truncated to whole seconds. The song
            // duration is already in seconds.
            int position = (int) PlaybackManager.getInstance().getPlaybackService().getCurrentPosition() / 1000;
            int playsm = position / 60;
            int playss = position % 60;
            // Worked example: a position of 73,000 ms and a duration of 245 s give "01:13 /
            // 04:05". Minutes are padded to two digits but not capped, so 100 minutes shows as
            // "100".
            durationView.setText((playsm < 10 ? "0" + playsm : "" + playsm) + ":" + (playss < 10 ? "0" + playss : "" + playss) +
                    " / " +
                    (m < 10 ? "0" + m : "" + m) + ":" + (s < 10 ? "0" + s : "" + s));
        } else {
            LogUtils.logInfo(TAG, "currentSession is null");
            durationView.setText("--:--");
        }
    }


    // 更新歌曲信息
    private void updateSongInfo() {
        String title = "未知歌曲";
        String artist = "未知艺术家";
        // Placeholder title and artist stay when there is no session or it has no song.
        if (currentSession != null && currentSession.song != null) {
            title = currentSession.song.name;
        }
        if (currentSession != null && currentSession.song != null) {
            artist = currentSession.song.artist_name;
        }
        if (songTitleView != null) {
            songTitleView.setText(title + " - " + artist);
        }
        // The from/to line keeps its previous text when there is no current session, unlike the
        // title line above.
        if (fromToTextView != null && currentSession != null) {
            fromToTextView.setText(
                    (currentSession.from_user == null ? "未知用户" : currentSession.from_user.name)
                            + " 为 " + (currentSession.to_user == null ? "未知用户" : currentSession.to_user.name)
                            + " 点歌");
        }
        // A missing from_user or to_user binds an empty avatar, as the text above shows 未知用户
        // for it; a tap on that avatar does nothing (showUserActions ignores a null user).
        if (fromAvatarView != null && currentSession != null && toAvatarView != null) {
            // Both avatars are requested at 33dp square, converted to pixels for the device
            // density.
            fromAvatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(currentSession.from_user == null ? null : currentSession.from_user.avatar_url,
                    DensityUtils.dpToPx(getActivity(), 33), DensityUtils.dpToPx(getActivity(), 33)));
            // The listener reads currentSession when tapped, not when bound, so a tap after the
            // field changes acts on the newer session's user.
            fromAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserActions(currentSession.from_user);
                }
            });
            toAvatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(currentSession.to_user == null ? null : currentSession.to_user.avatar_url,
                    DensityUtils.dpToPx(getActivity(), 33), DensityUtils.dpToPx(getActivity(), 33)));
            toAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserActions(currentSession.to_user);
                }
            });
        }
        // With no session the default, not-liked colours are applied, without the transition
        // animation.
        if (currentSession != null) {
            applyColorTheme(currentSession.liked, false);
        } else {
            applyColorTheme(false, false);
        }
    }

    private void updatePlayButton() {
        if (playButton == null) {
            return;
        }
        // Counts as playing only when the shared player is on this channel and reports playing. A
        // different source playing shows the play icon here.
        boolean isPlaying = PlaybackManager.getInstance().isCurrentSource(getMediaPlayerRefrencePath()) ? PlaybackManager.getInstance().getPlaybackService().isPlaying() : false;
        // While playing, the overlay and the two outer rings show, and handler scales the rings
        // from progress events.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.ls_icon_proportion_stop);
            if (overlay != null) overlay.setVisibility(View.VISIBLE);
            ringView3.setVisibility(View.VISIBLE);
            ringView4.setVisibility(View.VISIBLE);
        } else {
            playButton.setImageResource(R.drawable.ls_icon_proportion_play);
            if (overlay != null) overlay.setVisibility(View.GONE);
            ringView3.setVisibility(View.GONE);
            ringView4.setVisibility(View.GONE);
            // All four animators are cancelled, so the inner two rings freeze at their last scale
            // instead of finishing a pending zoom.
            ringAnimator3.cancel();
            ringAnimator1.cancel();
            ringAnimator2.cancel();
            ringAnimator4.cancel();
        }
    }

    private void startMaskAnimation(int color) {
        // The before-image is drawn under a mask built from the after-image, which is then
        // revealed from a point near the like icon.
        maskImage.setImageBitmap(snapshotBitmap);
        maskImage.setMaskBitmap(maskBitmap);
        int centerX = 0;
        int centerY = 0;
        if (likeIcon != null) {
            int[] pos = new int[2];
            likeIcon.getLocationInWindow(pos);
            // Worked example: an icon at window y 300 px and 40 px tall has its centre at 320; at
            // a density of 3, 48dp is 144 px, so the target y is 176. The offset moves window
            // coordinates into the mask view's space.
            centerY = DensityUtils.dpToPx(getActivity(), 48);
            centerX = pos[0] + likeIcon.getWidth() / 2;
            centerY = pos[1] + likeIcon.getHeight() / 2 - centerY;
        }
        maskImage.setCenterTarget(centerX, centerY);
        maskImage.setVisibility(View.VISIBLE);
        // Resetting before setting the colour and starting makes each like tap start the reveal
        // from an empty mask.
        maskImage.resetMask();
        maskImage.setMaskPaintColor(color);
        maskImage.setOnMaskAnimationListener(new MaskImageView.OnMaskAnimationListener() {

            @Override
            public void onMaskAnimationStart() {

            }

            @Override
            public void onMaskAnimationDone() {
                // When the reveal ends, the mask view hides and both bitmaps are recycled.
                // applyColorTheme checks isRecycled before recycling them again.
                maskImage.resetMask();
                maskImage.setVisibility(View.GONE);
                snapshotBitmap.recycle();
                maskBitmap.recycle();
            }
        });
        maskImage.maskAnimate();
    }

    /**
     * Applies the liked (night) or not-liked (active) scheme to the page, action bar and list
     * backgrounds. With animateTransition the page is captured before and after the change, and
     * the swap is shown as a mask reveal.
     */
    private void applyColorTheme(boolean isLiked, boolean animateTransition) {
        ColorScheme curScheme = null;
        if (animateTransition) {
            // The snapshot must be taken before any colour changes below; taking it later would
            // make the before and after images the same.
            if (snapshotBitmap != null && !snapshotBitmap.isRecycled())
                snapshotBitmap.recycle();
            scrollView.setDrawingCacheEnabled(true);
            snapshotBitmap = Bitmap.createBitmap(scrollView.getDrawingCache());
            scrollView.setDrawingCacheEnabled(false);
        }
        // Liked sessions switch to the grey scheme, with the play-state ring drawable and the
        // white heart icon.
        if (isLiked) {
            curScheme = nightColors;
            actionBarView.setBackgroundColor(curScheme.bgColor);
            actionBarDivider.setBackgroundColor(curScheme.bgColor);
            scrollView.setBackgroundColor(curScheme.bgColor);
            durationView.setTextColor(curScheme.textColor);
            ordersTitleView.setTextColor(curScheme.textColor);
            queueTitleView.setTextColor(curScheme.textColor);

            // Each view gets its own drawable with a MULTIPLY filter, so the neutral shape takes
            // the scheme colour. Sharing one instance would tie their state together.
            Drawable ordersBg = getResources().getDrawable(R.drawable.bg_round_corner_grey_top);
            ordersBg.setColorFilter(new PorterDuffColorFilter(curScheme.groupBgColor, PorterDuff.Mode.MULTIPLY));
            Drawable queueBg = getResources().getDrawable(R.drawable.bg_round_corner_grey_top);
            queueBg.setColorFilter(new PorterDuffColorFilter(curScheme.groupBgColor, PorterDuff.Mode.MULTIPLY));
            ordersListView.setBackgroundDrawable(ordersBg);
            sessionListView.setBackgroundDrawable(queueBg);

            Drawable ringDrawable1 = getResources().getDrawable(R.drawable.bg_radio_play_bg);
            ringDrawable1.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
            // An alpha of 76 out of 255 is about 30 percent opacity; the overlay below uses the
            // same alpha on the music colour.
            ringDrawable1.setAlpha(76);
            Drawable ringDrawable2 = getResources().getDrawable(R.drawable.bg_radio_play_bg);
            ringDrawable2.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
            ringDrawable2.setAlpha(76);
            Drawable ringDrawable3 = getResources().getDrawable(R.drawable.bg_radio_play_bg);
            ringDrawable3.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
            ringDrawable3.setAlpha(76);
            Drawable ringDrawable4 = getResources().getDrawable(R.drawable.bg_radio_play_bg);
            ringDrawable4.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
            ringDrawable4.setAlpha(76);
            ringView1.setBackgroundDrawable(ringDrawable1);
            ringView2.setBackgroundDrawable(ringDrawable2);
            ringView3.setBackgroundDrawable(ringDrawable3);
            ringView4.setBackgroundDrawable(ringDrawable4);

            overlay.setBackgroundColor(Color.argb(76, Color.red(curScheme.musicColor), Color.green(curScheme.musicColor), Color.blue(curScheme.musicColor)));

            // The divider blends into the background when either list has rows and uses the text
            // colour when both are empty. This branch judges by the adapters' counts.
            if (ordersAdapter != null && ordersAdapter.getCount() != 0) {
                listDivider.setBackgroundColor(curScheme.bgColor);
            } else if (queueAdapter != null && queueAdapter.getCount() != 0) {
                listDivider.setBackgroundColor(curScheme.bgColor);
            } else {
                listDivider.setBackgroundColor(curScheme.textColor);
            }

            selectSongButton.setTextColor(curScheme.textColor);
            actionBarTitle.setTextColor(curScheme.textColor);
            likeIcon.setImageResource(R.drawable.ls_btn_heart_white_s);
        } else {
            curScheme = activeColors;
            // activeColors is set in onCreate, so this check only matters if the theme is applied
            // before that.
            if (curScheme != null) {
                actionBarView.setBackgroundColor(curScheme.bgColor);
                actionBarDivider.setBackgroundColor(curScheme.bgColor);
                scrollView.setBackgroundColor(curScheme.bgColor);
                durationView.setTextColor(curScheme.textColor);
                ordersTitleView.setTextColor(curScheme.textColor);
                queueTitleView.setTextColor(curScheme.textColor);

                Drawable ordersBg = getResources().getDrawable(R.drawable.bg_round_corner_white_top);
                ordersBg.setColorFilter(new PorterDuffColorFilter(curScheme.groupBgColor, PorterDuff.Mode.MULTIPLY));
                Drawable queueBg = getResources().getDrawable(R.drawable.bg_round_corner_white_top);
                queueBg.setColorFilter(new PorterDuffColorFilter(curScheme.groupBgColor, PorterDuff.Mode.MULTIPLY));
                ordersListView.setBackgroundDrawable(ordersBg);
                sessionListView.setBackgroundDrawable(queueBg);

                Drawable ringDrawable1 = getResources().getDrawable(R.drawable.bg_radio_pause_bg);
                ringDrawable1.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
                ringDrawable1.setAlpha(76);
                Drawable ringDrawable2 = getResources().getDrawable(R.drawable.bg_radio_pause_bg);
                ringDrawable2.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
                ringDrawable2.setAlpha(76);
                Drawable ringDrawable3 = getResources().getDrawable(R.drawable.bg_radio_pause_bg);
                ringDrawable3.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
                ringDrawable3.setAlpha(76);
                Drawable ringDrawable4 = getResources().getDrawable(R.drawable.bg_radio_pause_bg);
                ringDrawable4.setColorFilter(new PorterDuffColorFilter(curScheme.musicColor, PorterDuff.Mode.MULTIPLY));
                ringDrawable4.setAlpha(76);
                ringView1.setBackgroundDrawable(ringDrawable1);
                ringView2.setBackgroundDrawable(ringDrawable2);
                ringView3.setBackgroundDrawable(ringDrawable3);
                ringView4.setBackgroundDrawable(ringDrawable4);

                overlay.setBackgroundColor(Color.argb(76, Color.red(curScheme.musicColor), Color.green(curScheme.musicColor), Color.blue(curScheme.musicColor)));

                // Same divider rule as the liked branch, but judged by the myOrders and queueList
                // fields instead of the adapters.
                if (myOrders != null && myOrders.size() != 0) {
                    listDivider.setBackgroundColor(curScheme.bgColor);
                } else if (queueList != null && queueList.size() != 0) {
                    listDivider.setBackgroundColor(curScheme.bgColor);
                } else {
                    listDivider.setBackgroundColor(curScheme.textColor);
                }

                selectSongButton.setTextColor(curScheme.textColor);
                actionBarTitle.setTextColor(curScheme.textColor);
                likeIcon.setImageResource(R.drawable.ls_btn_heart_dark_s);
            }
        }
        // Captured only after all colours above are set, so the mask shows the new look.
        if (animateTransition) {
            if (maskBitmap != null && !maskBitmap.isRecycled())
                maskBitmap.recycle();
            scrollView.setDrawingCacheEnabled(true);
            maskBitmap = Bitmap.createBitmap(scrollView.getDrawingCache());
            scrollView.setDrawingCacheEnabled(false);
            // The reveal colour is the target scheme's background resource, not the channel-parsed
            // bgColor.
            startMaskAnimation(getResources().getColor(isLiked ? R.color.radio_grey_bg : R.color.radio_default_bg));
        }
    }

    /**
     * Tells the radio service about a like change. The onClick handler also posts the same change
     * to the server.
     */
    private void sendLikeState(String sessionId, boolean isLiked) {
        // RADIO_OPERATION_LIKE_SESSION tells the radio service about a like change, sent directly
        // to HeyRadioService like the other radio operations.
        Intent intent = new Intent(getActivity(), HeyRadioService.class);
        intent.putExtra(RadioOperation.RADIO_OPERATION, RadioOperation.RADIO_OPERATION_LIKE_SESSION);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("is_liked", isLiked);
        intent.putExtra("channel_id", channelId);
        getActivity().startService(intent);
    }

    private void updateQueueList() {
        if (channelOrders != null && sessionListView != null) {
            // Works on a copy, so removing the playing session does not change channelOrders,
            // which later refreshes reuse.
            queueList = new ArrayList<RadioSessionDto>(channelOrders);
            int jj = -1;
            // The loop does not stop at a match, so if the id occurs more than once, the last
            // occurrence is the one removed.
            for (int ii = 0; ii < queueList.size(); ii++) {
                if (currentSession != null) {
                    String currentSessionId = currentSession.id;
                    // A null entry compares against an empty string, so it is never taken for the
                    // current session and stays in the list.
                    String sessionId = queueList.get(ii) == null ? "" : queueList.get(ii).id;
                    if (currentSessionId.equals(sessionId)) {
                        jj = ii;
                    }
                }
            }
            if (jj >= 0)
                queueList.remove(jj);
            if (sessionListView == null) {
                return;
            }
            // Visibility and adapter changes are posted to the list's queue. The scroll restore
            // posted next runs after them, in the same order.
            sessionListView.post(new Runnable() {
                @Override
                public void run() {
                    if (queueList.size() <= 0) {
                        if (queueAdapter != null) {
                            queueAdapter.setSessions(null);
                        }
                        queueTitleView.setVisibility(View.GONE);
                        sessionListView.setVisibility(View.GONE);
                    } else {
                        queueTitleView.setVisibility(View.VISIBLE);
                        sessionListView.setVisibility(View.VISIBLE);
                        if (queueAdapter == null) {
                            queueAdapter = new RadioSessionAdapter(getActivity(), queueList, channelId);
                            sessionListView.setAdapter(queueAdapter);
                        } else {
                            queueAdapter.setSessions(queueList);
                        }
                    }
                }
            });
            // The scroll offset is captured before the posted changes, so the page stays where it
            // was once the queue re-lays out.
            final int scrollY = scrollView.getScrollY();
            sessionListView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setScrollY(scrollY);
                }
            });
        } else {
            // With no order list yet, or no views yet, the queue section is hidden where its views
            // exist.
            if (queueTitleView != null)
                queueTitleView.setVisibility(View.GONE);
            if (sessionListView != null)
                sessionListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 marks a fragment built without newInstance, and every channel lookup below then uses
        // it.
        channelId = getArguments().getLong("channel_id", -1);
        channelDetail = CacheManager.getCacheChannelDetailDto(channelId);
        // Custom colours are only tried when the cached channel detail carries a radio_color
        // block; all four must parse.
        if (channelDetail != null && channelDetail.config != null && channelDetail.config.radio_color != null) {
            try {
                activeColors = new ColorScheme();
                activeColors.bgColor = FrescoHelper.instance.parseColor(channelDetail.config.radio_color.bg);
                activeColors.textColor = FrescoHelper.instance.parseColor(channelDetail.config.radio_color.text);
                activeColors.musicColor = FrescoHelper.instance.parseColor(channelDetail.config.radio_color.music);
                activeColors.groupBgColor = FrescoHelper.instance.parseColor(channelDetail.config.radio_color.group_bg);
            } catch (Exception exp) {
                exp.printStackTrace();
                initDefaultColors();
            }
        } else {
            initDefaultColors();
        }
        initNightColors();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayStateChangedEvent event) {
        LogUtils.logInfo(TAG, "Receive PlayStateChangedEvent");
        updatePlayButton();
    }

    // 播放歌曲更新：进度显示和频谱显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlaybackService.ProgressEvent event) {
        updateProgressText();
        if (handler != null) {
            if (PlaybackManager.getInstance().isCurrentSource(getMediaPlayerRefrencePath())) {
                // The level is made positive so the ring scale in handler never falls below 1.0.
                float level = Math.abs(event.visualizerLevel);
                // Removing pending ring messages before sending keeps at most one queued, so the
                // rings follow the latest level and not a backlog.
                handler.removeMessages(MSG_UPDATE_RING_ANIMATION);
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_RING_ANIMATION, level));
            } else {
                handler.removeMessages(MSG_UPDATE_RING_ANIMATION);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PlaybackService.PlayItemChangedEvent event) {
        updateProgressText();
        updateSongInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayingChannelChangedEvent event) {
        updateProgressText();
        LogUtils.logInfo(TAG, "Receive PlayingChannelChangedEvent");
        updatePlayButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HeyRadioService.RadioData.RadioNextSongEvent event) {
        // Only the matching channel is handled, and only while the fragment is visible; a hidden
        // fragment catches up through onStart and onResume.
        if (event.channelId == channelId && isVisible()) {
            requestRadioState();
            currentSession = PlaybackManager.getInstance().getRadioService().getCurrentSession(channelId);
            channelOrders = PlaybackManager.getInstance().getRadioService().getOrderedSessions(channelId);
            updateSongInfo();
            updateQueueList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HeyRadioService.RadioData.RadioDataUpdatedEvent event) {
        if (event.channelId == channelId && isVisible()) {
            // Only the queue changes here; the header and currentSession stay as they are.
            channelOrders = PlaybackManager.getInstance().getRadioService().getOrderedSessions(channelId);
            updateQueueList();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered as not exported, so only broadcasts sent from inside the app
        // reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.radio.my_orders");
        getActivity().registerReceiver(orderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);
        LogUtils.logInfo(TAG, "register EventBus onStart");
        // Redraws from the current fields right away, because events missed while stopped are not
        // replayed.
        updatePlayButton();
        updateSongInfo();
        updateQueueList();
        updateProgressText();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending handler messages are dropped, so no queued update touches the views after the
        // fragment stops.
        getActivity().unregisterReceiver(orderReceiver);
        handler.removeMessages(MSG_UPDATE_RING_ANIMATION);
        handler.removeMessages(MSG_UPDATE_SONG_INFO);
        handler.removeMessages(MSG_UPDATE_GRAB_INFO);
        EventBus.getDefault().unregister(this);
        LogUtils.logInfo(TAG, "unregister EventBus onStop");
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the container is only kept in a field.
        this.container = container;
        View root = inflater.inflate(R.layout.fragment_channel_info_radio, null);
        placeholder = root.findViewById(R.id.placeholder);
        placeholder.setVisibility(View.GONE);

        scrollView = root.findViewById(R.id.content);
        fromToTextView = root.findViewById(R.id.tv_from_who_to_who);
        songTitleView = root.findViewById(R.id.tv_song_info);
        durationView = root.findViewById(R.id.tv_time);
        likeIcon = root.findViewById(R.id.iv_like);
        likeIcon.setOnClickListener(this);
        maskImage = root.findViewById(R.id.mask_transition);
        queueTitleView = root.findViewById(R.id.tv_play_queue);
        sessionListView = root.findViewById(R.id.play_queue);
        ordersListView = root.findViewById(R.id.ll_title_orders);
        ordersTitleView = root.findViewById(R.id.tv_title_orders);
        playButton = root.findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        fromAvatarView = root.findViewById(R.id.iv_from_icon);
        toAvatarView = root.findViewById(R.id.iv_to_icon);
        ringView1 = root.findViewById(R.id.play_circle_1);
        // Rings start at 70 percent opacity. Their ViewPropertyAnimators are fetched once and
        // reused by handler for every level.
        ringView1.setAlpha(0.7f);
        ringAnimator1 = ringView1.animate();
        ringView2 = root.findViewById(R.id.play_circle_2);
        ringView2.setAlpha(0.7f);
        ringAnimator2 = ringView2.animate();
        ringView3 = root.findViewById(R.id.play_circle_3);
        ringView3.setAlpha(0.7f);
        ringAnimator3 = ringView3.animate();
        ringView4 = root.findViewById(R.id.play_circle_4);
        ringView4.setAlpha(0.7f);
        ringAnimator4 = ringView4.animate();
        listDivider = root.findViewById(R.id.divider);
        selectSongButton = root.findViewById(R.id.tv_grab_order);
        selectSongButton.setOnClickListener(this);
        overlay = root.findViewById(R.id.overlay);
        // Enters the channel, sets the play icon, then paints the default not-liked theme. The
        // theme call reaches action bar views, so handleActionBar must already have set them.
        refreshAll();
        applyColorTheme(false, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the radio service for the user's orders and, if the service exists,
        // refreshes the channel's sessions.
        requestRadioState();
        if (PlaybackManager.getInstance().getRadioService() != null) {
            PlaybackManager.getInstance().getRadioService().refreshSessions(channelId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Only this channel's paused stream is resumed in place. Any other state (another
                // source, no playback service, or stopped) goes through playRadioChannel.
                boolean isCurrentSource = PlaybackManager.getInstance().isCurrentSource(getMediaPlayerRefrencePath());
                if (isCurrentSource) {
                    if (PlaybackManager.getInstance().getPlaybackService() != null) {
                        if (PlaybackManager.getInstance().getPlaybackService().isPlaying()) {
                            pausePlayback();
                        } else {
                            // The service is not playing here, so only an exact paused state
                            // counts as resumable.
                            int playState = PlaybackManager.getInstance().getPlaybackService().getPlayState();
                            if (playState == PlaybackService.STATE_PAUSED) {
                                PlaybackManager.getInstance().getPlaybackService().resumePlayback();
                            } else {
                                requestRadioStateOrPlay();
                            }
                        }
                    } else {
                        requestRadioStateOrPlay();
                    }
                } else {
                    requestRadioStateOrPlay();
                }
                break;
            case R.id.iv_like:
                // Without a current session there is nothing to like, so only a toast shows.
                if (currentSession == null) {
                    ToastUtils2.show(getActivity(), "当前没有在播歌曲哦", Toast.LENGTH_SHORT);
                    return;
                }
                // The flag is flipped before the request and is not reverted, whatever the server
                // replies. The cancel and like endpoints differ only in the trailing segment.
                if (currentSession.liked) {
                    currentSession.liked = !currentSession.liked;
                    mHttp.postDTOTransparent(String.format(":mobile:/radio/%s/sessions/%s/like/cancel", channelId, currentSession.id), null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto obj, String orgin) {
                            super.onSuccess(obj, orgin);
                        }
                    });
                } else {
                    currentSession.liked = !currentSession.liked;
                    mHttp.postDTOTransparent(String.format(":mobile:/radio/%s/sessions/%s/like", channelId, currentSession.id), null, BaseDto.class, new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto obj, String orgin) {
                            super.onSuccess(obj, orgin);
                        }
                    });
                }
                // Retheme with the reveal animation using the new flag, then tell the radio
                // service the same value.
                applyColorTheme(currentSession.liked, true);
                sendLikeState(currentSession.id, currentSession.liked);
                if (currentSession.liked) {
                    LoadingManager.getInstance().showMessage(R.string.home_radio_like_song);
                }
                break;
            case R.id.tv_select_song:
            case R.id.tv_grab_order:
                // Both the action bar and in-page song buttons start the picker with request code
                // 100001, which onActivityResult checks for.
                RadioSelectSongActivity.startForResultFromFragment(this, 100001, channelId);
                break;
            case R.id.reportBtn:
                // Opens the report flow for this channel id.
                ReportManager.getDefault().showReport(getActivity(), mHttp, 5, this.channelId);
                break;
        }
    }

    @Override
    public void handleActionBar(Context context, androidx.appcompat.app.ActionBar actionBar) {
        super.handleActionBar(context, actionBar);
        // applyColorTheme dereferences actionBarView, actionBarDivider and actionBarTitle, and
        // only this branch assigns them.
        if (context instanceof ChannelInfoActivity) {
            actionBarView = ((ChannelInfoActivity) context).getChannelActionBar().getActionBarView();
            actionBarDivider = actionBarView.findViewById(R.id.app_actionbar_divider);
            actionBarView.setBackgroundColor(context.getResources().getColor(R.color.radio_default_bg));
            actionBarDivider.setBackgroundColor(context.getResources().getColor(R.color.radio_default_bg));
            actionBarView.findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
            ((ImageView) actionBarView.findViewById(R.id.title_back)).setImageResource(R.drawable.ls_btn_top_bar_back);
            ((TextView) actionBarView.findViewById(R.id.nav_text)).setTextColor(context.getResources().getColor(R.color.white));
            actionBarView.findViewById(R.id.tv_right).setVisibility(View.GONE);
            ((TextView) actionBarView.findViewById(R.id.reportText)).setTextColor(context.getResources().getColor(R.color.radio_action_bar_text));
            // The report button is routed to this fragment's onClick.
            actionBarView.findViewById(R.id.reportBtn).setOnClickListener(this);
            TextView selectSongTextView = (TextView) actionBarView.findViewById(R.id.tv_select_song);
            LinearLayout.LayoutParams selectSongParams = (LinearLayout.LayoutParams)selectSongTextView.getLayoutParams();
            selectSongParams.gravity = Gravity.CENTER_VERTICAL;
            selectSongParams.rightMargin = DensityUtils.dpToPx(getActivity(), 12);
            selectSongTextView.setLayoutParams(selectSongParams);
            selectSongTextView.setVisibility(View.VISIBLE);
            selectSongTextView.setOnClickListener(this);
            selectSongTextView.setText("点歌");
            // 设置textSize
            selectSongTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // 设置背景
            selectSongTextView.setBackgroundResource(R.drawable.selector_bg_radio_channel_action_bar);
            selectSongTextView.setTextColor(context.getResources().getColor(R.color.radio_action_bar_text));
            actionBarTitle = (TextView) actionBarView.findViewById(R.id.nav_title_text);
            actionBarTitle.setTextColor(context.getResources().getColor(R.color.radio_default_text));
            ((ImageView) actionBarView.findViewById(R.id.app_actionbar_shadow)).setImageResource(R.drawable.ls_top_bar_shadow);
            ((ImageView) actionBarView.findViewById(R.id.iv_left)).setImageResource(R.drawable.ls_btn_channel_top_back);
            ((ImageView) actionBarView.findViewById(R.id.iv_right)).setImageResource(R.drawable.ls_btn_channel_top_more);
        } else {
            // Any host other than ChannelInfoActivity finishes the activity instead of showing
            // this screen.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the radio channel that onLoadView entered through refreshAll.
        releaseChannel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful song request is acted on: the channel is entered again and the user's
        // orders are requested afresh.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100001:
                    syncChannelOnResult();
                    requestRadioState();
                    break;
                default:
                    break;
            }
        }
    }

}
