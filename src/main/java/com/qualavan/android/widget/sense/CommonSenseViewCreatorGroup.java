/*
 * Hands each sense row to a creator for its category and keeps one shared creator for each
 * category/sub-category pair. A view type packs the category into its low 6 bits and the
 * sub-category above them. Both getCreator overloads turn their input into a "cate/subCate" key
 * and cache the result of newCreator under it. newCreator picks a class by category, using the
 * sub-category for cards and the channel template for pictures and video, and falls back to
 * UnknowSenseViewCreator. It then copies the group's context, HTTP helper, channel detail,
 * inflater and owner into the new creator. The factory methods must set these fields before any
 * lookup, because each creator copies them once, when it is built.
 */
package com.qualavan.android.widget.sense;

import android.app.Activity;
import android.view.LayoutInflater;

import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.latest.template.item.LivephotoSenseItem;

import java.util.HashMap;

import app.share.Logger;

/**
 * Sense的中点
 *
 * 它依赖一个CommonSenseViewCreator的集合，可以非常自如的织造各类sense的view和他的配置与操作
 *
 */
public final class CommonSenseViewCreatorGroup extends CommonSenseViewCreator {
    private static final String TAG = CommonSenseViewCreatorGroup.class.getSimpleName();


    /**
     * Keys look like "5/0". Entries are never removed, so a cached creator keeps the configuration
     * it copied when it was first built.
     */
    HashMap<String, CommonSenseViewCreator> creators = new HashMap<>();

    /**
     * The inflater is built from the owner's activity, which is the same context that
     * unregisterOnDestroy is tied to.
     */
    public static CommonSenseViewCreatorGroup createForListAdapter(SenseListOwner owner, HttpAPI.HttpAPIShortcuts http) {
        CommonSenseViewCreatorGroup que = new CommonSenseViewCreatorGroup();
        que.mContext = owner.getActivity();
        que.unregisterOnDestroy();
        que.mInflater = LayoutInflater.from(que.mContext);
        que.mHttp = http;

        que.mOwner = owner;

        return que;
    }

    /**
     * Builds a list group and then attaches the channel detail, which newCreator copies into every
     * creator built after this point.
     */
    public static CommonSenseViewCreatorGroup createForChannelListAdapter(SenseListOwner owner, HttpAPI.HttpAPIShortcuts http, MusicWidgetView musicWidget, ChannelDetailDto channelDetailDto) {
        CommonSenseViewCreatorGroup creator = createForListAdapter(owner, http);
        creator.mChannelDetail = channelDetailDto;

        return creator;
    }

    /**
     * Sets only the context and the inflater, so creators made from this group get no HTTP helper,
     * owner or channel detail.
     */
    public static CommonSenseViewCreatorGroup createForSenseData(Activity context) {
        CommonSenseViewCreatorGroup que = new CommonSenseViewCreatorGroup();
        que.mContext = context;
        que.unregisterOnDestroy();
        que.mInflater = LayoutInflater.from(context);
        return que;
    }

    /**
     * 规范：viewtype 的低6位是cate
     */
    public static int getCateFromViewType(final int viewType) {
        // Example: view type 133 & 0x3F gives category 5.
        return viewType & 0x3F;
    }

    public static int getSubCateFromViewType(final int viewType) {
        // Example: 133 >> 6 gives sub-category 2. The shift is arithmetic, so a negative view type
        // gives a negative sub-category.
        return viewType >> 6;
    }


    /**
     * 规范：subCate 大于0时放到第6位以上，低6位是cate
     */
    public static int getViewType(final int viewType, final int subCate) {
        // Shift binds tighter than OR, so category 5 with sub-category 2 gives 5 | 128 = 133. The
        // category must fit in 6 bits for getCateFromViewType and getSubCateFromViewType to
        // recover it.
        if (subCate <= 0) return viewType;
        return viewType | subCate << 6;
    }


    /**
     * Reads the channel template from the first adapter item. Any exception, such as an empty
     * list, an item of another type or a null channel, is logged and yields null.
     */
    private Object getTemplate() {
        try {
            ChannelSenseDto sense = (ChannelSenseDto) getAdapterItems().get(0);
            return sense.channel.template;

        } catch (Exception e) {
            Logger.logDebug(TAG, "Cannot get template");
        }
        return null;
    }

