/*
 * Icon entry data that also acts as IconOrderActivity.IconInfo. The three interface methods return
 * id, icon_url and price directly from the public fields.
 */
package com.qualavan.android.bean;

import com.qualavan.android.activity.IconOrderActivity;

public class IconInfoDto extends BaseDto implements IconOrderActivity.IconInfo {
	private static final long serialVersionUID = 6247058617873631322L;

	public int id;
	public int category_id;
	public String name;
	public String ename;
	public String pnum;
	public float price;
	public String icon_url;
	public String iap_product_id;
	public int is_count;

	@Override
	public int getIconId() {
		return id;
	}

	@Override
	public String getIconUrl() {
		return icon_url;
	}

	@Override
	public float getPrice() {
		return price;
	}
}
