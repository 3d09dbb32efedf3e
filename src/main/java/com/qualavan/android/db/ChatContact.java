/*
 * Stores chat contacts in the contacts table, keyed by a string id made of a type prefix and a
 * numeric id, such as "P:15" for a person or "G:15" for a group. Every lookup, existence check and
 * delete matches the catalog_id column, and the long-id overloads first convert through
 * friendIdToContactId. A contact is built from a UserInfo with create, and createSortkeyAndSave
 * derives its sort key from the username before writing. getNeedLoadUserContacts finds rows still
 * missing a sort key or user data. Equality and hashing use only the id.
 */
package com.qualavan.android.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.qualavan.android.bean.ContactGroupDto;
import com.qualavan.android.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

import app.share.Logger;

@Table(name = "contacts")
public class ChatContact extends Common implements Serializable {
    private static final String TAG = "ChatContact";
    private static final long serialVersionUID = 7174561182731859296L;
    @Column(name = "group_json")
    public ContactGroupDto group;
    /**
     * A second row with the same contact id replaces the existing one instead of failing.
     */
    @Column(index = true, name = "catalog_id", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    public String id;
    @Column(name = "sort_key")
    public String sort_key;
    /**
     * The touch_time field maps to the fix_time column, which must not be null; as a primitive
     * long it is 0 until set.
     */
    @Column(name = "fix_time", notNull = true)
    public long touch_time;
    @Column(name = "user_json")
    public UserInfo user;

    /**
     * A null user yields no contact, and a user id of 0 leaves the id null through
     * friendIdToContactId.
     */
    public static ChatContact create(UserInfo user) {
        if (user == null) {
            return null;
        }
        ChatContact contact = new ChatContact();
        contact.id = friendIdToContactId(user.getUserId());
        contact.user = user;
        return contact;
    }

    public static boolean exists(String contactId) {
        return new Select().from(ChatContact.class).where("catalog_id = ?", new Object[]{contactId}).exists();
    }

    public static ChatContact get(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        return (ChatContact) new Select().from(ChatContact.class).where("catalog_id = ?", new Object[]{id}).executeSingle();
    }

    public static List<ChatContact> getAll() {
        // Rows without a sort key are left out; those are among the rows getNeedLoadUserContacts
        // returns.
        return new Select().from(ChatContact.class).where("catalog_id is not null AND sort_key is not null").execute();
    }

    public static String getContactId(long id, boolean isGroup) {
        if (isGroup) {
            return "G:" + id;
        }
        return "P:" + id;
    }

    /**
     * Returns the prefix letter, for example "G:42" gives "G"; a null or empty id gives "".
     */
    public static String getContactType(String id) {
        if (StringUtils.isNotEmpty(id)) {
            return id.substring(0, 1);
        }
        return "";
    }

    public Long createSortkeyAndSave() {
        // The sort key is only rebuilt when the user has a non-empty username; otherwise the
        // previous sort_key is saved unchanged.
        if (!(this.user == null || !StringUtils.isNotEmpty(this.user.username) || this.user == null)) {
            this.sort_key = StringUtils.toSortKey(this.user.username.trim());
        }
        Object[] objArr = new Object[2];
        objArr[0] = this.user != null ? this.user.username : "null";
        objArr[1] = this.sort_key;
        Logger.logDebug(TAG, String.format("username:%s , sort_key: %s", objArr));
        // Returns the row id produced by the inherited save.
        return save();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // Two distinct instances with a null id are never equal, which matches hashCode falling
        // back to the identity hash.
        if (!(obj instanceof ChatContact) || this.id == null || !this.id.equals(((ChatContact) obj).id)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        if (this.id != null) {
            return this.id.hashCode();
        }
        return super.hashCode();
    }

    public boolean needLoadUser() {
        return this.user == null || this.user.needInfo();
    }

    public static boolean exists(long id) {
        return exists(friendIdToContactId(id));
    }

    public static ChatContact get(long fuid) {
        return get(friendIdToContactId(fuid));
    }

    public static void delete(String contactId) {
        new Delete().from(ChatContact.class).where("catalog_id = ?", new Object[]{contactId}).execute();
    }

    public static String friendIdToContactId(long fuid) {
        // An id of 0 has no contact id, so the lookups built on this method receive null.
        if (fuid == 0) {
            return null;
        }
        return "P:" + fuid;
    }

    public static List<ChatContact> getNeedLoadUserContacts() {
        return new Select().from(ChatContact.class).where("catalog_id is not null AND ( sort_key is null OR user_json is null)").execute();
    }

    public static List<ChatContact> queryContactsByName(String name) {
        // The name is wrapped in % signs, so "an" matches any sort key containing "an"; the match
        // is against sort_key, not the raw username.
        return new Select().from(ChatContact.class).where("sort_key like ?", new Object[]{"%" + name + "%"}).execute();
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null argument is ignored, keeping the current user data.
        if (userInfo != null) {
            this.user = userInfo;
        }
    }
}
