/*
 * Lists the two payment channels the code distinguishes, with no data attached.
 */
package com.qualavan.latest.data;

public enum PaymentType {
    Alipay,
    Wechat
}
