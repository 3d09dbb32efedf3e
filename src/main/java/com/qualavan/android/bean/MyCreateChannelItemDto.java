/*
 * Read-only status record; getVerify and getIs_active return the raw ints, so the shown state
 * comes from combining them, e.g. verify 1 with is_active 0 is passed but not yet active.
 */
package com.qualavan.android.bean;

/**
 * Channel the user created or applied for; verify 0 is under review, 1 passed (active once
 * is_active is 1).
 */
public class MyCreateChannelItemDto extends BaseDto {
    private static final long serialVersionUID = 6020598449536263549L;

    private long id;
    private String name;
    private String icon;
    private int verify;
    private int is_active;
    private long created_at;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getVerify() {
        return verify;
    }

    public int getIs_active() {
        return is_active;
    }

    public long getCreated_at() {
        return created_at;
    }
}
