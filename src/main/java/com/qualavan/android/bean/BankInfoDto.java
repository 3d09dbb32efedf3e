/*
 * Describes one bank by id, display name and icon string.
 */
package com.qualavan.android.bean;

public class BankInfoDto extends BaseDto {
    private static final long serialVersionUID = 1672424400348093712L;
    public long bank_id;
    public String name;
    public String icon;
}
