/*
 * Shows a list whose first rows are pending post drafts and whose remaining rows are sense items
 * drawn by itemsGroup creators, with an empty-state row as fallback. getView either binds a draft
 * or subtracts the draft count and binds a sense item. For a sense item it records the id in
 * loadedKeys and, when the view carries an activated-item tag, records its ListView position in
 * positionMap. Draft rows pass delete and retry clicks to SendDraftService as handler messages,
 * and sendShownItems later sends the collected loadedKeys the same way. positionMap is filled only
 * while a listView is set, because the header count comes from it.
 */
package app.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.ImageLoaderHolder;
import app.share.ImageUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.widget.DraftProgressBar;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;

import java.util.HashMap;

public class DraftListAdapter extends ChannelInfoBaseAdapter {

    /**
     * Child views of a draft row, kept in the row's tag so a recycled draft view is rebound
     * without lookups.
     */
    public static class DraftViewHolder2 {
        public FrameLayout container;
        public ImageView previewImage;
        public NetworkImageView previewNetworkImage;
        public View deleteButton;
        public TextView statusText;
        public TextView titleText;
        public View errorLayout;
        public TextView failedText;
        public View retryButton;
        public DraftProgressBar progressBar;
    }

    /**
     * Maps activated items to the ListView position they were last bound at. This class only adds
     * or overwrites entries.
     */
    public HashMap<ItemsProvider.ActivetedListItem, Integer> positionMap = new HashMap<>();
    public int selectedPosition = -1;
    public View emptyView = null;
    /**
     * Field initializers run after the superclass constructor, so the inflater is built from
     * whatever context the superclass has set by then.
     */
    public LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Gives the empty-state description for a ChannelInfoActivity host; it is null when the
     * four-argument constructor is used.
     */
    public ChannelDetailTabContentDto tabContent;

