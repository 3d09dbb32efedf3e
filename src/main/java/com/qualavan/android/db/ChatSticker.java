/*
 * Keeps sticker records per user in chat_stickers, one row per user and server sticker id, holding
 * favourite state (is_fav, fav_id, fav_time) and last use time. setFavSticker and setStickerSent
 * both find the row with findByStickerId for the current user, create it when missing, then change
 * only their own fields, so one row can be both a favourite and recently sent. Reads filter on the
 * current user from AccountManager. resetFavStickersTo replaces the favourite set in one
 * transaction, and cancelFavSticker clears favourites by favourite id.
 */
package com.qualavan.android.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.bean.StickerFavDto;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.share.AccountManager;

@Table(id = "_id", name = "chat_stickers")
public class ChatSticker extends Common {
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_FAV_ID = "fav_id";
    private static final String COLUMN_FAV_TIME = "fav_time";
    private static final String COLUMN_IS_FAV = "is_fav";
    private static final String COLUMN_LAST_USE_TIME = "last_use_time";
    private static final String COLUMN_SERVER_ID = "server_id";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String TABLE = "chat_stickers";
    private static final String TAG = "ChatSticker";
    /**
     * Shared by findByStickerId to find one user's row for a server sticker id.
     */
    private static final String WHERE_ID_SAME = "user_id=? AND server_id=?";
    private static final String WHERE_USER_SAME = "user_id=?";
    @Column(name = "data")
    public StickerDto data;
    @Column(name = "fav_id")
    public long favId;
    @Column(name = "fav_time")
    public long favTime;
    @Column(name = "is_fav")
    public int isFav;
    @Column(name = "last_use_time")
    public long lastUseTime;
    @Column(name = "server_id")
    public long serverId;
    @Column(name = "url")
    public String url;
    @Column(name = "user_id")
    public long userID;

    /**
     * Wraps the single id so the list overload does the update inside its transaction.
     */
    public static void cancelFavSticker(Long favId) {
        List<Long> ids = new ArrayList();
        ids.add(favId);
        cancelFavSticker(ids);
    }

    public static List<StickerFavDto> getMyFavStickerRecords() {
        // Favourites come newest first by fav_time, and each is mapped back to a record holding
        // its favourite id and time.
        List<ChatSticker> ls = new Select().from(ChatSticker.class).where("user_id=? AND is_fav=1", new Object[]{Long.valueOf(AccountManager.getCurrentUserId())}).orderBy("fav_time DESC").execute();
        List<StickerFavDto> favs = new ArrayList();
        if (ls != null && ls.size() > 0) {
            for (ChatSticker prop : ls) {
                StickerFavDto dto = new StickerFavDto();
                dto.id = prop.favId;
                dto.created_at = prop.favTime;
                dto.sticker = prop.data;
                favs.add(dto);
            }
        }
        return favs;
    }

    public static List<StickerDto> getMyFavStickers() {
        List<ChatSticker> ls = new Select().from(ChatSticker.class).where("user_id=? AND is_fav=1", new Object[]{Long.valueOf(AccountManager.getCurrentUserId())}).orderBy("fav_time DESC").execute();
        List<StickerDto> stickers = new ArrayList();
        if (ls != null && ls.size() > 0) {
            for (ChatSticker prop : ls) {
                // Favourites without sticker data are skipped here, while getMyFavStickerRecords
                // passes them through.
                if (prop.data != null) {
                    stickers.add(prop.data);
                }
            }
        }
        return stickers;
    }

    public static int getMyFavStickersCount() {
        return new Select().from(ChatSticker.class).where("user_id=? AND is_fav=1", new Object[]{Long.valueOf(AccountManager.getCurrentUserId())}).count();
    }

    public static List<StickerDto> getMySendStickers(int limit) {
        // Only stickers with a recorded use time are read, most recently used first.
        List<ChatSticker> ls = new Select().from(ChatSticker.class).where("user_id=? AND last_use_time>0", new Object[]{Long.valueOf(AccountManager.getCurrentUserId())}).orderBy("last_use_time DESC").execute();
        List<StickerDto> stickers = new ArrayList();
        if (ls != null && ls.size() > 0) {
            for (ChatSticker prop : ls) {
                // stickers with text are only listed when they are also favourites
                if (StringUtils.isEmpty(prop.data.getText()) || prop.isFav == 1) {
                    stickers.add(prop.data);
                }
                // The check runs after each addition, so with a limit of 8 the loop stops once 8
                // stickers are collected.
                if (stickers.size() >= limit) {
                    return stickers;
                }
            }
        }
        return stickers;
    }

    public static void resetFavStickersTo(List<StickerFavDto> favs) {
        // A null or empty list returns early, leaving all current favourites untouched.
        if (favs != null && !favs.isEmpty()) {
            try {
                ActiveAndroid.beginTransaction();
                // This update has no where clause, so it clears is_fav on every row in the table,
                // not only the current user's.
                new Update(ChatSticker.class).set("is_fav=0").execute();
                for (StickerFavDto fav : favs) {
                    // Each entry is marked again as a favourite, and stickers not yet stored get
                    // new rows.
                    setFavSticker(fav, true);
                }
                // If any step throws, the transaction is ended without success, the earlier
                // clearing is rolled back, and the exception is printed.
                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * url and data are set only when the row is new; favId is set on every row, so a sticker sent
     * before it became a favourite takes the favourite's id. A created_at of 0 or less keeps the
     * previous favTime.
     */
    public static void setFavSticker(StickerFavDto fav, boolean isFav) {
        // A null favourite is ignored.
        if (fav != null) {
            ChatSticker prop = findByStickerId(fav.sticker.getId());
            if (prop == null) {
                prop = new ChatSticker();
                prop.userID = AccountManager.getCurrentUserId();
                prop.serverId = fav.sticker.getId();
                prop.url = fav.sticker.getPhoto();
                prop.data = fav.sticker;
            }
            prop.favId = fav.id;
            prop.isFav = isFav ? 1 : 0;
            if (fav.created_at > 0) {
                prop.favTime = fav.created_at;
            }
            // The inherited save inserts a new row or updates the found one.
            prop.save();
        }
    }

    /**
     * A null sticker is ignored.
     */
    public static void setStickerSent(StickerDto sticker) {
        if (sticker != null) {
            ChatSticker prop = findByStickerId(sticker.getId());
            if (prop == null) {
                prop = new ChatSticker();
                prop.userID = AccountManager.getCurrentUserId();
                prop.serverId = sticker.getId();
                prop.url = sticker.getPhoto();
                prop.data = sticker;
            }
            // The current time in milliseconds drives the order used by getMySendStickers.
            prop.lastUseTime = System.currentTimeMillis();
            prop.save();
        }
    }

    public static void cancelFavSticker(List<Long> ids) {
        try {
            ActiveAndroid.beginTransaction();
            for (Long id : ids) {
                // Each update only touches the current user's rows carrying that favourite id.
                new Update(ChatSticker.class).set("is_fav=0").where("user_id=? AND fav_id=?", new Object[]{Long.valueOf(AccountManager.getCurrentUserId()), id}).execute();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns null when the current user has no row for this sticker id.
     */
    public static ChatSticker findByStickerId(long stickerId) {
        return (ChatSticker) new Select().from(ChatSticker.class).where(WHERE_ID_SAME, new Object[]{Long.valueOf(AccountManager.getCurrentUserId()), Long.valueOf(stickerId)}).executeSingle();
    }
}
