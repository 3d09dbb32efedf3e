/*
 * Picks vote progress drawables by option index, cycling through yellow, blue and red groups with
 * index % 3. The three getters use the same mapping, so an option gets matching colors in the
 * default, other-vote and own-vote views.
 */
package com.qualavan.android.utils;

import com.qualavan.android.R;

/**
 * 投票颜色定制计算工具类
 * 目前已经写死
 * 如果需要动态计算，需要修改这里的逻辑,注意设置时候的逻辑要和这里的逻辑一致
 */
public class VoteColorUtils {
    /**
     * Every default group shares its first two drawables and differs only in the last two; each
     * MY_COLOR constant is the third entry of the group with the same color.
     */
    public static final Integer[] COLOR_YELLOW = new Integer[]{R.drawable.progress_vote_color_1, R.drawable.progress_vote_color_2, R.drawable.progress_vote_color_3, R.drawable.progress_vote_color_4};
    public static final Integer[] COLOR_BLUE = new Integer[]{R.drawable.progress_vote_color_1, R.drawable.progress_vote_color_2, R.drawable.progress_vote_color_5, R.drawable.progress_vote_color_6};
    public static final Integer[] COLOR_RED = new Integer[]{R.drawable.progress_vote_color_1, R.drawable.progress_vote_color_2, R.drawable.progress_vote_color_7, R.drawable.progress_vote_color_8};

    /**
     * Each other-vote group holds the fourth, second and first entries of the matching default
     * group, in that order.
     */
    public static final Integer[] COLOR_YELLOW_OTHER = new Integer[]{R.drawable.progress_vote_color_4,R.drawable.progress_vote_color_2,R.drawable.progress_vote_color_1};
    public static final Integer[] COLOR_BLUE_OTHER = new Integer[]{R.drawable.progress_vote_color_6,R.drawable.progress_vote_color_2,R.drawable.progress_vote_color_1};
    public static final Integer[] COLOR_RED_OTHER = new Integer[]{R.drawable.progress_vote_color_8,R.drawable.progress_vote_color_2,R.drawable.progress_vote_color_1};

    public static final Integer MY_COLOR_YELLOW = R.drawable.progress_vote_color_3;
    public static final Integer MY_COLOR_BLUE = R.drawable.progress_vote_color_5;
    public static final Integer MY_COLOR_RED = R.drawable.progress_vote_color_7;

    /**
     * Index 4 gives 4 % 3 = 1, which is blue. A negative index gives a negative remainder in Java,
     * for example -1 % 3 = -1, so it falls through to yellow.
     */
    public static Integer getMyVoteColor(int index){
        if(index % 3 == 0){
            return MY_COLOR_YELLOW;
        }else if(index % 3 == 1){
            return MY_COLOR_BLUE;
        }else if(index % 3 == 2){
            return MY_COLOR_RED;
        }
        return MY_COLOR_YELLOW;
    }

    /**
     * 根据class的不同，返回不同的颜色组,注意，颜色组必须要与上面的定义一一对应
     * @param index 序号
     */
    public static Integer[] getDefaultColor(int index){
        if(index % 3 == 0){
            return COLOR_YELLOW;
        }else if(index % 3 == 1){
            return COLOR_BLUE;
        }else if(index % 3 == 2){
            return COLOR_RED;
        }
        return COLOR_YELLOW;
    }

    /**
     * Follows the same index-to-color mapping as getDefaultColor, so both getters return the same
     * color for an index.
     */
    public static Integer[] getOtherVoteColor(int index){
        if(index % 3 == 0){
            return COLOR_YELLOW_OTHER;
        }else if(index % 3 == 1){
            return COLOR_BLUE_OTHER;
        }else if(index % 3 == 2){
            return COLOR_RED_OTHER;
        }
        return COLOR_YELLOW_OTHER;
    }
}
