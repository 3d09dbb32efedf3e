package com.qualavan.android.bean;

import android.text.TextUtils;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.net.response.MusicInfoBean;
import com.qualavan.android.utils.StringUtils;

import java.io.Serializable;

/**
 * @description:基础播放item
 */
public class PlayItemBean implements Serializable {

	private static final long serialVersionUID = -7883257276552492027L;
	public final static int WIDTH_BIG = 240;
	public final static int WIDHT_THUMB = 55;
	public long senseId;
	public String sessionId;// radioSession的id
	public long id;// 歌曲id歌单
	/**
	 * Zero means no sound; equals only matches on positive values.
	 */
	public long soundId = 0;//声音id

	// 播放是否标是一句听过，正式点击进入的用来上传这句听过的次数
	public boolean hasMarkListened;

	public String title;
	public String album_name;
	public String album_art_url;
	public String source_url;
	public String refrence_url;// 参考页面url
	public String artist_name;
	public long durationMsec;
	/**
	 * Only the radio session factory fills this, from the session's endTimestamp.
	 */
	public long shouldStopTime;
	public long channelId;

	private int mCopyrightState = COPYRIGHT_UNKONW;//0：没有版权，-1：不知道，1：有版权
	public static final int COPYRIGHT_NO = 0;
	public static final int COPYRIGHT_UNKONW = -1;
	public static final int COPYRIGHT_YES = 1;
	public String local_path;

	/**
	 * Copies senseId and the song fields into the Song object held by a new MusicInfoBean. The
	 * copy leaves soundId, sessionId, channelId and duration behind.
	 */
	public static MusicInfoBean playItemBeanToMusicInfo(PlayItemBean bean) {
		MusicInfoBean musicInfoBean = new MusicInfoBean();
		musicInfoBean.senseId = bean.senseId;
		MusicInfoBean.Song song = musicInfoBean.song;
		song.id = bean.id;
		song.title = bean.title;
		song.src = bean.source_url;
		song.cover = bean.album_art_url;
		song.albumName = bean.album_name;
		song.singerName = bean.artist_name;
		return musicInfoBean;
	}

	public boolean hasCopyrighRestrict() {

		return (id > 0) && (mCopyrightState == COPYRIGHT_NO || StringUtils.isEmpty(source_url));
	}

	/**
	 * Song and sense ids arrive as strings. They are parsed only when non-empty, so missing values
	 * leave them at 0, and a non-numeric value throws NumberFormatException.
	 */
	public static PlayItemBean playItemFromMorningCardHistoryItem(MorningCardHistoryItemDto morningCardHistoryItemDto, long channelId) {
		PlayItemBean item = new PlayItemBean();
		if (!StringUtils.isEmpty(morningCardHistoryItemDto.getId())) {
			item.id = Long.valueOf(morningCardHistoryItemDto.getId());
		}
		item.album_art_url = morningCardHistoryItemDto.getCover();
		if (!StringUtils.isEmpty(morningCardHistoryItemDto.getSense_id())) {
			item.senseId = Long.valueOf(morningCardHistoryItemDto.getSense_id());
		}
		item.channelId = channelId;
		item.title = morningCardHistoryItemDto.getTitle();
		item.artist_name = morningCardHistoryItemDto.getAuthor();
		item.album_name = morningCardHistoryItemDto.getAlbum_name();
		item.album_art_url = morningCardHistoryItemDto.getCover();
		item.source_url = morningCardHistoryItemDto.getSrc();
		// The reference points to the card song list for this channel: channelId 12 ends the URI
		// with /12.
		item.refrence_url = "same2.0://card-song-list/" + channelId;
		return item;
	}

	/**
	 * Builds an item for a file on the device: the channel is fixed to 75, and source_url takes
	 * the local file path.
	 */
	public static PlayItemBean playItemWithLocalMusicDetailDto(LocalMusicDetailDto dto) {
		PlayItemBean item = new PlayItemBean();
		item.channelId = 75L;
		if (!StringUtils.isBlank(dto.get_id())) {
			item.id = Long.valueOf(dto.get_id());
		}
		item.title = dto.getName();
		item.album_name = dto.getAlbum();
		item.artist_name = dto.getAuthor();
		item.album_art_url = dto.getIcon();
		item.source_url = dto.getLocal_path();
		return item;
	}