    /**
     * Passes a null tab content, so empty rows fall back to the default empty text.
     */
    public DraftListAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channel, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts http) {
        this(owner, channel, musicWidgetView, http, null);
    }
    
    @Override
    public int getItemPosition(ItemsProvider.ActivetedListItem item){
    	// Returns -1 for items that have not been bound through getView while a listView was set.
    	if(positionMap != null && positionMap.containsKey(item)){
    		return positionMap.get(item);
    	}
    	return -1;
    }

    /**
     * Expects a valid index into postDrafts; getView only calls it with such positions.
     */
    public View bindDraftView(final int position, View convertView, ViewGroup parent) {
        DraftViewHolder2 holder;
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof DraftViewHolder2) {
            holder = (DraftViewHolder2) convertView.getTag();
        } else {
            // Inflated with no parent, so the layout root's XML layout parameters are not applied.
            convertView = inflater.inflate(R.layout.list_item_draft, null);
            holder = new DraftViewHolder2();
            holder.container = (FrameLayout) convertView.findViewById(R.id.preview_image_container);
            holder.previewImage = (ImageView) convertView.findViewById(R.id.preview_image);
            holder.previewNetworkImage = (NetworkImageView) convertView.findViewById(R.id.preview_network_image);
            holder.deleteButton = convertView.findViewById(R.id.cancel_button);
            holder.statusText = (TextView) convertView.findViewById(R.id.progress_text);
            holder.failedText = (TextView) convertView.findViewById(R.id.progress_fail_text);
            holder.retryButton = convertView.findViewById(R.id.retry_button);
            holder.titleText = (TextView) convertView.findViewById(R.id.preview_title);
            holder.errorLayout = convertView.findViewById(R.id.error_layout);
            holder.progressBar = (DraftProgressBar) convertView.findViewById(R.id.draft_progress_bar);
            convertView.setTag(holder);
        }
        final PostDraftBean draft = postDrafts.get(position);
        // Starts the progress bar for this draft's random id and the channel category, or -1 when
        // there is no channel detail. This also runs for failed drafts, before the failed branch
        // hides the bar.
        holder.progressBar.start(draft.random_id, channelDetail != null ? channelDetail.getCate() : -1);
        if (!TextUtils.isEmpty(draft.preview_pic)) {
            // A preview not starting with "http" is read as a local file and decoded, sampled
            // toward the feed image width, into the plain ImageView. An http URL is loaded through
            // the Volley NetworkImageView. Only one of the two is left visible.
            if (!draft.preview_pic.startsWith("http")) {
                int sizeInPixie = (int) SameApplication.getAppContext().getResources().getDimension(R.dimen.feed_channel_list_image_width);
                holder.previewImage.setImageBitmap(ImageUtils.decodeSampledBitmap(draft.preview_pic, null, true, sizeInPixie, sizeInPixie));
                holder.previewNetworkImage.setVisibility(View.GONE);
                holder.previewImage.setVisibility(View.VISIBLE);
            } else {
                holder.previewNetworkImage.setImageUrl(draft.preview_pic,
                        ImageLoaderHolder.getInstance(SameApplication.instance).getImageLoader());
                holder.previewNetworkImage.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.GONE);
            }
            holder.container.setVisibility(View.VISIBLE);
        } else {
            holder.container.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(draft.preview_title)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(draft.preview_title);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        // The random id is kept in the button tag and read back in the click handler, so the
        // message carries the id of the draft bound to this row.
        holder.deleteButton.setTag(draft.random_id);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // hand the draft's random id to the send service, then drop the row locally
                SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
                    @Override
                    public void onHandlerReady(Handler handler) {
                        handler.sendMessage(handler.obtainMessage(3, 21, -1, (String)v.getTag()));
                    }
                });
                // After the delete is queued, the row at the position captured at bind time is
                // removed and the list redraws. The removal is skipped when the list is already
                // shorter than that index.
                if (postDrafts != null && postDrafts.size() > 0) {
                    if (postDrafts.size() > position) {
                        postDrafts.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Any nonzero is_failed counts as failed. The retry listener is only set on this branch;
        // otherwise the row gets the sending look and the button is hidden.
        if (draft.is_failed != 0) {
            holder.statusText.setVisibility(View.GONE);
            holder.failedText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.retryButton.setTag(draft.random_id);
            final DraftViewHolder2 finalHolder = holder;
            holder.retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The row switches to the sending look at once, before the service handles the
                    // message, and the progress bar restarts for the same random id.
                    finalHolder.statusText.setVisibility(View.VISIBLE);
                    finalHolder.failedText.setVisibility(View.GONE);
                    finalHolder.progressBar.setVisibility(View.VISIBLE);
                    finalHolder.progressBar.start(draft.random_id, channelDetail != null ? channelDetail.getCate() : -1);
                    finalHolder.errorLayout.setVisibility(View.GONE);
                    finalHolder.retryButton.setVisibility(View.GONE);
                    // ask the send service to send the failed draft again
                    SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
                        @Override
                        public void onHandlerReady(Handler handler) {
                            handler.sendMessage(handler.obtainMessage(4, -1, -1, (String)v.getTag()));
                        }
                    });
                }
            });
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.failedText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
            holder.retryButton.setVisibility(View.GONE);
        }

        // Only the last draft row gets 5dp of bottom padding, rounded to pixels; for example,
        // density 2.0 gives 5*2+0.5 = 10.5, cast to 10px. Other rows are reset to 0 because views
        // are recycled.
        if (position == postDrafts.size() - 1) {
            convertView.setPadding(0, 0, 0, (int) (5.0f * context.getResources().getDisplayMetrics().density + 0.5f));
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Positions below the draft count return drafts, and later ones return sense items shifted
        // by that count. For example, with 3 drafts, position 5 returns senseItems index 2.
        if (postDrafts != null && position < postDrafts.size()) {
            return postDrafts.get(position);
        } else if (senseItems != null) {
            int postcount = postDrafts != null ? postDrafts.size() : 0;
            return senseItems.get(position - postcount);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (postDrafts != null && postDrafts.size() > 0 && position < postDrafts.size()) {
            return bindDraftView(position, convertView, parent);
        } else {
            if (postDrafts != null) {
                // From here on, position indexes senseItems rather than the whole list.
                position = position - postDrafts.size();
            }
            // By operator precedence this reads (senseItems non-null and long enough) or position
            // != 0. The empty-state row is built only when the shifted position is 0 and
            // senseItems has no item there.
            if (senseItems != null && senseItems.size() > position || position != 0) {
                ChannelSenseDto item = senseItems.get(position);
            	if (loadedKeys!=null) {
            		if (item!=null) {
            			// Records each bound sense item's id as a string; sendShownItems later
            			// sends this collection.
            			loadedKeys.add(item.id + "");
            		}
				}
                View view = itemsGroup.getCreator(item).getView(position, item, convertView, parent);
                if (position == 0) {
                    // The first sense item gets 5dp of top padding with the same rounding as the
                    // draft bottom padding; other items are reset to 0.
                    view.setPadding(0, (int) (5.0f * context.getResources().getDisplayMetrics().density + 0.5f), 0, 0);
                } else {
                    view.setPadding(0, 0, 0, 0);
                }
                Object tag = view.getTag(R.string.tag_key_activated_item);
                if (listView!=null&&tag!=null && tag instanceof ItemsProvider.ActivetedListItem){
                	int headerCount = listView.getHeaderViewsCount();
                	// Stores the index the ListView sees, shifted by the draft and header counts,
                	// so getItemPosition lines up with ListView positions.
                	positionMap.put((ItemsProvider.ActivetedListItem) tag, position + (postDrafts != null ? postDrafts.size() : 0) + headerCount);

                }
                return view;
            } else {
                // A preset emptyItem is used unchanged. Otherwise one is built from the host:
                // user-info and homepage hosts get the user empty text, and a channel host gets
                // its category, its content tab and, when tabContent has one, its empty
                // description.
                ChannelSenseDto.Empty empty = emptyItem;
                if (empty == null) {
                    empty = new ChannelSenseDto.Empty();
                    if (context instanceof UserInfoActivity || context instanceof NewHomepageActivity) {
                        empty.text = context.getString(R.string.userinfo_empty_text);
                    } else if (context instanceof ChannelInfoActivity) {
                        empty.specialCate = ((ChannelInfoActivity) context).getChannelCate();
                        empty.specialType = ((ChannelInfoActivity) context).getContentTab();
                        if (tabContent != null && tabContent.getEmpty_description() != null) {
                            empty.text = tabContent.getEmpty_description();
                        }
                    }
                }
                return itemsGroup.getCreator(empty).getView(position, empty, convertView, parent);
            }
        }
    }

    public DraftListAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channel, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts http, ChannelDetailTabContentDto tabContent) {
        super(owner, channel, musicWidgetView, http);
        this.tabContent = tabContent;
    }

    public void sendShownItems() {
        // pass the ids of the items shown so far to the send service
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler handler) {
                // Passes the loadedKeys collection itself as the message object; no copy is made
                // here.
                handler.sendMessage(handler.obtainMessage(11, 11, -1, loadedKeys));
            }
        });
    }

    public void requestGarbageCollection() {
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

	public void setListView(ListView listView) {
		// positionMap needs the header count from this list, so until the list is set getView
		// records no positions.
		this.listView = listView;
	}

}
