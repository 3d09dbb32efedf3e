/*
 * Holds a channel's details as parsed from JSON, plus helpers that read its config, tabs, posting
 * settings and permissions. The deserializer from getJsonDeserializer parses the JSON, keeps the
 * raw element on the result, caches the result through CacheManager and, when a config is present,
 * passes that config and the channel id to SenseClickActions. Category checks combine the single
 * cate value with the optional config.cates list, so a channel can count as several kinds at once.
 */
package com.qualavan.android.bean;

import android.graphics.Rect;

import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

import app.channel.SenseClickActions;
import app.share.GsonUtil;

public class ChannelDetailDto extends BaseDto {
	private static final long serialVersionUID = 3596855680502442403L;
	protected long id;
	protected String name;
	protected String description;
	protected String icon;
	protected long created_at;
	protected int cate;
	protected String link;
	protected long times;
	protected long book_times;
	protected String author;
	protected List<FriendChannelDto> refs;
	protected int is_active;
	protected int is_private;
	protected ChannelEventDto event;
	protected ExtInfoDto extinfo;
	protected UserInfo user;

	public ChannelDetailConfigDto config;
	public ChannelDetailPermissionsDto permissions;

	/**
	 * Starts at -1, and isInReview treats only 0 as in review, so the default reads as not in
	 * review.
	 */
	public int verify = -1;

	/**
	 * Returns false for a null channel or a null config; the tab scan itself is left to the
	 * config's hasMiscinfoTab.
	 */
	public static boolean hasMiscinfoTab(ChannelDetailDto channel) {
		return (channel != null && channel.getConfig() != null && channel.getConfig().hasMiscinfoTab());
	}

	/**
	 * 寻找tab在整个Tabs里的Index
	 *
	 * @return 不存在返回-1
	 */
	public static int getIndexOfTab(ChannelDetailDto channel, ChannelDetailTabContentDto target) {
		// Unlike hasMiscinfoTab, channel must be non-null here. The position comes from
		// List.indexOf, so it relies on the tab's equals and gives the first match.
		if (channel.getConfig() != null && channel.getConfig().getTabs() != null && channel.getConfig().getTabs().getContent() != null) {
			return channel.getConfig().getTabs().getContent().indexOf(target);
		} else {
			return -1;
		}
	}

	public static int getNumberOfPlayableTab(ChannelDetailDto channel) {
		int returnValue = 0;
		// Only music or audio channels can have playable tabs; any other category returns 0.
		if (channel.cate == ChannelCategory.TYPE_MUSIC || channel.cate == ChannelCategory.TYPE_AUDIO) {
			if (channel.getConfig() != null && channel.getConfig().getTabs() != null) {
				List<ChannelDetailTabContentDto> tabs = channel.getConfig().getTabs().getContent();
				// Counts tabs whose style is "senses" or rank_list, so tabs styled [senses,
				// miscinfo, rank_list] give 2.
				for (ChannelDetailTabContentDto tab : tabs) {
					if ("senses".equals(tab.getStyle())) {
						returnValue++;
					} else if (ChannelDetailTabContentDto.STYLE_RANK_LIST.equals(tab.getStyle())) {
						returnValue++;
					} else {
						continue;
					}
				}
			} else {
				// No tab config: one playable tab
				returnValue++;
			}
		}

		return returnValue;
	}

	public boolean isInReview(){
		return verify==0;
	}

	/**
	 * Returns an all-zero Rect when no minimum size is configured.
	 */
	public static Rect getPostMinSize(ChannelDetailDto channel) {
		Rect returnValue = new Rect(0, 0, 0, 0);
		if (channel != null && channel.config != null && channel.config.posting != null && StringUtils.isNotEmpty(channel.config.posting.image_minimum_size)) {
			// The value is read as "width_height", so "640_480" gives right 640 and bottom 480. A
			// value with no underscore throws ArrayIndexOutOfBoundsException, and non-numeric
			// parts throw NumberFormatException.
			String[] minSize = channel.config.posting.image_minimum_size.split("_");
			returnValue.right = Integer.parseInt(minSize[0]);
			returnValue.bottom = Integer.parseInt(minSize[1]);
		}
		return returnValue;
	}

	public boolean hasTemplate() {
		return false;
	}

