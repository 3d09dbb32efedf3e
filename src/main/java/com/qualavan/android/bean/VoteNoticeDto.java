/*
 * Row of a received-votes list. Ordinary rows carry the voter, the card (sense_id, photo), the
 * time, the choice taken and the card's VoteInfoDto through getters only. Header rows reuse the
 * same class and are marked through the public type, header_name and size fields, which are
 * written directly.
 */
package com.qualavan.android.bean;

/**
 * Vote received on one of the user's cards; type 1 rows are section headers (header_name,
 * size).
 */
public class VoteNoticeDto extends BaseDto {
    private static final long serialVersionUID = 7339291322020466391L;

    /**
     * Public so list code can mark header rows; it stays 0 unless set, which differs from the
     * header value 1.
     */
    public int type;
    public String header_name;
    public int size;
    private long user_id;
    private String username;
    private String avatar;
    private String photo;
    private long sense_id;
    private long created_at;
    private int choose;
    private VoteInfoDto vote;

    public long getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public long getSense_id() {
        return sense_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getChoose() {
        return choose;
    }

    public VoteInfoDto getVote() {
        return vote;
    }
}
