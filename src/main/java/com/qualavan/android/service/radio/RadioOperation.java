/*
 * Integer codes for radio operations, carried under the key named by RADIO_OPERATION: playback and
 * session codes run from 1000 to 1004, and service requests start at 1011.
 */
package com.qualavan.android.service.radio;

public class RadioOperation {
    /**
     * Key whose value is one of the int codes below.
     */
    public static final String RADIO_OPERATION = "radio_op";

    /**
     * Keep every code distinct, since a receiver can only tell operations apart by value.
     */
    public static final int RADIO_OPERATION_INIT = 1000;
    public static final int RADIO_OPERATION_PLAY = 1001;
    public static final int RADIO_OPERATION_PAUSE = 1002;
    public static final int RADIO_OPERATION_STOP = 1003;

    public static final int RADIO_OPERATION_LIKE_SESSION = 1004;

    // 向Service请求电台列表
    public static final int RADIO_OPERATION_REQUEST_SESSIONS = 1011;
    // 向Service请求刷新已经选择的电台
    public static final int RADIO_OPERATION_REQUEST_REFRESH_SESSION = 1012;
    // 向Service请求是否为正在播放状态
    public static final int RADIO_OPERATION_REQUEST_IS_PLAYING = 1013;
    // 向Service 请求退出
    public static final int RADIO_OPERATION_REQUEST_QUIT = 1014;

    //向Service请求调低音量
    public static final int RADIO_OPERATION_REQUEST_VOLUME_LOW = 1015;
    //向Service请求我的订阅电台
    public static final int RADIO_OPERATION_REQUEST_MY_ORDERS = 1016;
}
