/*
 * Collects channel category codes. String constants serve the create-channel flow and list
 * entries, and some of them come from ChannelCategory numbers through String.valueOf. Boolean
 * checks on numeric categories either compare with ChannelCategory values directly or delegate to
 * ChannelCateConstants.
 */
package app.channel;

import com.qualavan.android.constants.ChannelCateConstants;
import com.qualavan.android.constants.ChannelCategory;

/**
 * Channel category values as the create-channel flow and the channel lists pass them (strings),
 * and checks on numeric categories (see ChannelCategory for the numbers).
 */
public class ChannelCategories {

    // Who a new channel is for, as chosen on the channel-type page; PUBLIC skips the mode page.
    public static final String PUBLIC = "0";
    /**
     * Values repeat across groups (OTHER and FITNESS are both "1", PUBLIC and MY_CREATED both
     * "0"), so a value only has meaning together with the group it came from.
     */
    public static final String OTHER = "1";
    public static final String SCHOOL = "2";
    public static final String FAMILY = "3";
    public static final String OWN = "4";

    // Channel kinds shown with their own icon when a channel is created.
    public static final String FITNESS = "1";
    /**
     * Derived from the numeric category, so it follows ChannelCategory.TYPE_PIC if that number
     * changes.
     */
    public static final String IMAGE = String.valueOf(ChannelCategory.TYPE_PIC);
    public static final String TIME = "3";
    public static final String AREA = "4";
    /** Punch-card channels, created with a card config. */
    public static final String CARD = String.valueOf(ChannelCategory.TYPE_CARD);

    /** Promotion (product) channels. */
    public static final String PROMOTION_CATE = String.valueOf(ChannelCategory.TYPE_PRODUCT);
    /** The local "my created channels" entry. */
    public static final String MY_CREATED = "0";
    /** Used when a channel entry carries no category. */
    public static final String DEFAULT_CATEGORY = String.valueOf(ChannelCategory.TYPE_WORD);

    /** Music, radio and video channels play their senses. */
    public static boolean isPlayable(int cate) {
        // Exactly these three categories return true; any other value, including an unknown one,
        // returns false.
        return cate == ChannelCategory.TYPE_MUSIC || cate == ChannelCategory.TYPE_RADIO
                || cate == ChannelCategory.TYPE_VIDEO;
    }

    public static boolean isLivephotoType(int cate) {
        // Delegates to ChannelCateConstants, so this answer always matches that class's.
        return ChannelCateConstants.isLivePhotoCate(cate);
    }

    public static boolean isEditable(int cate) {
        return ChannelCateConstants.isEditable(cate);
    }

    /** Categories whose drafts upload media and so report progress. */
    public static boolean supportsDraftProgress(int cate) {
        // A fixed set of four categories, checked independently of isPlayable; any other value
        // returns false.
        return cate == ChannelCategory.TYPE_PIC || cate == ChannelCategory.TYPE_MUSIC
                || cate == ChannelCategory.TYPE_AUDIO || cate == ChannelCategory.TYPE_VIDEO;
    }
}
