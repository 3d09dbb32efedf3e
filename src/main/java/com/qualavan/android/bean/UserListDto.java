/*
 * Wraps a list of UserInfo records. The nested type carries the same payload under results.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

/**
 * 用户列表数据集
 */
public class UserListDto extends BaseDto {

	private static final long serialVersionUID = 8607983077902216058L;

	public List<UserInfo>            list;

	/**
	 * Same payload as the outer class, but keyed as results instead of list.
	 */
	public static class UserListResultsDto extends BaseDto {

		private static final long serialVersionUID = -1780327505663596821L;

		public List<UserInfo>     results;
	}

}
