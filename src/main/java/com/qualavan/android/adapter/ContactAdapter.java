/*
 * Feeds a sectioned contact list in which an optional run of fixed stick rows comes before the
 * contacts. setContacts prepends one placeholder entry with sort key "*" for each stick id, so
 * positions below the stick count render as stick views and the rest as contact rows. Sections are
 * keyed by the upper-cased first character of each sort key, and the first position of each
 * section shows a letter header. The first position of each section is cached, and the cache is
 * cleared whenever the list changes.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.widget.DecoratedAvatar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Avatar size handed to ViewUtils for each contact row.
     */
    public static final int AVATAR_IMAGE_WIDTH = 33;

    private OnStickClickListener mListener;
    private final Context mContext;
    private final List<ChatContact> mContacts;
    /**
     * Maps a section key to the first position in that section; getPositionForSection fills it
     * lazily.
     */
    private final HashMap<Integer, Integer> mSectionPosMap;
    /**
     * Stick type codes in display order, so index i gives the type of position i.
     */
    private int[] mStickIds;

    public interface OnStickClickListener {
        void onClick(int stickType);
    }

    public ContactAdapter(Context context) {
        mContext = context;
        mSectionPosMap = new HashMap<Integer, Integer>();
        mContacts = new ArrayList<ChatContact>();
    }
    public void setStickClickListener(OnStickClickListener listener) {
        mListener = listener;
    }
    @Override
    public int getCount() {
        return mContacts != null ? mContacts.size() : 0;
    }

    @Override
    public ChatContact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stick rows occupy positions 0 to length-1, matching the placeholders setContacts puts
        // first. For example, stickIds {0, 2} make position 0 the search row and position 1 the
        // mobile contacts row.
        if (mStickIds != null && position < mStickIds.length) {
            final int stickType = mStickIds[position];
            final View stickView = getStickView(stickType, convertView, parent);
            // The Integer tag carries the type to the click handler. When this view is later
            // recycled, the tag also keeps it from being taken for a contact row, because the
            // check below accepts only a ViewHolder tag.
            stickView.setTag(mStickIds[position]);
            stickView.setOnClickListener(view -> {
                if (mListener != null) {
                    try {
                        // Reads the type back from the tag; a failed cast is logged rather than
                        // thrown.
                        int stickType1 = (int) stickView.getTag();
                        mListener.onClick(stickType1);
                    } catch (Exception e) {
                        LogUtils.e("contact", "view getTag error" + e.getMessage());
                    }
                }
            });
            return stickView;
        }
        ViewHolder holder;
        // A recycled view may come from a stick row with an Integer tag, so only a ViewHolder tag
        // is reused; otherwise a new contact row is inflated.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_listview_item, null);
            holder.mAvatar = (DecoratedAvatar) convertView.findViewById(R.id.contactAvatar);
            holder.mUserNameTv = (TextView) convertView.findViewById(R.id.contact_name);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.time);
            holder.mTimeTv.setVisibility(View.GONE);
            holder.mSortKeyTv = (TextView) convertView.findViewById(R.id.contact_sort_key);
            holder.mDivideView = convertView.findViewById(R.id.bottom_divide_line);
            convertView.setTag(holder);
        }
        ChatContact contact = mContacts.get(position);
        final UserInfo user = contact.user;
        if (user != null) {
            ViewUtils.INSTANCE.configUserAvatar(user.avatar, user.getVipCrown(),
                    holder.mAvatar, AVATAR_IMAGE_WIDTH,false);
            holder.mUserNameTv.setText(user.username);
            // Tapping the avatar opens the profile of the user bound to this row.
            holder.mAvatar.setOnClickListener(view -> UserInfoActivity.startActivity(mContext, user.getUserId(), user.username));
        }
        // Example: sort keys "Alice", "adam" and "Bob" at positions 2 to 4, after two stick rows.
        // Positions 2 and 3 share section 'A', whose first position is 2, so only position 2 shows
        // a header, holding the raw first character 'A'. Position 4 starts section 'B' and shows
        // "B".
        if (isShowSortKey(position)) {
            holder.mSortKeyTv.setVisibility(View.VISIBLE);
            holder.mSortKeyTv.setText(String.valueOf(contact.sort_key.charAt(0)));
        } else {
            holder.mSortKeyTv.setVisibility(View.GONE);
        }
        // the divider is hidden on the last item of each section
        int visible = View.INVISIBLE;
        // Continuing the example: position 2 shows its divider because position 3 is in the same
        // section. Position 3 hides it because position 4 opens section 'B'. The final row fails
        // the bounds test and also hides it.
        if (position < getCount() -1 && !isShowSortKey(position + 1)) {
            visible = View.VISIBLE;
        }
        holder.mDivideView.setVisibility(visible);
        return convertView;
    }

    // 0: search, 1: local avatar, 2: mobile contacts
    private View getStickView(int stickType, View convertView, ViewGroup parent) {
        // For any other code the recycled view passed in is returned, with its tag cleared when it
        // is non-null.
        if (stickType == 0) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_search_item, null);
        } else if (stickType == 1) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_loacl_avatar_item, null);
        } else if (stickType == 2) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mobile_contacts, null);
        }
        if (convertView != null) {
            convertView.setTag(null);
        }
        return convertView;
    }

    private boolean isShowSortKey(int position) {
        // True only when position is the first index of its own section, looked up through the
        // cache.
        return position == getPositionForSection(getSectionForPosition(position));
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array, so no section labels are offered to the list.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {

        // The section index here is a character code, for example 65 for 'A'.
        if (mSectionPosMap.containsKey(sectionIndex)){
            return mSectionPosMap.get(sectionIndex);
        }
        // On a cache miss this scans linearly and stores the first match, so later calls for the
        // same section are a map lookup. It returns -1 when no sort key starts with that letter.
        for (int index = 0; index < getCount(); index++) {
            // Compares the upper-cased first character, as getSectionForPosition does, so a
            // lowercase key falls in the same section as its uppercase letter.
            if (mContacts.get(index).sort_key.toUpperCase().charAt(0) == sectionIndex) {
                mSectionPosMap.put(sectionIndex, index);
                return index;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The stick placeholders all have key "*", so they form one section of their own, keyed by
        // '*'.
        return mContacts != null ? mContacts.get(position).sort_key.toUpperCase().charAt(0) : 0;
    }

    public void setContacts(List<ChatContact> contacts,int[] stickIds) {
        // Cached first positions would be stale once the list is rebuilt, so the map is emptied
        // first.
        mSectionPosMap.clear();
        List<ChatContact> totalContacts = new ArrayList<ChatContact>();
        this.mStickIds = stickIds;

        // placeholder entries for the stick items
        if (mStickIds != null && mStickIds.length > 0) {
            // One placeholder per stick id shifts every contact down by the stick count, which
            // keeps list positions aligned with the mStickIds check in getView.
            for (int i = 0; i < mStickIds.length; i++) {
                ChatContact chatContact = new ChatContact();
                chatContact.sort_key = "*";
                totalContacts.add(chatContact);
            }
        }
        if (contacts != null) {
            totalContacts.addAll(contacts);
        }
        // mContacts is final, so its contents are replaced in place instead of the field being
        // reassigned.
        mContacts.clear();
        mContacts.addAll(totalContacts);
        notifyDataSetChanged();
    }

    public void remove(ChatContact contact) {
        if (mContacts != null) {
            mContacts.remove(contact);
            // Removing an entry shifts later positions, so the cached section starts are dropped.
            mSectionPosMap.clear();
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        private DecoratedAvatar mAvatar;
        private TextView mUserNameTv;
        private TextView mSortKeyTv;
        private View mDivideView;
        private TextView mTimeTv;
    }

    /**
     * Same as the one-argument constructor, with the stick click listener set at once.
     */
    public ContactAdapter(Context context, OnStickClickListener listener) {
        this(context);
        setStickClickListener(listener);
    }

    /** The contacts alone, without stick placeholders. */
    public void setContacts(List<ChatContact> contacts) {
        setContacts(contacts, null);
    }

    /**
     * Same as setContacts(contacts): the null stick ids also clear any earlier stick rows.
     */
    public void setData(List<ChatContact> contacts) {
        setContacts(contacts, null);
    }
}
