/*
 * String constants that name the radio service action, the play and my-orders actions, and the
 * extra key for a my-orders list.
 */
package com.qualavan.android.service.radio;

public class RadioAction {

    public static final String RADIO_SERVICE_ACTION = "com.qualavan.android.radio.RADIO_SERVICE";
    public static final String RADIO_ACTION_PLAY = "com.qualavan.android.radio.play";
    public static final String RADIO_ACTION_MY_ORDERS = "com.qualavan.android.radio.my_orders";
    public static final String KEY_RADIO_MY_ORDERS_LIST = "key_radio_my_orders_list";
}
