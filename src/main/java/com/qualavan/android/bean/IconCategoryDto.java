/*
 * One icon category, with its id, title and etitle strings, plus the list of IconInfoDto entries
 * in it.
 */
package com.qualavan.android.bean;

import java.util.List;

public class IconCategoryDto  extends BaseDto {
	private static final long serialVersionUID = -2404022221652734042L;

	public int category_id;
	public String title;
	public String etitle;
	public List<IconInfoDto> list;
}
