/*
 * Order status strings held as interface constants, each equal to its own name. They cover
 * creation, the shipping steps, refund, failure, completion and unbound, and past and will_past
 * stand in a separate group at the end.
 */
package com.qualavan.android.v2.module.wwj.mydoll;

/**
 * 订单状态
 */
public interface OrderState {
    String created = "created";
    String shipping_pending = "shipping_pending";
    String shipping_processing = "shipping_processing";
    String shipping_exception = "shipping_exception";
    String shipping_confirmed = "shipping_confirmed";
    String shipping_confirmed_failure = "shipping_confirmed_failure";
    String shipping_sending = "shipping_sending";
    String shipping_delivered = "shipping_delivered";
    String shipping_finished = "shipping_finished";
    String refund_processing = "refund_processing";
    String refund_finished = "refund_finished";
    String failed = "failed";
    String finished = "finished";
    String unbound = "unbound";

    String past = "past";
    String will_past = "will_past";
}
