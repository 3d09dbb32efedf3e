/*
 * Two int voice modes: normal mode is 1 and call mode is 0.
 */
package com.qualavan.android.constants;

public interface VoiceModeConstants {

    //普通模式
    public static final int  NORMAL_MODE = 1;

    //电话模式
    public static final int  CALL_MODE = 0;
}
