/*
 * Holds a user's punch-in state: today's total, a limit count and a window string.
 */
package com.qualavan.android.bean;

import java.io.Serializable;

/**
 * 获取用户打卡数据
 */
public class UserPunchStateDto implements Serializable {

	private static final long serialVersionUID = 3120155936519450884L;

	public int                today_total;

	public int                limit_times;

	public String             window;
}
