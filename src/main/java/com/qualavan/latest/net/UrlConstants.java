/*
 * Holds fixed page addresses for the member service agreement, the continuation agreement and the
 * recharge notice; the singleton carries no state.
 */
package com.qualavan.latest.net;

public final class UrlConstants {
    public static final UrlConstants INSTANCE = new UrlConstants();


    public static final String VIP_SERVICE_AGREEMENT = "https://blog.example/?page_id=184";
    public static final String VIP_CONTINUE_AGREEMENT = "https://blog.example/?page_id=365";
    public static final String RECHARGE_NOTICE_URL = "https://blog.example/?page_id=493";

    private UrlConstants() {

    }
}