	public static JsonDeserializer<ChannelDetailDto> getJsonDeserializer() {
		return new JsonDeserializer<ChannelDetailDto>() {
			@Override
			public ChannelDetailDto deserialize(JsonElement jsonReponse, Type type, JsonDeserializationContext context) throws JsonParseException {
				// Default Serialize
				ChannelDetailDto returnValue = GsonUtil.getPlainGson().fromJson(jsonReponse, type);
				returnValue.jsonReponse = jsonReponse;
				// Every channel parsed this way is cached as a side effect, before any config is
				// applied.
				CacheManager.cacheChannelDetailDto(returnValue);
				// Config may be absent from the JSON, so SenseClickActions only receives a config
				// that exists, paired with this channel's id.
				if (returnValue.config!=null) {
					SenseClickActions.applyChannelConfig(returnValue.config, returnValue.getId());
				}
				return returnValue;
			}
		};
	}

	public static boolean isPostImageNeedOriginal(ChannelDetailDto channel) {
		// True only when image_original is exactly 1, and false when the channel, config or
		// posting settings are missing.
		return (channel != null && channel.config != null && channel.config.posting != null && channel.config.posting.image_original == 1);
	}

	public boolean isChannelCategory(int cate) {
		// Matches either the primary cate or any entry in config.cates. For example, cate TYPE_PIC
		// with cates [TYPE_VIDEO] matches both TYPE_PIC and TYPE_VIDEO.
		return getCate() == cate || (!CollectionUtils.isEmpty(getConfig().cates) && getConfig().cates.contains(cate));
	}

	public boolean isPhotoChannel() {
		return getCate() == ChannelCategory.TYPE_PIC || (getConfig() != null && !CollectionUtils.isEmpty(getConfig().cates) && getConfig().cates.contains(ChannelCategory.TYPE_PIC));
	}

	/**
	 * 允许圈图片视频 或者 （默认）单图频道 或者 （默认）图册频道
	 */
	public boolean isPhotoOrVideoChannel() {
		// A photo channel also counts, so a match comes from the photo check, a primary video
		// cate, or TYPE_VIDEO in config.cates.
		return isPhotoChannel() || getCate() == ChannelCategory.TYPE_VIDEO || (getConfig() != null && !CollectionUtils.isEmpty(getConfig().cates) && getConfig().cates.contains(ChannelCategory.TYPE_VIDEO));
	}

	/**
	 * 允许圈文字条目 或者 （默认）单图频道 或者 （默认）图册频道
	 */
	public boolean isWordChannel() {
		// True for a word category given by cate or by config.cates, and also for any channel that
		// isPhotoChannel accepts.
		return getCate() == ChannelCategory.TYPE_WORD || (getConfig() != null && !CollectionUtils.isEmpty(getConfig().cates) && getConfig().cates.contains(ChannelCategory.TYPE_WORD)) || isPhotoChannel();
	}

	public String getAuthor() {
		return author;
	}

	public long getBook_times() {
		return book_times;
	}

	public int getCate() {
		return cate;
	}

	public ChannelDetailConfigDto getConfig() {
		return config;
	}

	public long getCreated_at() {
		return created_at;
	}

	public String getDescription() {
		return description;
	}

	public ChannelEventDto getEvent() {
		return event;
	}

	public ExtInfoDto getExtinfo() {
		return extinfo;
	}

	public String getIcon() {
		return icon;
	}

	public long getId() {
		return id;
	}

	public int getIs_active() {
		return is_active;
	}

	public int getIs_private() {
		return is_private;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public List<FriendChannelDto> getRefs() {
		return refs;
	}

	public long getTimes() {
		return times;
	}

	public UserInfo getUser() {
		return user;
	}

	public long getUserId() {
		// Returns -1 when no user is attached.
		return user != null ? user.getUserId() : -1;
	}

	public boolean hasSenseFoldpPermissions() {
		// True only when permissions and its sense part are both present and fold is set.
		return permissions != null && permissions.sense != null && permissions.sense.fold;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @param book_times
	 *            the book_times to set
	 */
	public void setBook_times(long book_times) {
		this.book_times = book_times;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}

	/**
	 * @param created_at
	 *            the created_at to set
	 */
	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setEvent(ChannelEventDto event) {
		this.event = event;
	}

	public void setExtinfo(ExtInfoDto extinfo) {
		this.extinfo = extinfo;
	}

	/**
	 * @param icon
	 *            the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The int argument is widened into the long id field.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	public void setIs_private(int is_private) {
		this.is_private = is_private;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param refs
	 *            the refs to set
	 */
	public void setRefs(List<FriendChannelDto> refs) {
		this.refs = refs;
	}

	/**
	 * @param times
	 *            the times to set
	 */
	public void setTimes(long times) {
		this.times = times;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(UserInfo user) {
		this.user = user;
	}

}
