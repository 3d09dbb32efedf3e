/*
 * Maps a user row in the ActiveAndroid "users" table, keyed by a unique uid column, with
 * JSON-named columns holding nested config, meta and third-party account objects. The static
 * lookup reads a row by uid, and the instance helpers derive flags such as VIP state, identity
 * verification and location permission from the int counters and the nested UserMetaDto. The
 * nested DTO classes describe profile, account, config and meta payloads that sit alongside or
 * inside the record.
 */
package com.qualavan.android.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.bean.ThirdPartyAccountsDto;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.latest.data.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "users")
public class UserInfo extends Common implements Serializable {
    private static final long serialVersionUID = -2594211678644737525L;

    /**
     * The unique index with REPLACE means saving another row with the same uid overwrites the
     * stored one instead of failing. The field is private and read through getUserId/setUserId.
     */
    @Column(name = "uid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, index = true)
    private long id;
    @Column(name = "username")
    public String username;
    @Column(name = "email")
    public String email;
    @Column(name = "mobile")
    public String mobile;
    @Column(name = "detail")
    public String detail;
    @Column(name = "avatar")
    public String avatar;
    @Column(name = "push_token")
    public String push_token;
    @Column(name = "channels")
    public String channels;
    @Column(name = "latest")
    public String latest;
    @Column(name = "system")
    public String system;
    @Column(name = "roles")
    public List<String> roles;
    @Column(name = "config_json")
    public UserConfigDto config;
    @Column(name = "meta_json")
    public UserMetaDto meta;

    @Column(name = "third_party_accounts_json")
    public ThirdPartyAccountsDto third_party_accounts;

    @Column(name = "senses")
    public int senses;
    @Column(name = "texts")
    public int texts;
    @Column(name = "movies")
    public int movies;
    @Column(name = "musics")
    public int musics;
    @Column(name = "status")
    public String status;
    @Column(name = "join_at")
    public long created_at;
    @Column(name = "is_vip")
    public int is_vip;
    @Column(name = "is_staff")
    public int is_staff;

    @Column(name = "is_hide")
    public int is_hide;

    @Column(name = "in_hide_list")
    public int in_hide_list;

    @Column(name = "download")
    public int download;

    public static final String STATUS_BLOCK = "is_block";
    public static final String STATUS_HIDE = "is_hide";

    public boolean isGroup = false;


    /**
     * Counts as verified only when meta carries a non-empty verified_identities list; a null meta,
     * null list or empty list all return false.
     */
    public boolean hasIdentity() {
        if (meta != null && meta.verified_identities != null && meta.verified_identities.size() > 0) {
            return true;
        }
        return false;
    }

    public SimpleUser toSimpleUser() {
        return new SimpleUser(getUserId(), username, avatar, getVipCrown(), isVip());
    }

    /**
     * A uid of 0 is treated as no user and returns null without querying; otherwise executeSingle
     * yields the matching row, or null when none is stored.
     */
    public static UserInfo get(long id) {
        if (id == 0) return null;
        return new Select().from(UserInfo.class).where("uid = ?", id).executeSingle();
    }

    /**
     * True when the record has a real uid but lacks a username, an avatar or meta, for example uid
     * 5 with an empty avatar; a uid of 0 always gives false.
     */
    public boolean needInfo() {
        return id != 0 && (StringUtils.isEmpty(username) || StringUtils.isEmpty(avatar) || meta == null);
    }

    public long getUserId() {
        return id;
    }

    public void setUserId(long id) {
        this.id = id;
    }

    /**
     * Non-VIP users and users without meta get an empty string; a VIP with meta gets
     * meta.vip_crown as stored, which may itself be null.
     */
    public String getVipCrown() {
        if (isVip() && meta != null) {
            return meta.vip_crown;
        }
        return "";
    }

    /**
     * Any positive value counts as VIP, so 2 gives true while 0 or negative values give false.
     */
    public boolean isVip() {
        return is_vip > 0;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public boolean isTencentIM() {
        return meta != null && meta.is_tencent_im > 0;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLbs() {
        // The null checks on meta and lbs run before the Integer is unboxed for the comparison, so
        // a missing value cannot throw. Only an explicit 0 turns location off; a null meta or null
        // lbs falls back to 1, matching the UserMetaDto default.
        if (meta != null && meta.lbs != null && meta.lbs == 0) {
            return 0;
        }
        return 1;
    }

    public static class UserProfileDto extends BaseDto {
        public int senseCount;
        public int channelCount;
        public int credits;
    }

    public static class UserInformDto extends BaseDto {
        public String email;
        public ChatLogConfig chatLogConfig;
        public long latest_sense_id;
        public long latest_sense_updated_at;
    }

    public static class ChatLogConfig {
        public long channelId;
    }

    public static class Wechat extends BaseDto {
        String avatar;
        long id;
        String nickname;
        String unionId;
        long userId;
    }

    public static class UserAccountDto extends BaseDto {
        public String mobile;
        public String email;
        public Wechat wechat;
    }

    public static class UserConfigItemDto extends BaseDto {
        private static final long serialVersionUID = 2784509143708883260L;

        public String name;
        public String value;
        public Boolean exist;
    }

    public static class UserConfigDto extends BaseDto {
        private static final long serialVersionUID = -1054535151709152110L;
        public int push;
        public int voice;
        public int shock;
        public String latest;
        public String latest_sense_id;
        public long latest_sense_updated_at;
    }

    public static class UserMetaDto extends BaseDto {
        private static final long serialVersionUID = 713592757751858068L;
        /**
         * Stays -1 unless the one-argument constructor supplies a value.
         */
        public long firstblood = -1;
        public ArrayList<IdentityDto> verified_identities;
        public String vip_crown;
        public boolean password_set = true;
        public Integer lbs = 1;//1为定位开，0定位关闭
        public int is_tencent_im = 0;
        public int leaderLevel = 0;
        public int sameLeaderShow = 1; // 0关 1开
        public int sameAdolescentShow = 0; // 0关 1开

        public UserMetaDto() {
        }

        public UserMetaDto(long firstblood) {
            this.firstblood = firstblood;
        }
    }
}
