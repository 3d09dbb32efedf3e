/*
 * Wraps a list of UserInfo records in the static nested Response type; the outer class holds no
 * fields.
 */
package com.qualavan.android.bean;

import com.qualavan.android.db.UserInfo;

import java.util.List;

public class ContactResult {

	public static class Response extends BaseDto{
		private static final long serialVersionUID = 1882212747303150378L;
        public List<UserInfo> list;

	}

}
