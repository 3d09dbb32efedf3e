/*
 * Adds nothing to BaseDto; every member it has comes from that superclass.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.qualavan.android.bean.BaseDto;

public class EggShopDto extends BaseDto {
}
