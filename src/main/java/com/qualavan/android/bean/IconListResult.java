/*
 * Holds the list of icon categories in its categories field.
 */
package com.qualavan.android.bean;

import java.util.List;

public class IconListResult {
	public List<IconCategoryDto> categories;
}
