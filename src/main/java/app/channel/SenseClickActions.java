/*
 * Binds the action buttons and footer of a sense's bottom bar, and queues channel configs for
 * saving. bindSenseView takes the sense-action config from the sense's own channel first, then the
 * outer channel, then the config saved under a channel id, and otherwise a new empty one.
 * fillDefaultActions then fills in a missing action list and footer by category, and bindFootView
 * and bindSenseActions build or reuse child views and hand each one its data. cacheChannelConfig
 * appends to the static cacheList and, when no worker is alive, starts a thread that saves queued
 * entries one by one. cacheList, lastChannelId and saveThread are shared by all callers, and the
 * last three public methods only delegate.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.db.CacheChannelConfig;
import com.qualavan.android.widget.sense.SenseActionView;
import com.qualavan.android.widget.sense.SenseFootView;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import java.util.ArrayList;

public class SenseClickActions {

    /**
     * Passed through to each SenseActionView together with the action type string and the holder.
     */
    public static interface ActionClickListener {
        void onClick(View v, String type, SenseViewHolder holder);
    }

    public static void bindSenseActions(Activity activity, 
                                 ViewGroup parent,
                                 LinearLayout senseActionsLayout, 
                                 ArrayList<ChannelDetailConfigDto.SenseActionDto.OneActionDto> actions,
                                 ChannelDetailDto channelDto, 
                                 ChannelSenseDto senseDto, 
                                 SenseActionView.LoveActionListener loveListener,
                                 View.OnClickListener shareListener, 
                                 ActionClickListener customListener, 
                                 SenseViewHolder holder) {
        // Nothing is bound or cleared for an empty action list, so existing child views stay as
        // they were.
        if (senseActionsLayout == null ||
                actions == null
                || actions.size() <= 0
                || senseDto == null) {
            return;
        }

        // cate 为 10 的 channel 下 visible 为 false
        boolean visible = true;
        // A product category on either the outer channel or the sense's own channel hides them;
        // the flag goes into each SenseActionView built below.
        if (null != channelDto && ChannelCategory.TYPE_PRODUCT == channelDto.getCate()) {
            visible = false;
        }
        if (senseDto.channel != null && ChannelCategory.TYPE_PRODUCT == senseDto.channel.getCate()) {
            visible = false;
        }

        // Views are rebuilt only when the count or the visible flag changes. Reused views keep the
        // visible and last-item flags they were built with.
        if (senseActionsLayout.getChildCount() != actions.size()
                || !Boolean.valueOf(visible).equals(senseActionsLayout.getTag())) {
            senseActionsLayout.removeAllViews();
            // The tag records the flag the current children were built with; on the first bind it
            // is null, Boolean.equals returns false and the views are built.
            senseActionsLayout.setTag(visible);
            for (int i = 0; i < actions.size(); i++) {
                SenseActionView saView ;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Only the final view is flagged as last.
                saView = new SenseActionView(activity,parent, i == actions.size() - 1,visible,holder);
                senseActionsLayout.addView(saView, layoutParams);

            }
        }
        // Every bind refreshes the data on all children, rebuilt or reused; the cast expects each
        // child to be a SenseActionView as built above.
        for (int i = 0; i < actions.size(); i++) {
            SenseActionView saView = (SenseActionView) senseActionsLayout.getChildAt(i);
            saView.setDto(actions, i, senseDto, loveListener, shareListener, customListener);
        }
    }

    public static void bindFootView(LinearLayout senseFootLayout, ChannelDetailConfigDto.SenseActionDto.FootDto footDto, ChannelSenseDto senseDto) {
        // Any null argument leaves the layout untouched.
        if (senseFootLayout != null && footDto != null && senseDto != null) {
            Context context = senseFootLayout.getContext();


            // An empty property also returns early, without removing footer views already present.
            if (TextUtils.isEmpty(footDto.property)) {
                return;
            }

            if ("like&&view".equals(footDto.property)) {
                SenseFootView likeView, viewView;
                // Exactly two children are taken to be the like and view pair built here and are
                // reused; any other count rebuilds them.
                if (senseFootLayout.getChildCount() != 2) {
                    senseFootLayout.removeAllViews();
                    likeView = new SenseFootView(context);
                    likeView.setFootDtoData("like");
                    senseFootLayout.addView(likeView);
                    viewView = new SenseFootView(context);
                    viewView.setFootDtoData("view");
                    senseFootLayout.addView(viewView);
                } else {
                    likeView = (SenseFootView) senseFootLayout.getChildAt(0);
                    viewView = (SenseFootView) senseFootLayout.getChildAt(1);
                }

                // Both views get the same sense and differ only in the string passed to
                // setFootDtoData when they were built.
                likeView.setSenseDto(senseDto);
                viewView.setSenseDto(senseDto);
            } else {
                SenseFootView FootView ;
                // Every other property uses one view that receives the whole footDto; a pair left
                // from like&&view has two children, so it is replaced.
                if (senseFootLayout.getChildCount() != 1) {
                    senseFootLayout.removeAllViews();
                    FootView = new SenseFootView(context);
                    senseFootLayout.addView(FootView);
                } else {
                    FootView = (SenseFootView) senseFootLayout.getChildAt(0);
                }
                FootView.setFootDto(footDto);
                FootView.setSenseDto(senseDto);
            }

        }
    }

    /**
     * Mutates senseAction in place, so the defaults stay in whatever object the caller passed,
     * such as a channel's config; senseAction must be non-null.
     */
    public static void fillDefaultActions(ChannelDetailConfigDto.SenseActionDto senseAction, ChannelSenseDto senseDto) {
        int cate = 0;
        // A null senseDto leaves cate at 0 for both the switch and the footer choice.
        if (senseDto != null) {
            cate = senseDto.getCate();
        }
        ArrayList<ChannelDetailConfigDto.SenseActionDto.OneActionDto> actions = senseAction.actions;
        // Defaults apply only when the list is null; an empty list is kept, and bindSenseActions
        // then binds nothing.
        if (actions == null) {
            actions = senseAction.actions = new ArrayList<>();
            // All three candidates are created up front, and each case adds only those it uses.
            ChannelDetailConfigDto.SenseActionDto.OneActionDto goldenAction = senseAction.newOneActionDto();
            goldenAction.action = "golden-like";
            ChannelDetailConfigDto.SenseActionDto.OneActionDto talkAction = senseAction.newOneActionDto();
            talkAction.action = "talk";
            ChannelDetailConfigDto.SenseActionDto.OneActionDto shareAction = senseAction.newOneActionDto();
            shareAction.action = "share";

            // Example: a vote sense gets talk then share; a sticker or product sense gets share
            // only; music gets like, talk, share; the listed content types and any unlisted
            // category get golden-like, talk, share.
            switch (cate) {
                case ChannelCategory.TYPE_WORD:
                case ChannelCategory.TYPE_PIC:
                case ChannelCategory.TYPE_MOVIE:
                case ChannelCategory.TYPE_CHANNEL:
                case ChannelCategory.TYPE_CARD:
                case ChannelCategory.TYPE_WEB:
                case ChannelCategory.TYPE_AUDIO:
                case ChannelCategory.TYPE_RADIO:
                case ChannelCategory.TYPE_VIDEO:
                    actions.add(goldenAction);
                    actions.add(talkAction);
                    actions.add(shareAction);
                    break;
                case ChannelCategory.TYPE_MUSIC://没有golden,但有like.
                    ChannelDetailConfigDto.SenseActionDto.OneActionDto likeAction = senseAction.newOneActionDto();
                    likeAction.action = "like";
                    actions.add(likeAction);
                    actions.add(talkAction);
                    actions.add(shareAction);
                    break;
                case ChannelCategory.TYPE_VOTE:
                    actions.add(talkAction);
                    actions.add(shareAction);
                    break;
                case ChannelCategory.TYPE_STICKER:
                    actions.add(shareAction);
                    break;
                case ChannelCategory.TYPE_PRODUCT:
                    actions.add(shareAction);
                    break;
                default:
                    actions.add(goldenAction);
                    actions.add(talkAction);
                    actions.add(shareAction);
                    break;
            }
        }
        // Independent of the actions check, so a config that has actions but no footer still gets
        // one.
        if (senseAction.footer_num == null) {
            senseAction.footer_num = senseAction.newFootDto();
            if (cate == ChannelCategory.TYPE_VOTE) {
                senseAction.footer_num.property = "vote";
            } else {
                senseAction.footer_num.property = "like&&view";
            }

        }
    }

    /**
     * Queue of configs waiting to be saved; adds and removes lock on the list itself.
     */
    public static final  ArrayList<CacheChannelConfig> cacheList = new ArrayList<>();
    /**
     * Id of the last config the worker saved; a call with the same id is skipped.
     */
    public static long lastChannelId = 0;
    public static Thread saveThread = null;
    public static void cacheChannelConfig(ChannelDetailConfigDto configDto, long channelId) {
        // Ignores non-positive ids, null configs and the id saved last.
        if (channelId > 0 && configDto != null && channelId != lastChannelId) {
            CacheChannelConfig chanelConfig = new CacheChannelConfig();
            chanelConfig.channelId = channelId;
            chanelConfig.configDto = configDto;
            synchronized (cacheList){
                cacheList.add(chanelConfig);
            }
            // A new worker starts only when none exists or the previous one has finished;
            // otherwise the running worker picks up the new entry.
            if (saveThread==null || !saveThread.isAlive()) {
                saveThread = new Thread() {
                    @Override
                    public void run() {
                        // Drains the queue oldest first, taking each entry out under the lock but
                        // saving it outside the lock, so callers can keep adding meanwhile.
                        while (cacheList.size() > 0) {
                            CacheChannelConfig cacheChannelConfig = null;
                            synchronized (cacheList) {
                                cacheChannelConfig = cacheList.get(0);
                                cacheList.remove(0);
                            }
                            CacheChannelConfig.save(cacheChannelConfig.channelId, cacheChannelConfig.configDto);
                            lastChannelId = cacheChannelConfig.channelId;
                        }
                        // Cleared once the queue is empty, so the next call starts a new worker.
                        saveThread = null;
                    }
                };
                saveThread.start();
            }
        }
    }


    public static void bindSenseView(Activity activity, 
                                     ViewGroup parent, 
                                     LinearLayout senseActionsLayout, 
                                     LinearLayout senseFootLayout,
                                     ChannelSenseDto senseDto,
                                     ChannelDetailDto channelDto, 
                                     SenseActionView.LoveActionListener loveListener, 
                                     View.OnClickListener shareListener, 
                                     ActionClickListener customListener, SenseViewHolder holder) {

        // senseDto must be non-null; its channel is read right below.
        ChannelDetailConfigDto.SenseActionDto senseAction = null;
        if (senseDto.channel != null && senseDto.channel.config != null && senseDto.channel.config.sense != null) {
            senseAction = senseDto.channel.config.sense;
        }

        // 底层 channel 没有 config 时才用上层的 config
        if (senseAction == null && channelDto != null && channelDto.config != null) {
            // This can still be null when the outer config has no sense, which then falls through
            // to the cache lookup.
            senseAction = channelDto.config.sense;
        }

        // 上层和底层的config都为空，则从缓存中为取
        if (senseAction == null) {
            long cId = 0;
            if (channelDto != null) {
                // The outer channel's id is preferred; the sense's own channel id is used only
                // when that id is 0 or channelDto is null.
                cId = channelDto.getId();
            }
            if (cId == 0 && senseDto.channel != null) {
                cId = senseDto.channel.getId();
            }
            if (cId > 0) {
                ChannelDetailConfigDto configDto = CacheChannelConfig.getByChannelId(cId);
                // A null result leaves senseAction null, so the default config below is created.
                if (configDto != null) {
                    senseAction = configDto.sense;
                }
            }
        }

        // 还为空，就新建一个默认配置
        if (senseAction == null) {
            senseAction = new ChannelDetailConfigDto.SenseActionDto();
        }

        // Runs on every bind, so a config reached by any of the paths above gets its defaults
        // before the views are built.
        fillDefaultActions(senseAction, senseDto);

        // The footer is bound before the actions; both read from the same senseAction.
        bindFootView(senseFootLayout, senseAction.footer_num, senseDto);
        bindSenseActions(activity, parent, senseActionsLayout, senseAction.actions, channelDto, senseDto, loveListener, shareListener, customListener, holder);
    }

    // ---- the names other callers use ----

    /** Caches the channel's config for its senses (see cacheChannelConfig). */
    public static void applyChannelConfig(ChannelDetailConfigDto configDto, long channelId) {
        cacheChannelConfig(configDto, channelId);
    }

    /**
     * Same as applyChannelConfig: it queues the config through cacheChannelConfig.
     */
    public static void bindChannel(ChannelDetailConfigDto configDto, long channelId) {
        cacheChannelConfig(configDto, channelId);
    }

    /** Binds a sense's bottom bar: its actions and its foot (see bindSenseView). */
    public static void bindBottomBar(Activity activity,
                                     ViewGroup parent,
                                     LinearLayout senseActionsLayout,
                                     LinearLayout senseFootLayout,
                                     ChannelSenseDto senseDto,
                                     ChannelDetailDto channelDto,
                                     SenseActionView.LoveActionListener loveListener,
                                     View.OnClickListener shareListener,
                                     ActionClickListener customListener, SenseViewHolder holder) {
        bindSenseView(activity, parent, senseActionsLayout, senseFootLayout, senseDto, channelDto,
                loveListener, shareListener, customListener, holder);
    }
}
