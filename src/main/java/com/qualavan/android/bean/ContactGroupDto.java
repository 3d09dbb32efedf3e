/*
 * Holds a contact group's id, name, avatar, numeric model value and intro text.
 */
package com.qualavan.android.bean;

public class ContactGroupDto extends BaseDto {
	private static final long serialVersionUID = -3324391140407222678L;

	public long id;
	public String name;
	public String avatar;
	public int model ;
	public String intro;

}
