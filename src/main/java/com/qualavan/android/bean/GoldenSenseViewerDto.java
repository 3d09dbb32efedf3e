/*
 * Holds a list of UserInfo users; unlike most types here, it does not extend BaseDto.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

public class GoldenSenseViewerDto {

	public List<UserInfo> users;
}