	/**
	 * Fills song fields from the sense's music when it has an id, then lets a recorded sound
	 * override them. The sound's src, the poster's avatar and name, and the channel name win, so
	 * an entry with both ends up playing the sound.
	 */
	public static PlayItemBean playItemWithSenseItem(ChannelSenseDto senseDto) {
		PlayItemBean item = new PlayItemBean();
		if (!StringUtils.isEmpty(senseDto.id)) {
			item.senseId = Long.valueOf(senseDto.id);
			// The reference URI is built only when a sense id was parsed; otherwise it stays null.
			item.refrence_url = SameUrlHandler.INSTANCE.getSameSenseUriString(item.senseId);
		}
		if (senseDto.channel != null) {
			item.channelId = senseDto.channel.getId();
		}
		if (senseDto.media != null && senseDto.media.getMusic() != null && !StringUtils.isEmpty(senseDto.media.getMusic().getId())) {
			item.id = Long.valueOf(senseDto.media.getMusic().getId());
			item.source_url = senseDto.media.getMusic().getSrc();
			item.album_name = senseDto.media.getMusic().getAlbum_name();
			item.artist_name = senseDto.media.getMusic().getAuthor();
			item.album_art_url = senseDto.media.getMusic().getCover();
			item.title = senseDto.media.getMusic().getTitle();
			// The music's song_id lands in soundId here and is replaced if a sound follows.
			item.soundId = senseDto.media.getMusic().getSong_id();
		}

		if (senseDto.media != null && senseDto.media.sound!=null){
			item.soundId = senseDto.media.sound.id;
			item.source_url = senseDto.media.sound.src;
			item.album_art_url = senseDto.user.getAvatar();
			item.artist_name = senseDto.user.getUsername();
			if (senseDto.channel != null) {
				item.album_name = senseDto.channel.getName();
			}
			if (!TextUtils.isEmpty(senseDto.txt)) {
				// The title is the first line, cut to 30 characters. For "hi\nthere" pos is 2,
				// giving "hi". No newline (-1) or a leading newline (0) falls back to the whole
				// text, still capped at 30.
				int pos = senseDto.txt.indexOf("\n");
				if (pos <= 0) {
					pos = senseDto.txt.length();
				}
				item.title = senseDto.txt.substring(0, Math.min(pos, 30));
			}else{
				// Without text, the title is the record time: record_dt seconds are cast to long
				// and multiplied by 1000L, so 1433577627 becomes 1433577627000 ms before
				// formatting.
				item.title = StringUtils.formatDate((long) senseDto.media.sound.meta.record_dt * 1000L, "yyyy/MM/dd HH:mm");
			}
			// The int cast applies to duration alone, before the multiply by 1000 that turns
			// seconds into milliseconds.
			item.durationMsec = (int) senseDto.media.sound.meta.duration * 1000;
		}

		return item;
	}

	/**
	 * Always replaces the reference URI set by the one-argument form, even with null.
	 */
	public static PlayItemBean playItemWithSenseItem(ChannelSenseDto senseDto, String refrence_url) {
		PlayItemBean item = playItemWithSenseItem(senseDto);
		item.refrence_url = refrence_url;
		return item;
	}

	/**
	 * Returns null when dto or its song is missing, so callers must test the result.
	 */
	public static PlayItemBean playitemWithSongDTO(UserSongsDto.FavDto dto) {
		if (dto != null && dto.song != null) {
			PlayItemBean playItemBean = new PlayItemBean();
			UserSongsDto.MusicDto musicDto = dto.song;
			playItemBean.id = musicDto.id;
			playItemBean.soundId = 0;
			playItemBean.album_art_url = musicDto.cover;
			playItemBean.album_name = musicDto.album_name;
			playItemBean.artist_name = musicDto.author;
			playItemBean.source_url = musicDto.src;
			playItemBean.title = musicDto.title;
			return playItemBean;
		}
		return null;
	}

