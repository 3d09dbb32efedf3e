/*
 * Payment method response nested three levels: reaching the method names goes through channel,
 * then payment, then methods.
 */
package com.qualavan.android.bean;

import java.util.List;

public class PayMethodDto extends BaseDto{

    private static final long serialVersionUID = -1583796811545739345L;

    public PayMethodChannelDto channel;

    public static class PayMethodChannelDto extends BaseDto{
        public PayMethodPaymentDto payment;
    }
    public static class PayMethodPaymentDto extends BaseDto{
        public List<String> methods;
    }
}
