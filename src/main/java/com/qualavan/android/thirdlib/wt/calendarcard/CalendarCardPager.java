/*
 * A ViewPager whose adapter maps each page index to a month: the last index, MONTH_COUNT - 1, is
 * the current month. The pager starts on that page, and the navigation methods move one page
 * within 0..MONTH_COUNT - 1. The adapter creates a fresh CalendarCard for each page. It stores the
 * click listener and subtitle so that cards created later get them too. It also keeps the live
 * cards in a list so that changing either setting updates every card on screen.
 */
package com.qualavan.android.thirdlib.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import calendar.CellClickListener;

/**
 * Pages through month calendar cards: the last page is the current month, earlier pages go back
 * one month each.
 */
public class CalendarCardPager extends ViewPager {

    /** Number of months that can be paged through; the current month is the last page. */
    private static final int MONTH_COUNT = 1200;

    private CardPagerAdapter mCardPagerAdapter;

    public CalendarCardPager(Context context) {
        this(context, null);
    }

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCardPagerAdapter = new CardPagerAdapter(context);
        setAdapter(mCardPagerAdapter);
        // Opens on the current month without animation.
        setCurrentItem(MONTH_COUNT - 1, false);
    }

    public CardPagerAdapter getCardPagerAdapter() {
        return mCardPagerAdapter;
    }

    public void setOnCellItemClick(CellClickListener listener) {
        mCardPagerAdapter.setOnCellItemClick(listener);
    }

    /** The subtitle of every month card. */
    public void setCardSubtitle(String subtitle) {
        mCardPagerAdapter.setSubtitle(subtitle);
    }

    /** Back to the current month. */
    public void back() {
        // Animates back to the last page, which is the current month.
        setCurrentItem(MONTH_COUNT - 1, true);
    }

    public void showNextMonth() {
        // Stays put on the last page instead of paging past the end.
        if (getCurrentItem() < MONTH_COUNT - 1) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void showPreviousMonth() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    /** Builds the card of each month. */
    public static class CardPagerAdapter extends PagerAdapter {

        private final Context mContext;
        /**
         * Kept so cards built later in instantiateItem get the same listener; a null listener is
         * passed on as it is.
         */
        private CellClickListener mOnCellItemClick;
        private String mSubtitle;
        /**
         * Set by setPrimaryItem; stays null until the pager first shows a page.
         */
        private CalendarCard mCurrentCard;
        /**
         * Cards currently attached to the pager. It is filled in instantiateItem and emptied in
         * destroyItem, so the setters reach only live cards.
         */
        private final java.util.ArrayList<CalendarCard> mCards = new java.util.ArrayList<CalendarCard>();

        public CardPagerAdapter(Context context) {
            mContext = context;
        }

        public void setOnCellItemClick(CellClickListener listener) {
            mOnCellItemClick = listener;
            for (CalendarCard card : mCards) {
                card.setOnCellItemClick(listener);
            }
        }

        public void setSubtitle(String subtitle) {
            mSubtitle = subtitle;
            for (CalendarCard card : mCards) {
                card.setSubTitle(subtitle);
            }
        }

        /** The card of the page shown. */
        public CalendarCard getCurrentCard() {
            return mCurrentCard;
        }

        @Override
        public int getCount() {
            return MONTH_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CalendarCard card = new CalendarCard(mContext);
            Calendar date = Calendar.getInstance();
            // Moving to day 1 first makes every card's date the first of its month. The add then
            // shifts back by the page's distance from the last page. For example, position
            // MONTH_COUNT - 3 gives two months before the current one.
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.add(Calendar.MONTH, position - (MONTH_COUNT - 1));
            card.setDateDisplay(date);
            card.setOnCellItemClick(mOnCellItemClick);
            if (mSubtitle != null) {
                card.setSubTitle(mSubtitle);
            }
            card.refresh();
            container.addView(card);
            mCards.add(card);
            return card;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentCard = (CalendarCard) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the card here keeps later setter loops from touching cards that are no
            // longer shown.
            mCards.remove(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the card view itself, so identity is enough.
            return view == object;
        }
    }
}