    public CommonSenseViewCreator getCreator(int viewType) {
        int cate = getCateFromViewType(viewType);
        int subCate = getSubCateFromViewType(viewType);

        // Category 0 bypasses the cache: each call builds a new creator through newCreator(-1, 0),
        // which matches no branch and ends as UnknowSenseViewCreator.
        if (cate == 0) {
            return newCreator(-1, 0);
        }

        String creatorKey = String.format("%s/%s", cate, subCate);
        Logger.logDebug(TAG, String.format("viewtype:%d , %s ", viewType, creatorKey));

        // 处理同一个cate，viewtype不同的情况
        if (creators.containsKey(creatorKey)) {
            return creators.get(creatorKey);
        }
        else {
            CommonSenseViewCreator creator = newCreator(cate, subCate);
            creators.put(creatorKey, creator);
            return creator;
        }
    }


    /**
     * The template is looked up on every call, but only the picture/video branch uses it.
     */
    public CommonSenseViewCreator newCreator(int cate, int subCate) {
        CommonSenseViewCreator creator = null;
        Object template = getTemplate();

        Logger.logDebug(TAG, "newCreator: " + cate);

        if (ChannelCategory.TYPE_WORD == cate) {
            creator = new WordSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_VOTE == cate) {
            creator = new VoteSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_STICKER == cate) {
            creator = new StickerSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_CHANNEL == cate) {
            creator = new RecommondChannelSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_PIC == cate || ChannelCategory.TYPE_VIDEO == cate) {
            if(template == null) {
                creator = new LivephotoSenseViewCreator();
            }
            else {
                // When the first item's channel has a template, a LivephotoSenseItem handles
                // pictures and video instead of LivephotoSenseViewCreator.
                creator = new LivephotoSenseItem();
            }
        }
        else if (ChannelCategory.TYPE_MUSIC == cate) {
            creator = new MusicSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_MOVIE == cate) {
            creator = new MovieSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_EMPTY == cate) {
            creator = new EmptySenseViewCreator();
        }
        else if (ChannelCategory.TYPE_CARD == cate) {
            // Card sub-categories 0, 1 and 2 each have their own creator; any other value leaves
            // creator null and falls through to the unknown creator below.
            if (2 == subCate) {
                creator = new PunchPictureSenseViewCreator();
            }
            else if (0 == subCate) {
                creator = new PunchNoInputSenseViewCreator();
            }
            else if (1 == subCate) {
                creator = new PunchScalarSenseViewCreator();
            }
        }
        else if (ChannelCategory.TYPE_AUDIO == cate) {
            creator = new AudioSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_PRODUCT == cate) {
            creator = new ProductSenseViewCreator();
        }
        else if (ChannelCategory.TYPE_CHATNOTE == cate) {
            creator = new ChatnoteSenseViewCreator();
        }

        if (creator == null) {
            creator = new UnknowSenseViewCreator();
        }

        // Every new creator inherits this group's context, HTTP helper, channel detail, inflater
        // and owner, and leaves the event bus when that context is destroyed; a group made by
        // createForSenseData passes on a null mHttp and mOwner.
        creator.mContext = mContext;
        creator.unregisterOnDestroy();
        creator.mHttp = mHttp;
        creator.mChannelDetail = mChannelDetail;
        creator.mInflater = mInflater;
        creator.mOwner = mOwner;

        return creator;
    }

    /**
     * Keys use the same format as the view-type lookup, so both overloads share cached instances.
     * Only cards take their sub-category from channel.config.mode; every other category uses 0.
     */
    public CommonSenseViewCreator getCreator(ChannelSenseDto sense) {
        if (sense == null || sense.getCate() == 0) {
            // A null sense or category 0 gets a new, uncached unknown creator.
            return newCreator(-1, 0);
        }

        int cate = sense.getCate();
        int subCate = 0;
        if (ChannelCategory.TYPE_CARD == cate && sense.channel != null && sense.channel.config != null) {
            subCate = sense.channel.config.mode;

        }

        String creatorKey = String.format("%s/%s", cate, subCate);
        if (creators.containsKey(creatorKey)) {
            return creators.get(creatorKey);
        }
        else {
            CommonSenseViewCreator creator = newCreator(cate, subCate);
            creators.put(creatorKey, creator);
            return creator;
        }
    }
}
