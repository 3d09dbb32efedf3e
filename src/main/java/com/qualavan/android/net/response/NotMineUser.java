/*
 * Serializable user record: id, username, int flags, roles, timezone, avatar, and a nested Meta of
 * further fields.
 */
package com.qualavan.android.net.response;

import java.io.Serializable;
import java.util.List;

public class NotMineUser implements Serializable {
	public int is_active;
	public long created_at;
	public String username;

	public long id;

	public List<String> roles;

	public String latest;

	public int is_vip;
	public String system;

	public Meta meta;

	public String timezone;

	public int onLine;

	public int sex;

	public String avatar;

}
