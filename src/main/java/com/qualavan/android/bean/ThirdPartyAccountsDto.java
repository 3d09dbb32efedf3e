/*
 * Holds bound third-party account details; its only field is a WechatUserDto.
 */
package com.qualavan.android.bean;

/**
 * 第三方账户绑定信息
 */
public class ThirdPartyAccountsDto extends BaseDto {

	private static final long serialVersionUID = 5290318240010315420L;
	public WechatUserDto      wechat;

}
