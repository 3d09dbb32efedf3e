/*
 * Fills a sense item's action-button row and footer-counter row from a channel's sense config, and
 * queues channel configs for saving. interpret takes the config from the sense's own channel, then
 * the given channel, then CacheChannelConfig by channel id, and otherwise starts from an empty
 * one. buildDefaultConfig then fills missing actions and the footer by category. addFootView and
 * addActionView reuse the existing child views when the row still fits and rebind them.
 * cacheConfigDto hands configs to CacheChannelConfig.save through a shared queue that a single
 * background thread drains.
 */
package com.qualavan.android.beaninterpreter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.db.CacheChannelConfig;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.sense.SenseActionView;
import com.qualavan.android.widget.sense.SenseFootView;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class SenseActionInterpreter implements SenseActionConst {
    private static final String TAG = SenseActionInterpreter.class.getSimpleName();

    /**
     * First-in, first-out list of configs waiting to be saved; every add and remove locks on this
     * list.
     */
    private static final ArrayList<CacheChannelConfig> sConfigListWaitingSave = new ArrayList<>();
    /**
     * Channel id of the most recently completed save, written by the worker thread after each
     * save; cacheConfigDto skips a repeat of this id.
     */
    private static long sLastCacheChannelId = 0;
    /**
     * Worker currently draining the queue, or null once it has finished.
     */
    private static Thread sSaveConfigDtoThread = null;
    /**
     * Category flag each action container's buttons were created with.
     */
    private static final WeakHashMap<LinearLayout, Boolean> sActionNotProductFlags = new WeakHashMap<>();

    public interface ClickActionListener extends app.channel.SenseClickActions.ActionClickListener {
        // action: 点击事件类型
        void onClick(View clickView, String action, SenseViewHolder holder);
    }

    /**
     * senseDto must be non-null because its channel is read without a check, while channelDto may
     * be null. buildDefaultConfig fills the chosen config in place, so defaults are written into
     * the dto or cached object the config came from.
     */
    public static void interpret(Activity activity, ViewGroup rootView, LinearLayout llActionButtons, LinearLayout llFooterButtons, final ChannelSenseDto senseDto, final ChannelDetailDto channelDto, final SenseActionView.LoveActionListener likeButtonListener, final View.OnClickListener otherButtonListener, final ClickActionListener clickActionListener, SenseViewHolder viewHolder) {
        ChannelDetailConfigDto.SenseActionDto senseConfig = null;

        if (senseDto.channel != null && senseDto.channel.config != null && senseDto.channel.config.sense != null) {
            senseConfig = senseDto.channel.config.sense;
        }

        if (senseConfig == null && channelDto != null && channelDto.config != null) {
            senseConfig = channelDto.config.sense;
        }

        if (senseConfig == null) {
            // Prefers the given channel's id and uses the sense's channel id only when that is 0
            // or channelDto is null; the cache is consulted only for a positive id.
            long channelId = 0;
            if (channelDto != null)
                channelId = channelDto.getId();

            if (channelId == 0 && senseDto.channel != null)
                channelId = senseDto.channel.getId();

            if (channelId > 0) {
                ChannelDetailConfigDto configDto = CacheChannelConfig.getByChannelId(channelId);
                if (configDto != null) {
                    senseConfig = configDto.sense;
                }
            }
        }

        // An empty config means buildDefaultConfig supplies every action and the footer.
        if (senseConfig == null) {
            senseConfig = new ChannelDetailConfigDto.SenseActionDto();
        }
        buildDefaultConfig(senseConfig, senseDto);


        addFootView(llFooterButtons, senseConfig.footer_num, senseDto);
        addActionView(activity, rootView, llActionButtons, senseConfig.actions, channelDto, senseDto, likeButtonListener, otherButtonListener, clickActionListener, viewHolder);

    }


    private static void addFootView(LinearLayout llFooterButtons, final ChannelDetailConfigDto.SenseActionDto.FootDto footerDto, final ChannelSenseDto senseDto) {
        if (llFooterButtons != null && footerDto != null && senseDto != null) {
            Context context = llFooterButtons.getContext();
            // A blank property leaves the row's existing footer views untouched.
            if (!TextUtils.isEmpty(footerDto.property)) {
                if (FOOTER_LIKE_AND_VIEW.equals(footerDto.property)) {
                    SenseFootView footView0;
                    SenseFootView footView1;
                    // Two existing children are taken to be the like and view footers already, and
                    // only their sense data is refreshed. Any other count, such as 1 left over
                    // from a vote footer, clears the row and builds both again.
                    if (llFooterButtons.getChildCount() != 2) {
                        llFooterButtons.removeAllViews();
                        footView0 = new SenseFootView(context);
                        footView0.setFootDtoData(FOOTER_LIKE);
                        llFooterButtons.addView(footView0);

                        footView1 = new SenseFootView(context);
                        footView1.setFootDtoData(FOOTER_VIEW);
                        llFooterButtons.addView(footView1);
                    } else {
                        footView0 = (SenseFootView) llFooterButtons.getChildAt(0);
                        footView1 = (SenseFootView) llFooterButtons.getChildAt(1);
                    }

                    footView0.setSenseDto(senseDto);
                    footView1.setSenseDto(senseDto);
                } else {
                    SenseFootView footView;
                    // A single existing child is reused and given the new foot config; a two-child
                    // row left from like&&view is cleared and rebuilt with one view.
                    if (llFooterButtons.getChildCount() != 1) {
                        llFooterButtons.removeAllViews();
                        footView = new SenseFootView(context);
                        llFooterButtons.addView(footView);
                    } else {
                        footView = (SenseFootView) llFooterButtons.getChildAt(0);
                    }

                    footView.setFootDto(footerDto);
                    footView.setSenseDto(senseDto);
                }
            }
        }
    }


    private static void addActionView(Activity activity, ViewGroup rootView, LinearLayout llActionButtons, final ArrayList<ChannelDetailConfigDto.SenseActionDto.OneActionDto> actionDtoList, final ChannelDetailDto channelDto, final ChannelSenseDto senseDto, final SenseActionView.LoveActionListener likeButtonListener, final View.OnClickListener otherButtonListener, final ClickActionListener clickActionListener, SenseViewHolder viewHolder) {
        // A null or empty action list changes nothing, so any existing buttons stay.
        if (llActionButtons != null && actionDtoList != null && actionDtoList.size() > 0 && senseDto != null) {
            // The product category is checked on both the channel and the sense's channel; either
            // one being a product makes this false.
            boolean isNotProduct = (channelDto == null || channelDto.getCate() != ChannelCategory.TYPE_PRODUCT) && (senseDto.channel == null || senseDto.channel.getCate() != ChannelCategory.TYPE_PRODUCT);

            // Views are recreated only when the count or the category flag differs; otherwise each
            // child is rebound in place by index.
            if (llActionButtons.getChildCount() != actionDtoList.size()
                    || !Boolean.valueOf(isNotProduct).equals(sActionNotProductFlags.get(llActionButtons))) {
                llActionButtons.removeAllViews();
                sActionNotProductFlags.put(llActionButtons, isNotProduct);
                for (int i = 0; i < actionDtoList.size(); ++i) {
                    SenseActionView buttonView;
                    android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // The third constructor argument is true only for the final index, for example
                    // index 2 of three actions.
                    buttonView = new SenseActionView(activity, rootView, (i == actionDtoList.size() - 1), isNotProduct, viewHolder);

                    llActionButtons.addView(buttonView, lp);
                }
            }

            // Each view receives the whole list plus its own index. The cast relies on the row
            // holding exactly one SenseActionView per action, which the rebuild above ensures
            // whenever the count differs.
            for (int i = 0; i < actionDtoList.size(); ++i) {
                ((SenseActionView) llActionButtons.getChildAt(i)).setDto(
                        actionDtoList, i, senseDto,
                        likeButtonListener, otherButtonListener, clickActionListener);
            }
        }
    }

    /**
     * Fills only the parts that are null, so an empty but non-null actions list is kept and
     * addActionView then leaves the row as it is. With no senseDto the category is 0 and the
     * default branch applies. For example, a music sense gets like, talk and share, while a
     * sticker or product sense gets only share.
     */
    private static void buildDefaultConfig(ChannelDetailConfigDto.SenseActionDto senseActionDto, ChannelSenseDto senseDto) {
        int cate = 0;
        if (senseDto != null) {
            cate = senseDto.getCate();
        }

        if (senseActionDto.actions == null) {
            senseActionDto.actions = new ArrayList<>();

            ChannelDetailConfigDto.SenseActionDto.OneActionDto dto_golden_like = senseActionDto.newOneActionDto();
            dto_golden_like.action = ACTION_GOLDEN_LIKE;

            ChannelDetailConfigDto.SenseActionDto.OneActionDto dto_talk = senseActionDto.newOneActionDto();
            dto_talk.action = ACTION_TALK;

            ChannelDetailConfigDto.SenseActionDto.OneActionDto dto_share = senseActionDto.newOneActionDto();
            dto_share.action = ACTION_SHARE;

            switch (cate) {
                case ChannelCategory.TYPE_WORD:
                case ChannelCategory.TYPE_PIC:
                case ChannelCategory.TYPE_MOVIE:
                case ChannelCategory.TYPE_CHANNEL:
                case ChannelCategory.TYPE_CARD:
                case ChannelCategory.TYPE_AUDIO:
                case ChannelCategory.TYPE_RADIO:
                case ChannelCategory.TYPE_VIDEO:
                case ChannelCategory.TYPE_WEB:
                    senseActionDto.actions.add(dto_golden_like);
                    senseActionDto.actions.add(dto_talk);
                    senseActionDto.actions.add(dto_share);
                    break;
                case ChannelCategory.TYPE_MUSIC:
                    ChannelDetailConfigDto.SenseActionDto.OneActionDto dto_like = senseActionDto.newOneActionDto();
                    dto_like.action = ACTION_LIKE;
                    senseActionDto.actions.add(dto_like);
                    senseActionDto.actions.add(dto_talk);
                    senseActionDto.actions.add(dto_share);
                    break;
                case ChannelCategory.TYPE_VOTE:
                    senseActionDto.actions.add(dto_talk);
                    senseActionDto.actions.add(dto_share);
                    break;
                case ChannelCategory.TYPE_STICKER:
                    senseActionDto.actions.add(dto_share);
                    break;
                case ChannelCategory.TYPE_PRODUCT:
                    senseActionDto.actions.add(dto_share);
                    break;
                default:
                    senseActionDto.actions.add(dto_golden_like);
                    senseActionDto.actions.add(dto_talk);
                    senseActionDto.actions.add(dto_share);
                    break;
            }
        }

        // Vote senses get a vote footer; every other category gets the combined like and view
        // footer.
        if (senseActionDto.footer_num == null) {
            senseActionDto.footer_num = senseActionDto.newFootDto();
            // 投票显示投票
            if (cate == ChannelCategory.TYPE_VOTE) {
                senseActionDto.footer_num.property = FOOTER_VOTE;
            } else {
                senseActionDto.footer_num.property = FOOTER_LIKE_AND_VIEW;
            }
        }
    }

    /**
     * senseId is placed in the path with %s, so "42" gives /sense/42/like/create; the body is null
     * and the outcome goes to callback.
     */
    public static void requestFreeLike(HttpAPI.HttpAPIShortcuts shortcuts, String senseId, HttpAPI.Listener<BaseDto> callback) {
        shortcuts.postEmptyDTOTransparent(
                String.format("/sense/%s/like/create", senseId)
                , null, callback
        );
    }

    public static void cacheConfigDto(final ChannelDetailConfigDto configDto, final long channelId) {
        // Channel ids must be positive, and an id equal to the last completed save is ignored.
        // Because that id is set only after the save finishes, two quick calls for one channel
        // both get queued.
        if (channelId <= 0 || configDto == null || channelId == sLastCacheChannelId) {
            return;
        }

        CacheChannelConfig cacheObject = new CacheChannelConfig();
        cacheObject.channelId = channelId;
        cacheObject.configDto = configDto;

        synchronized (sConfigListWaitingSave) {
            sConfigListWaitingSave.add(cacheObject);
        }

        // A new worker starts only when none is alive; otherwise the running worker picks the new
        // item up from the queue.
        if (sSaveConfigDtoThread == null || !sSaveConfigDtoThread.isAlive()) {
            sSaveConfigDtoThread = new Thread() {
                @Override
                public void run() {
                    // Drains oldest first, removing each item under the lock and saving it outside
                    // the lock, so callers can keep queuing during a save.
                    while (sConfigListWaitingSave.size() > 0) {
                        CacheChannelConfig cacheObjectClone;
                        synchronized (sConfigListWaitingSave) {
                            cacheObjectClone = sConfigListWaitingSave.get(0);
                            sConfigListWaitingSave.remove(0);
                        }

                        CacheChannelConfig.save(cacheObjectClone.channelId, cacheObjectClone.configDto);
                        sLastCacheChannelId = cacheObjectClone.channelId;
                    }
                    // Clearing the reference after the queue empties lets the next cacheConfigDto
                    // call start a fresh thread.
                    sSaveConfigDtoThread = null;
                }
            };
            sSaveConfigDtoThread.start();
        }
    }
}
