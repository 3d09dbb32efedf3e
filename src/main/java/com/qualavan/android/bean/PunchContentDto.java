/*
 * Up to two values of a punch entry, with helpers that format them together with the units of a
 * channel config.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

public class PunchContentDto extends BaseDto {

	public String value1;

	public String value2;

	/**
	 * Returns "" when config, its unit or value1 is missing. With both values the first two
	 * trimmed parts of unit label them, so unit "kg, cm" prints value1 kg, value2 cm, each value
	 * via StringUtils.formatFloat. With only value1, the text before the first comma is used, or
	 * the whole unit.
	 */
	public String getScalarSummary(ChannelDetailConfigDto config) {
		if (config == null) {
			return "";
		}
		if (config.unit == null) {
			return "";
		}
		if(StringUtils.isEmpty(value1)){
			return "";
		}
		if(StringUtils.isNotEmpty(value1) && StringUtils.isNotEmpty(value2)){
			String[] unit = config.unit.split(",");
			String u1 = "";
			String u2 = "";
			if(unit != null && unit.length >= 1){
				u1 = unit[0].trim();
			}
			if(unit != null && unit.length >= 2){
				u2 = unit[1].trim();
			}
			return String.format("%s %s, %s %s", formatValue1AsFloat(), u1, formatValue2AsFloat(), u2);
		}
		if (config.unit.contains(",")) {
			String[] unit = config.unit.split(",");
			return String.format("%s %s", formatValue1AsFloat(), unit[0]);
		}
		return String.format("%s %s", formatValue1AsFloat(), config.unit);
	}

	/**
	 * 0 when value1 is empty or not a float.
	 */
	public float getValue1AsFloat() {
		float result = 0F;
		try {
			if (!StringUtils.isEmpty(value1) && StringUtils.isFloat(value1)) {
				return Float.parseFloat(value1);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String formatValue1AsFloat() {
		return StringUtils.formatFloat(value1);
	}

	public String formatValue2AsFloat() {
		return StringUtils.formatFloat(value2);
	}
}
