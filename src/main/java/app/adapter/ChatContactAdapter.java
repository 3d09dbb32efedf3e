/*
 * Feeds a contact list in which fixed entry rows come first and contact rows follow, grouped by
 * the first letter of each contact's sort key. setContacts puts one placeholder contact per fixed
 * entry ahead of the given contacts, so positions line up with itemTypes and getCount covers both
 * kinds. Fixed rows are inflated by type and report clicks to the ItemClickListener with that
 * type. Contact rows show avatar and name and mark the first row of each letter group. Section
 * lookups are cached in sectionPositions, which setContacts clears whenever the data is replaced.
 */
package app.adapter;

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
import com.qualavan.android.widget.DecoratedAvatar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.share.FrescoHelper;
import app.share.LogUtils;

public class ChatContactAdapter extends BaseAdapter implements SectionIndexer {
    public final Context context;
    /**
     * Maps a section code, the upper-cased first character of a sort key, to the first position
     * holding it; getPositionForSection fills it lazily.
     */
    public final HashMap<Integer, Integer> sectionPositions;
    public final List<ChatContact> contacts;
    /**
     * Item types of the fixed rows in order; index i is the type of position i.
     */
    public int[] itemTypes;

    public ChatContactAdapter(Context context) {
        this.context = context;
        sectionPositions = new HashMap<>();
        contacts = new ArrayList<>();
    }

    /**
     * True when position is the first row of its letter group. Example: with sort keys "*", "amy",
     * "Andy", "bob", positions 0, 1 and 3 are starts and 2 is not, because 'a' and 'A' upper-case
     * to the same section.
     */
    public final boolean isSectionStart(int position) {
        int startPos = getPositionForSection(getSectionForPosition(position));
        return position == startPos;
    }

    private void openUserProfile(UserInfo info, View v) {
        UserInfoActivity.launch(context, info.getUserId(), info.username);
    }

    private void handleItemClick(View view, View clickedView) {
        if (listener != null) {
            try {
                // Fixed rows carry their Integer item type as tag, set in getView. A tag of
                // another kind makes the cast throw; the error is logged and the click dropped.
                Integer value = (Integer) view.getTag();
                listener.onItemClick(value);
            } catch (Exception e) {
                {
                    LogUtils.logError("contact", "view getTag error" + e.getMessage());
                }
            }
        }
    }

    /**
     * Inflates a fresh layout for types 0, 1 and 2 whatever view is passed in; for any other type
     * the given view comes back unchanged. The tag is cleared either way so getView can set it.
     */
    public final View createItemView(int itemType, View view, ViewGroup parent) {
        if (itemType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_subscribe_item, null);
        } else if (itemType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_group, null);
        } else if (itemType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contacts, null);
        }
        if (view != null) {
            view.setTag(null);
        }
        return view;
    }

    @Override
    public int getPositionForSection(int sectionToMatch) {
        if (sectionPositions.containsKey(sectionToMatch)) {
            return sectionPositions.get(sectionToMatch);
        }
        for (int i = 0; i < getCount(); i++) {
            char target = contacts.get(i).sort_key.toUpperCase().charAt(0);
            if (target == sectionToMatch) {
                sectionPositions.put(sectionToMatch, i);
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (contacts == null) {
            return 0;
        }
        // Each sort_key must be non-empty, since charAt(0) throws on an empty string; for example,
        // "bob" gives 'B', code 66.
        return (int) contacts.get(position).sort_key.toUpperCase().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section labels are exposed; the two lookup methods work on character codes directly.
        return new Object[0];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Leading rows are fixed entries whose item type is kept as the view tag
        if (itemTypes != null && position < itemTypes.length) {
            int itemType = itemTypes[position];
            View view = createItemView(itemType, convertView, parent);
            view.setTag(itemTypes[position]);
            view.setOnClickListener(v -> handleItemClick(view, v));
            return view;
        }

        ContactViewHolder holder;
        // Fixed rows tag their views with an Integer, so a recycled view is reused only when its
        // tag is a ContactViewHolder; anything else gets a fresh contact layout.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ContactViewHolder) {
            holder = (ContactViewHolder) convertView.getTag();
        } else {
            holder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.compose_contact_cell, null);
            holder.setAvatar(convertView.findViewById(R.id.avatar));
            holder.setNameView(convertView.findViewById(R.id.name));
            holder.setSectionView(convertView.findViewById(R.id.time));
            holder.getSectionView().setVisibility(View.GONE);
            holder.setTimeView(convertView.findViewById(R.id.just_time));
            holder.setDivider(convertView.findViewById(R.id.divider));
            convertView.setTag(holder);
        }

        final ChatContact contact = contacts.get(position);
        final UserInfo user = contact.user;
        if (user != null) {
            FrescoHelper.INSTANCE.loadAvatar(user.avatar, user.getVipCrown(), holder.getAvatar(), 33.0F, false);
            holder.getNameView().setText(user.username);
            holder.getAvatar().setOnClickListener(v -> openUserProfile(user, v));
        }

        // The letter shown is the sort key's first character as stored, not upper-cased.
        if (isSectionStart(position)) {
            holder.getTimeView().setVisibility(View.VISIBLE);
            holder.getTimeView().setText(String.valueOf(contact.sort_key.charAt(0)));
        } else {
            holder.getTimeView().setVisibility(View.GONE);
        }

        // The divider is hidden on the last row and on any row whose next row starts a new group.
        if (position >= getCount() - 1 || isSectionStart(position + 1)) {
            holder.getDivider().setVisibility(View.INVISIBLE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public ChatContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when setContacts changes the number of placeholders.
        return position;
    }

    public ItemClickListener listener;

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole data set, and either argument may be null. Example: two types and three
     * contacts give five rows, with positions 0 and 1 being fixed rows of types[0] and types[1].
     */
    public void setContacts(List<ChatContact> list, int[] types) {
        sectionPositions.clear();

        List<ChatContact> l = new ArrayList<>();
        itemTypes = types;
        if (itemTypes != null && itemTypes.length > 0) {
            // One placeholder contact per fixed entry at the top of the list
            for (int i = 0; i < itemTypes.length; i++) {
                ChatContact contact = new ChatContact();
                contact.sort_key = "*";
                l.add(contact);
            }
        }
        if (list != null) {
            l.addAll(list);
        }
        contacts.clear();
        contacts.addAll(l);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        /**
         * Receives the item type of the clicked fixed row, not its position.
         */
        void onItemClick(int type);
    }

    public static class ContactViewHolder {
        public DecoratedAvatar avatar;
        public TextView nameView;
        public TextView sectionView;
        public TextView timeView;
        public View divider;

        public DecoratedAvatar getAvatar() {
            return avatar;
        }

        public void setAvatar(DecoratedAvatar avatar) {
            this.avatar = avatar;
        }

        public View getDivider() {
            return divider;
        }

        public void setDivider(View divider) {
            this.divider = divider;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public void setTimeView(TextView timeView) {
            this.timeView = timeView;
        }

        public TextView getSectionView() {
            return sectionView;
        }

        public void setSectionView(TextView sectionView) {
            this.sectionView = sectionView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }
}
