/*
 * Bean for a followed channel. Its only constructor takes verify, so every instance starts with a
 * review state, which isInReview reads. Some fields are public and some are private, with setters
 * for only part of them.
 */
package com.qualavan.android.bean;

/**
 * Channel as a followed-channel list holds it; verify is the channel review state.
 */
public class ChannelSectionDto extends BaseDto {
    private static final long serialVersionUID = 7358789187420105951L;

    private long id;
    private String name;
    /**
     * icon, times and verify are public and can be changed directly as well as through the
     * setters.
     */
    public String icon;
    private String cate;
    public String times;
    private String user_id;
    private String author;
    private String description;
    public int verify;
    private ChannelDetailConfigDto config;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    /**
     * user_id has a setter but no getter in this class.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ChannelDetailConfigDto getConfig() {
        return config;
    }

    /**
     * The only constructor, so this class has no no-argument constructor.
     */
    public ChannelSectionDto(int verify) {
        this.verify = verify;
    }

    /**
     * Channel offered for a quick post.
     */
    public static class ChannelFastPostDto extends BaseDto {
        private static final long serialVersionUID = 3346016312712049731L;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A channel whose review is pending (verify 0).
     */
    public boolean isInReview() {
        // Only 0 counts as in review; every other value, negatives included, returns false.
        return verify == 0;
    }
}
