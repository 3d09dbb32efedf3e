/*
 * Product record with a fen price, stock, start time and pictures, plus helpers that format the
 * price and check server time for a timed start.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

import support.CountdownFormatter;
import app.share.TimeSync;

public class ProductInfoDto extends BaseDto {

	private static final long serialVersionUID = -5187405425713543707L;

	public long id;

	public String title;

	/**
	 * The price is in '分'
	 */
	public int price;

	public int count_remaining;

	public int count_sold;

	public long start_at;

	public String description;

	public String start_copy;

	public String buyers_copy;

	public String pictures;

	public int is_active;

	public long user_id;

	public long created_at;

	public long updated_at;

	public String express_message;

	public ProductFeaturesDto features;

	public String getPicture() {
		String[] pa = getPictures();
		return pa == null || pa.length == 0 ? null : pa[0];
	}

	/**
	 * e.g. price 1234 gives ￥12.34 and price 5 gives ￥0.05.
	 */
	public String getPriceFull() {
		return String.format("￥%d.%02d", price / 100, price % 100);
	}

	public String getPricePart1() {
		return String.format("￥%d", price / 100);
	}

	public String getPricePart2() {
		return String.format(".%02d", price % 100);
	}

	/**
	 * start_at is in seconds and server time in milliseconds, hence now / 1000; start_at 1000 with
	 * now 990500 leaves 10 seconds to format.
	 */
	public String getTimeTtoStart() {
		if(start_at == 0){
			return null;
		}
		long now = TimeSync.getInstance(":payment:/serverinfo").getServerTime();
		if(isStarted(now)){
			return null;
		}
		return CountdownFormatter.format(start_at - now / 1000);
	}

	/**
	 * start_at 0 means no scheduled start, so server time is not consulted.
	 */
	public boolean isStarted() {
		return start_at == 0 || isStarted(TimeSync.getInstance(":payment:/serverinfo").getServerTime());
	}

	public boolean isStarted(long now) {
		return start_at == 0 || now / 1000 >= start_at;
	}
	
	public boolean canViewBuyersUsers(){
		return showBuyersCopy() && isStarted();
	}
	
	/**
	 * Falls back to a fixed default text when express_message is empty.
	 */
	public String getExpressMessage(){
		return StringUtils.isEmpty(express_message ) ? "免运费" : express_message;
	}

	/**
	 * Splits the comma-separated pictures; null when empty.
	 */
	public String[] getPictures(){
		String[] result = null;
		if(StringUtils.isNotEmpty(pictures)){
			result = pictures.split("\\,");
		}
		return result;
	}
	

	/**
	 * Needs at least one sale and either a start time or a non-empty buyers_copy.
	 */
	public boolean showBuyersCopy(){
		return count_sold > 0 && (start_at != 0 || StringUtils.isNotEmpty(buyers_copy));
	}
}