	/**
	 * Links the song to its radio session: sessionId feeds equals, and endTimestamp becomes
	 * shouldStopTime.
	 */
	public static PlayItemBean playItemWithRadioSessionDTO(RadioSessionDto dto, long channelId) {
		PlayItemBean playItemBean = new PlayItemBean();
		RadioSongDto musicDto = dto.song;
		playItemBean.id = musicDto.id;
		playItemBean.sessionId = dto.id;
		playItemBean.channelId = channelId;
		playItemBean.source_url = musicDto.source_url;
		playItemBean.title = musicDto.name;
		playItemBean.artist_name = musicDto.artist_name;
		playItemBean.album_name = musicDto.album_name;
		playItemBean.album_art_url = musicDto.album_art_url;
		// Seconds to milliseconds: a duration of 240 gives 240000.
		playItemBean.durationMsec = musicDto.duration * 1000;
		playItemBean.shouldStopTime = dto.endTimestamp;
		return playItemBean;
	}

	/**
	 * Maps a search result; senseId, soundId and channelId stay 0.
	 */
	public static PlayItemBean playItemWithSearchItemDto(SearchMusicItemDto dto) {
		PlayItemBean playItemBean = new PlayItemBean();
		playItemBean.id = dto.getSong_id();
		playItemBean.source_url = dto.getSource_url();
		playItemBean.album_art_url = dto.getAlbum_art_url();
		playItemBean.album_name = dto.getAlbum();
		playItemBean.artist_name = dto.getArtist();
		playItemBean.title = dto.getTitle();
		return playItemBean;
	}

	/**
	 * Reverses playItemBeanToMusicInfo only in part: musicInfoBean.senseId is not read back, so a
	 * round trip loses it.
	 */
	public static PlayItemBean playItemWithSearchItemDto(MusicInfoBean musicInfoBean) {
		PlayItemBean playItemBean = new PlayItemBean();
		MusicInfoBean.Song song = musicInfoBean.song;
		playItemBean.id = song.id;
		playItemBean.title = song.title;
		playItemBean.source_url = song.src;
		playItemBean.album_art_url = song.cover;
		playItemBean.album_name = song.albumName;
		playItemBean.artist_name = song.singerName;
		return playItemBean;
	}

	public static PlayItemBean playItemWithSearchItemDto(MusicInfoBean.Song song) {
		PlayItemBean playItemBean = new PlayItemBean();
		playItemBean.id = song.id;
		playItemBean.source_url = song.src;
		playItemBean.album_art_url = song.cover;
		playItemBean.album_name = song.albumName;
		playItemBean.artist_name = song.singerName;
		playItemBean.title = song.title;
		return playItemBean;
	}


	/**
	 * Checks senseId, then song id, then soundId or sessionId, and returns true on the first
	 * positive or non-empty match. Two items with different senseIds but the same song id 5 are
	 * therefore equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof PlayItemBean)) {//类型判断
			return false;
		}
		PlayItemBean o = (PlayItemBean) obj;
		if (this.senseId > 0 && this.senseId == o.senseId) {
			return true;
		} else if (this.id > 0 && this.id == o.id) {
			return true;
		} else if ((this.soundId > 0 && this.soundId == o.soundId) || (!TextUtils.isEmpty(sessionId) && TextUtils.equals(sessionId, o.sessionId))) {
			return true;
		}
		return false;
	}

	public void setCopyrightState(int copyrightState) {
		mCopyrightState = copyrightState;
	}

	/**
	 * Unlike equals, this compares senseId alone and needs it to be positive, so two items with
	 * senseId 0 are never the same sense.
	 */
	public boolean isSameSense(PlayItemBean bean) {
		return bean != null&&bean.senseId>0 &&  this.senseId == bean.senseId;
	}

	public boolean needCheckCopyright() {
		return id > 0 && mCopyrightState == COPYRIGHT_UNKONW;
	}
}
