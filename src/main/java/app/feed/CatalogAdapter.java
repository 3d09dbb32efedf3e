/*
 * Shows a chat conversation list in a RecyclerView, with pinned catalogs first and all others
 * after them. setItems splits the incoming list by isTop into two lists, and getCatalog maps an
 * adapter position across both in that order, so every position-based method reads the same
 * combined view. Each CatalogViewHolder fills its row in bind from the catalog plus a user record
 * that UserInfoCache loads asynchronously. Its click handlers look the catalog up again by the
 * current adapter position, then open a chat, a profile or the notice screen, or call the
 * long-click listener.
 */
package app.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;

import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.NoticeActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.im.bean.IChatCatalog;
import com.qualavan.latest.util.DraftManager;

import java.util.ArrayList;
import java.util.List;

import app.cache.UserInfoCache;
import app.share.FrescoHelper;
import app.share.GsonUtil;
import app.share.LogUtils;
import identity.IdentityChecker;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "b";

    /**
     * Receives the long-pressed position and catalog, and is only called when both the listener
     * and the catalog are non-null.
     */
    public interface OnCatalogLongClickListener {
        void onCatalogLongClick(int position, IChatCatalog catalog);
    }

    public final Context context;
    /**
     * Pinned catalogs fill positions 0 to size-1 and the others follow; both lists are rebuilt
     * together in setItems, which notifies afterwards.
     */
    public final List<IChatCatalog> topCatalogs = new ArrayList<>();
    public final List<IChatCatalog> otherCatalogs = new ArrayList<>();
    /**
     * Optional; long presses are still consumed while it is null.
     */
    public OnCatalogLongClickListener listener;

    public CatalogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions past the pinned list are shifted into the second list: with 2 pinned and 3 other
     * catalogs, position 3 becomes 3-2=1 and returns otherCatalogs[1], while position 5 becomes 3,
     * falls off the end and returns null.
     */
    public IChatCatalog getCatalog(int position) {
        if (position < topCatalogs.size()) {
            return topCatalogs.get(position);
        }
        position -= topCatalogs.size();
        if (position < otherCatalogs.size()) {
            return otherCatalogs.get(position);
        }
        return null;
    }

    /**
     * Rebuilds both lists from scratch and keeps the input order within each group; a null list
     * just empties the adapter. A full notify is used because rows can move between the two
     * groups.
     */
    public void setItems(List<IChatCatalog> items) {
        LogUtils.logDebug(TAG, "setItems");
        topCatalogs.clear();
        otherCatalogs.clear();
        if (items != null) {
            for (IChatCatalog catalog : items) {
                if (catalog.isTop()) {
                    topCatalogs.add(catalog);
                } else {
                    otherCatalogs.add(catalog);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The sum of both groups, matching the range that getCatalog resolves.
        return topCatalogs.size() + otherCatalogs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CatalogViewHolder) holder).bind(getCatalog(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder type, which the cast in onBindViewHolder
        // relies on.
        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.catalog_listview_item, parent, false));
    }

    /**
     * The catalog must already be gone from topCatalogs or otherCatalogs, because getItemCount is
     * read from their sizes and has to drop by one to match this notification.
     */
    public void onItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void setOnCatalogLongClickListener(OnCatalogLongClickListener listener) {
        this.listener = listener;
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        public DecoratedAvatar avatar;
        public TextView nameView;
        public TextView messageView;
        public TextView statusView;
        public TextView timeView;
        public TextView badgeView;
        public TextView verifiedView;
        public View container;
        public View divider;
        public View topDivider;

        /**
         * Set by bind. The click handlers read the adapter position instead, since this one goes
         * stale once a row above is removed.
         */
        public int position;
        /**
         * User ID of the bound catalog, or -1 when the catalog is null or its ID is not a number;
         * the async user callback compares against it to drop results meant for a row that has
         * since been rebound.
         */
        public long userId;


        public CatalogViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.user_name);
            messageView = itemView.findViewById(R.id.simple_desc);
            statusView = itemView.findViewById(R.id.sended_status);
            timeView = itemView.findViewById(R.id.time);
            badgeView = itemView.findViewById(R.id.badge);
            verifiedView = itemView.findViewById(R.id.user_official);
            divider = itemView.findViewById(R.id.divider);
            topDivider = itemView.findViewById(R.id.top_divider);


            avatar = (DecoratedAvatar)itemView.findViewById(R.id.user_avartar);
            avatar.setOnClickListener(v -> onAvatarClick(v));


            View contentView = itemView.findViewById(R.id.viewcontent);
            contentView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getCatalog can return null here, and then no chat is opened.
                            int pos = getAdapterPosition();
                            // NO_POSITION is reported while the row is being removed or is not yet
                            // laid out, and the click is then ignored.
                            if (pos == RecyclerView.NO_POSITION) return;
                            IChatCatalog contact = getCatalog(pos);
                            if (contact == null) return;
                            ChatMsgActivity.startChatForCatalog(context, contact);
                        }
                    }
            );

            // The avatar and the content area share this listener, so a long press on either
            // reports the same catalog.
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getAdapterPosition();
                    IChatCatalog catalog = pos == RecyclerView.NO_POSITION ? null : getCatalog(pos);
                    if (listener != null && catalog != null) {
                        listener.onCatalogLongClick(pos, catalog);
                    }
                    // Returns true even when nothing was called, so the press never falls through
                    // to a click.
                    return true;
                }
            };
            avatar.setOnLongClickListener(longClickListener);
            contentView.setOnLongClickListener(longClickListener);
        }

        /**
         * Reads only the cached user; if the user is not cached, nothing opens and no load is
         * started here. Notice users open NoticeActivity and everyone else opens their profile.
         */
        private void onAvatarClick(View view) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            final IChatCatalog catalog = getCatalog(pos);
            if (catalog == null) return;
            UserInfo info = UserInfoCache.getInstance().getUserById(catalog.getUserID());
            if (info != null) {

                if (IdentityChecker.isNoticeUser(info.getUserId())) {
                    Intent intent = new Intent(context, NoticeActivity.class);
                    context.startActivity(intent);
                } else {
                    UserInfoActivity.launch(context, Long.parseLong(
                            String.valueOf(info.getUserId())), info.username);
                }
            }
        }

        /**
         * Paints the avatar, verified mark and styled name from a loaded user, using empty avatar
         * URL and name when info is null. Only the first verified identity is shown; without one
         * the mark is hidden.
         */
        public final void applyUserInfo(UserInfo info) {

            String avatarUrl = "";
            String userName = "";
            if (info != null) {
                avatarUrl = info.getAvatar();
                userName = info.getUsername();
            }

            if (info != null && info.hasIdentity()) {
                FrescoHelper.helper.loadVerifiedIdentity(info.meta.verified_identities.get(0), verifiedView);
            } else {
                verifiedView.setVisibility(View.GONE);
            }

            FrescoHelper.helper.loadAvatar(
                    avatarUrl, info.getVipCrown(), avatar, 50.0F, false);

            nameView.setText(userName);
            FrescoHelper.helper.applyNameStyle(info, nameView, true);
        }

        /**
         * A null catalog, meaning a position beyond both lists, hides the whole row and resets
         * userId, so a late user callback for the previous catalog is ignored.
         */
        public final void bind(final IChatCatalog catalog, final int position) {
            this.position = position;
            if (catalog == null) {
                userId = -1;
                container.setVisibility(View.GONE);
                return;
            }
            container.setVisibility(View.VISIBLE);
            try {
                userId = Long.parseLong(catalog.getUserID());
            } catch (Exception e) {
                userId = -1;
            }
            // The load can finish after this holder has been recycled for another catalog, so the
            // callback paints only if the holder still carries the same userId.
            UserInfoCache.getInstance().getOrLoadUser(userId, new HttpAPI.Listener<UserInfo>() {
                @Override
                public void onSuccess(UserInfo info, String msg) {
                    if (CatalogViewHolder.this.userId == info.getUserId()) {
                        applyUserInfo(info);
                    }
                }
            });
            // Hidden by default; the branches below show it only for a draft or for the state of
            // an outgoing message.
            statusView.setVisibility(View.GONE);

            // The draft lookup takes the ID cast to int, and a non-empty draft takes priority over
            // the last message.
            String draft = DraftManager.INSTANCE.getDraft((int) userId);
            ChatMessageEntity msg = catalog.getMsg();
            if (StringUtils.isNotEmpty(draft)) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(context.getString(R.string.catalog_status_draft));
                statusView.setTextColor(context.getResources().getColor(R.color.red));
                messageView.setText(draft);
            } else if (catalog.getUserID().equalsIgnoreCase("177")) {
                LogUtils.logDebug(TAG, "voter");
                messageView.setText(context.getResources().getString(R.string.catalog_voter_message));
            } else if (!StringUtils.isNotEmpty(catalog.getMsgContent()) || msg == null || msg.isDeleted()) {
                LogUtils.logDebug(TAG, "draft== null lastest == null");
                messageView.setText("");
                statusView.setText("");
                LogUtils.logDebug(TAG, String.format("contact:%s", GsonUtil.getGson().toJson(catalog)));
            } else {
                statusView.setVisibility(View.VISIBLE);
                // Status 2 shows the failed label in gray and 1 shows the sending label in red;
                // any other status hides the label with INVISIBLE rather than GONE, so the view
                // keeps its space in the layout.
                if (2 == msg.status) {
                    statusView.setText(context.getString(R.string.catalog_status_failed));
                    statusView.setTextColor(context.getResources().getColor(R.color.gray));
                } else if (1 == msg.status) {
                    statusView.setText(context.getString(R.string.catalog_status_sending));
                    statusView.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    statusView.setText("");
                    statusView.setVisibility(View.INVISIBLE);
                }
                messageView.setText(catalog.getMsgContent());
            }

            // A timestamp of 0 or less shows no time.
            timeView.setText(catalog.timestamp() > 0 ?
                    StringUtils.formatTime(context, catalog.timestamp()) : "");

            int badge = catalog.getBadge();
            LogUtils.logDebug(TAG,
                    String.format("updateView: pos:%d , badge:%d", position, badge));
            // Only zero hides the badge; any other number, negative ones included, is shown as
            // text.
            if (badge == 0) badgeView.setVisibility(View.GONE);
            else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(badge));
            }

            if (position == getItemCount() - 1) divider.setVisibility(View.GONE);
            else divider.setVisibility(View.VISIBLE);

            final int top_size = topCatalogs.size();
            // With 2 pinned catalogs the top divider shows at position 0 and at position 2, the
            // first unpinned row; with none pinned, both tests reduce to position 0.
            if (position == 0 || position == topCatalogs.size()) {
                topDivider.setVisibility(View.VISIBLE);
            } else {
                topDivider.setVisibility(View.GONE);
            }
            // With 2 pinned catalogs the divider is hidden at position 1, the last pinned row, and
            // shown at every other position.
            if (position == top_size - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

        }
    }
}
