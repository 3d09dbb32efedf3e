/*
 * Plain holder of a channel shared in chat; the fields are public, so setId and getId are only a
 * convenience over direct field access.
 */
package com.qualavan.android.bean;

/**
 * Channel shared in a chat message.
 */
public class ChatMsgChannel extends BaseDto {
    private static final long serialVersionUID = 8981684027813464721L;

    public long id;
    public String name;
    public String icon;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
