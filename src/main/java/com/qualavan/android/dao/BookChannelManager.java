/*
 * Stores the current user's channel subscriptions as BookChannel rows through the greenDAO session
 * held by GreenDaoManager, and reads them back as ChannelBookDto objects. Each row keeps the full
 * DTO as Gson JSON in its data column, plus a few copied columns (channel id, name, cate, top
 * time, last-modified time, search key) used for filtering and sorting. Every write goes through
 * convert, which fills an existing row or a new one. Every lookup except hasBookChannel filters by
 * AccountManager.getCurrentUserId(), so rows of different users live side by side in one table.
 */
package com.qualavan.android.dao;

import com.qualavan.android.bean.ChannelBookDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSectionDto;
import com.qualavan.android.dao.entity.BookChannel;
import com.qualavan.android.dao.entity.BookChannelDao;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.share.AccountManager;
import app.share.GsonUtil;
import app.share.Logger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BookChannelManager {

    private static final String TAG = "BookChannelManager";

    private static List<ChannelBookDto> bookChannelFilterList;

    /**
     * Reuses the stored row for this id when there is one, so save updates it in place instead of
     * adding a second row for the same channel.
     */
    public static void addChannel(ChannelBookDto book) {
        Logger.logDebug(TAG, "add book channel " + book.getId());
        BookChannel t = convert(book, getBookChannel(book.getId()));
        GreenDaoManager.getsDaoSession().getBookChannelDao().save(t);
    }

    /**
     * 表示book了，insert到数据库里
     *
     * @param _channelasd ChannelDetailDto
     */
    public static void bookChannel(ChannelDetailDto _channelasd) {
        long bookId = _channelasd.getId();
        ChannelBookDto channelBookDto = new ChannelBookDto();
        // Builds a minimal DTO from the detail so the stored JSON has the same shape as
        // subscriptions that come from a channel list.
        ChannelSectionDto dto = new ChannelSectionDto(_channelasd.verify);
        dto.setId(bookId);
        dto.setCate(_channelasd.getCate() + "");
        dto.setIcon(_channelasd.getIcon());
        dto.setName(_channelasd.getName());
        channelBookDto.setChannel(dto);

        channelBookDto.setTouch_time("0");// 未置顶
        channelBookDto.setId(bookId);
        BookChannel t = convert(channelBookDto, getBookChannel(_channelasd.getId()));
        // insertOrReplace writes the converted row whether it was found or newly made; a found row
        // keeps its key, so it is replaced rather than duplicated.
        GreenDaoManager.getsDaoSession().getBookChannelDao().insertOrReplace(t);
    }

    /**
     * Merges book into oldChannelBookDto, or into a new row bound to the current user when it is
     * null. A null book leaves the row unchanged, and a new row then has only its user id set.
     */
    private static BookChannel convert(ChannelBookDto book, BookChannel oldChannelBookDto) {
        BookChannel result = oldChannelBookDto;
        if (result == null) {
            result = new BookChannel();

            result.setUserId(AccountManager.getCurrentUserId());
        }

        if (book != null) {
            result.setData(GsonUtil.getPlainGson().toJson(book));
            result.setBadge(book.getBadge());
            // When a nested channel is present, the nested channel's id overrides this value at
            // the lines below.
            result.setChannelId(book.getId());
            result.setTopTime(book.getTouch_time());
            result.setLastModifyAt(book.last_modified_at);

            if (book.getChannel() != null) {
                result.setAuthor(book.getChannel().getAuthor());
                // Integer.valueOf throws NumberFormatException if cate is not numeric; bookChannel
                // always passes a numeric string made from an int.
                result.setCate(Integer.valueOf(book.getChannel().getCate()));
                result.setName(book.getChannel().getName());

                result.setChannelId(book.getChannel().getId());
            }
            // The search key is derived from the name only once, so a later rename keeps the old
            // key.
            if (StringUtils.isEmpty(result.getSearchKey())) {
                result.setSearchKey(StringUtils.toSearchKey(result.getName()));
            }
        }
        return result;
    }

    /**
     * Returns the first row matching the current user and channel id, or null; getOneChannel gives
     * the same result.
     */
    private static BookChannel getBookChannel(long channelId) {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();

        WhereCondition idCondition = builder.and(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.ChannelId.eq(channelId));
        builder.where(idCondition);
        List<BookChannel> channelBooks = builder.list();
        BookChannel channelBook = null;
        if (channelBooks != null && channelBooks.size() > 0) {
            channelBook = channelBooks.get(0);
        }
        return channelBook;
    }

    /**
     * ge(0) keeps both unpinned (top time 0) and pinned rows, unlike getTopBookChannel, which uses
     * gt(0); the result is newest-modified first.
     */
    public static List<ChannelBookDto> getBookChannelFilterList() {
        return getConditionChannels(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.TopTime.ge(0));
    }

    //获取到所有BookChannel
    public static List<BookChannel> getBookChannelList() {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        // Sorts by the plain search key; see getOneCateChannelListOrderBySearchKey for the order
        // that moves non-letter keys last.
        builder.where(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()))
                .orderAsc(BookChannelDao.Properties.SearchKey);
        return builder.list();
    }

    /**
     * Returns null when the current user has no row for this channel.
     */
    public static ChannelBookDto getByChannelId(long channelId) {
        BookChannel bookChannel = getOneChannel(channelId);
        ChannelBookDto c = null;
        if (bookChannel != null) {
            c = GsonUtil.getPlainGson().fromJson(bookChannel.getData(), ChannelBookDto.class);
        }
        return c;
    }

    //获取到所有ChannelBookDto
    public static List<ChannelBookDto> getChannelList() {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        builder.where(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()));
        List<BookChannel> channelBooks = builder.list();
        // Each row's stored JSON is parsed back, so changes made only to the copied columns do not
        // appear in the result.
        List<ChannelBookDto> list = new ArrayList<>(channelBooks.size());
        if (channelBooks.size() > 0) {
            for (BookChannel dt : channelBooks) {
                ChannelBookDto c = GsonUtil.getPlainGson().fromJson(dt.getData(), ChannelBookDto.class);
                list.add(c);
            }
        }
        return list;
    }

    /**
     * With a null cond, condMore is ignored too and rows of every user are returned. Results are
     * always sorted newest lastModifyAt first.
     */
    public static List<ChannelBookDto> getConditionChannels(WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        if (cond != null) {
            builder.where(cond, condMore);
        }
        List<BookChannel> channelBooks = builder.orderDesc(BookChannelDao.Properties.LastModifyAt).list();
        List<ChannelBookDto> list = new ArrayList<>(channelBooks.size());
        if (channelBooks.size() > 0) {
            for (BookChannel dt : channelBooks) {
                ChannelBookDto c = GsonUtil.getPlainGson().fromJson(dt.getData(), ChannelBookDto.class);
                list.add(c);
            }
        }
        return list;
    }

    /**
     * eg:如果要取published
     *
     * @param cate  取cate=0的
     * @param limit 取几个
     * @param order 排序字段名
     * @param asc   取左（前）还是右（后）
     * @return List<BookChannel>
     */
    public static List<BookChannel> getOneCateChannelList(int cate, int limit, Property order, boolean asc) {
        // Only rows of the current user with this cate are returned, sorted on the given property.
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        WhereCondition idCondition = builder.and(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.Cate.eq(cate));
        builder.where(idCondition);
        if (asc) {
            builder.orderAsc(order);
        } else {
            builder.orderDesc(order);
        }
        // A limit of zero or less returns every matching row.
        if (limit > 0) {
            builder.limit(limit);
        }
        return builder.list();
    }

    /**
     * eg:如果要取published
     *
     * @param cate  取cate=0的
     * @param limit 取几个
     * @return List<BookChannel>
     */
    public static List<BookChannel> getOneCateChannelListOrderBySearchKey(int cate, int limit) {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        WhereCondition idCondition = builder.and(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.Cate.eq(cate));
        builder.where(idCondition);
        // Keys below 'A' sort after letter keys; see GreenDaoManager.getSearchKeyOrderByRaw.
        builder.orderRaw(GreenDaoManager.getSearchKeyOrderByRaw(BookChannelDao.Properties.SearchKey.columnName, true));
        if (limit > 0) {
            builder.limit(limit);
        }
        return builder.list();
    }

    private static BookChannel getOneChannel(long channelId) {
        QueryBuilder<BookChannel> builder =
                GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder();
        builder.where(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.ChannelId.eq(channelId));
        List<BookChannel> list = builder.list();
        BookChannel result = null;
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Pinned channels only, since unpinned rows store a top time of 0.
     */
    public static List<ChannelBookDto> getTopBookChannel() {
        return getConditionChannels(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.TopTime.gt(0));
    }

    /**
     * Counts every row in the table, with no user filter.
     */
    public static boolean hasBookChannel() {
        return GreenDaoManager.getsDaoSession().getBookChannelDao().queryBuilder().count() > 0;
    }

    /**
     * Deletes only the first matching row of the current user; an unknown id does nothing.
     */
    public static void removeByChannelId(long channelId) {
        BookChannel bookChannel = getOneChannel(channelId);
        if (bookChannel != null) {
            GreenDaoManager.getsDaoSession().getBookChannelDao().delete(bookChannel);
        }
    }

    //在数据库里找到同channelId的bookChannel更新
    public static void setChannelList(List<ChannelBookDto> list) {
        updateBookChannels2Db(list);
    }

    /**
     * Updates an existing row only; a null book, a channel id of zero or less, or no stored row
     * leaves the database unchanged.
     */
    private static void updateBookChannels2Db(ChannelBookDto book) {
        if (book == null || book.getChannelId() <= 0) {
            return;
        }
        AbstractDao bookDao = GreenDaoManager.getsDaoSession().getBookChannelDao();
        QueryBuilder<BookChannel> builder =
                bookDao.queryBuilder();
        builder.where(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()),
                BookChannelDao.Properties.ChannelId.eq(book.getChannelId()));
        List<BookChannel> channelDaoList = builder.list();
        if (channelDaoList != null && channelDaoList.size() > 0) {
            BookChannel bookChannel = convert(book, channelDaoList.get(0));
            bookDao.update(bookChannel);
        }
    }

    /**
     * Single-DTO overload; it only updates a channel that is already stored.
     */
    public static void setChannelList(ChannelBookDto list) {
        updateBookChannels2Db(list);
    }

    /**
     * Makes the current user's rows match list exactly. For example, with stored channels 1, 2 and
     * 3 and a list of 2 and 4, row 2 is updated, 4 is added, and 1 and 3 are deleted. A null or
     * empty list changes nothing.
     */
    private static void updateBookChannels2Db(List<ChannelBookDto> list) {
        AbstractDao bookDao = GreenDaoManager.getsDaoSession().getBookChannelDao();
        if (list != null && list.size() > 0) {
            QueryBuilder<BookChannel> builder =
                    bookDao.queryBuilder();
            builder.where(BookChannelDao.Properties.UserId.eq(AccountManager.getCurrentUserId()));
            List<BookChannel> channelDaoList = builder.list();
            List<BookChannel> bookChannelList = new ArrayList<>(list.size());
            for (ChannelBookDto channelBook : list) {
                BookChannel channelBookChannel = null;
                for (int i = 0; i < channelDaoList.size(); i++) {
                    // A matched row is taken out of channelDaoList, so at the end that list holds
                    // only rows missing from the input, and a repeated id in the input finds no
                    // second match.
                    if (channelDaoList.get(i).getChannelId() == channelBook.getChannelId()) {
                        channelBookChannel = channelDaoList.get(i);
                        channelDaoList.remove(i);

                        break;
                    }
                }
                channelBookChannel = convert(channelBook, channelBookChannel);

                bookChannelList.add(channelBookChannel);
            }
            //删除当前用户未匹配的旧数据,再插入
            bookDao.deleteInTx(channelDaoList);
            try {
                bookDao.insertOrReplaceInTx(bookChannelList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * True when the current user has a stored row for this channel id.
     */
    public static boolean isChannelBook(long channel_id) {
        return getBookChannel(channel_id) != null;
    }
}
