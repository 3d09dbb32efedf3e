/*
 * Wraps the list of BankInfoDto entries held in the banks field.
 */
package com.qualavan.android.bean;

import java.util.List;

public class BankListDto extends BaseDto {
    private static final long serialVersionUID = -9075946826674914380L;
    public List<BankInfoDto> banks;
}
