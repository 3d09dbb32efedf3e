/*
 * Builds chat list row holders from an integer view type, inflating the matching layout into the
 * parent without attaching it, and keeps a small per-type cache of prebuilt holders. The first
 * obtainHolder call creates the empty cache and schedules prefillHolders one second later; that
 * first call and any later call with no free cached holder fall back to createHolder. Later calls
 * take a cached holder of the requested type when one is free. The activity, inflater, adapter and
 * HTTP shortcuts are held here for the holders, which each receive this object in their
 * constructor.
 */
package app.chat.holder;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.http.HttpAPI;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.ChatMessageAdapter;
import app.share.LogUtils;

public class ChatAdapterHolders {
	public final static String TAG = "b0";

	public boolean prefetching = false;

	public final ChatMsgActivity activity;
	public final LayoutInflater inflater;
	public final ChatMessageAdapter mediaLoader;
	public final HttpAPI.HttpAPIShortcuts httpShortcuts;

	public ChatAdapterHolders(ChatMsgActivity activity, ChatMessageAdapter mediaLoader, HttpAPI.HttpAPIShortcuts httpAPIShortcuts) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mediaLoader = mediaLoader;
		this.httpShortcuts = httpAPIShortcuts;
	}

	/**
	 * viewType 决定view的表现样式
	 */
	public final <T extends BaseChatViewHolder> T createHolder(int viewType, ViewGroup parent) {
		// The start time is taken only to log how long inflation and construction took for this
		// view type.
		long startTime = System.currentTimeMillis();
		BaseChatViewHolder holder = null;
		// Each left and right type pair maps to a holder class for that side, and types 16 and 19
		// share the centre holder. Any type not listed leaves holder null, so the method returns
		// null.
		switch (viewType) {
			case 2:
				holder = new ChatLeftTextViewHolder(this, viewType, inflateItem(parent, ChatLeftTextViewHolder.getLayoutRes()));
				break;
			case 3:
				holder = new ChatRightTextViewHolder(this, viewType, inflateItem(parent, ChatRightTextViewHolder.getLayoutRes()));
				break;
			case 4:
				holder = new ChatLeftFileViewHolder(this, viewType, inflateItem(parent, ChatLeftFileViewHolder.getLayoutRes()));
				break;
			case 5:
				holder = new ChatRightFileViewHolder(this, viewType, inflateItem(parent, ChatRightFileViewHolder.getLayoutRes()));
				break;
			case 6:
				holder = new ChatLeftAudioViewHolder(this, viewType, inflateItem(parent, ChatLeftAudioViewHolder.getLayoutRes()));
				break;
			case 7:
				holder = new ChatRightAudioViewHolder(this, viewType, inflateItem(parent, ChatRightAudioViewHolder.getLayoutRes()));
				break;
			case 10:
				holder = new ChatLeftStickerViewHolder(this, viewType, inflateItem(parent, ChatLeftStickerViewHolder.getLayoutRes()));
				break;
			case 11:
				holder = new ChatRightStickerViewHolder(this, viewType, inflateItem(parent, ChatRightStickerViewHolder.getLayoutRes()));
				break;
			case 14:
				holder = new ChatLeftImageViewHolder(this, viewType, inflateItem(parent, ChatLeftImageViewHolder.getLayoutRes()));
				break;
			case 15:
				holder = new ChatRightImageViewHolder(this, viewType, inflateItem(parent, ChatRightImageViewHolder.getLayoutRes()));
				break;
			case 16:
			case 19:
				holder = new ChatCenterViewHolder(this, viewType, inflateItem(parent, ChatCenterViewHolder.getLayoutRes()));
				break;
			case 17:
				holder = new ChatLeftCardViewHolder(this, viewType, inflateItem(parent, ChatLeftCardViewHolder.getLayoutRes()));
				break;
			case 18:
				holder = new ChatRightCardViewHolder(this, viewType, inflateItem(parent, ChatRightCardViewHolder.getLayoutRes()));
				break;
			case 20:
				holder = new ChatLeftTransferViewHolder(this, viewType, inflateItem(parent, ChatLeftTransferViewHolder.getLayoutRes()));
				break;
			case 21:
				holder = new ChatRightTransferViewHolder(this, viewType, inflateItem(parent, ChatRightTransferViewHolder.getLayoutRes()));
				break;
			// the same holders, inflated with alternate layouts
			case 22:
			case 24:
				holder = new ChatLeftTextViewHolder(this, viewType, inflateItem(parent, R.layout.chatting_item_msg_text_left_with_present));
				break;
			case 23:
			case 25:
				holder = new ChatRightTextViewHolder(this, viewType, inflateItem(parent, R.layout.chatting_item_msg_text_right_with_present));
				break;
			case 100:
				holder = new ChatTipHolder(this, viewType, inflateItem(parent, ChatTipHolder.getLayoutId()));
				break;
			default:
				break;
		}
		LogUtils.logDebug(TAG,
			String.format("createHolder  type:%d , time : %d", viewType, System.currentTimeMillis() - startTime));
		// The cast is unchecked, so the holder type the caller expects must match the class chosen
		// for viewType, or a ClassCastException surfaces where the caller assigns the result.
		return (T) holder;
	}

	/**
	 * Maps a view type to its prebuilt holders. It stays null until the first obtainHolder call,
	 * and that null check is what triggers prefilling.
	 */
	public HashMap<Integer, ArrayList<BaseChatViewHolder>> holderCache;
	public <T extends BaseChatViewHolder> T obtainHolder(final int viewType, final ViewGroup parent) {
		if (holderCache == null) {
			holderCache = new HashMap<>();
			// A Handler built with no arguments binds to the looper of the calling thread, so
			// prefilling runs on that thread one second later, using the parent passed to this
			// first call.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					prefillHolders(parent);
				}
			}, 1000);
		} else
		if (holderCache.containsKey(viewType)) {
			// A cached holder is removed from its list even when it is then rejected. One whose
			// adapter position is 0 or more is dropped, and a new holder is created instead.
			// Example: with three prefilled type-2 holders, three calls drain the list and the
			// fourth creates a new holder.
			ArrayList<BaseChatViewHolder> cachedHolders = holderCache.get(viewType);
			if (cachedHolders.size() > 0) {
				BaseChatViewHolder prefillHolder = cachedHolders.get(0);
				cachedHolders.remove(0);
				if (prefillHolder.getAdapterPosition() < 0) {
					return (T) prefillHolder;
				}
			}
		}
		return createHolder(viewType, parent);
	}

	public final void prefillHolders(final ViewGroup parent) {
		// Nine view types get three holders each, 27 in all. Calling put replaces any list already
		// stored for a type, along with the holders still in it.
		final int[] mostFrequentHolders = new int[]{2, 3, 6, 7, 10, 11, 16, 17, 18};
		for (int viewType : mostFrequentHolders) {
			ArrayList<BaseChatViewHolder> holders = new ArrayList<BaseChatViewHolder>(3);
			for (int i = 0; i < 3; ++i) {
				holders.add(i, createHolder(viewType, parent));
			}
			holderCache.put(viewType, holders);
		}
	}

	public final View inflateItem(ViewGroup parent, int layoutId) {
		// Passing false for attachToRoot means the parent only supplies layout parameters, and the
		// view comes back unattached.
		return inflater.inflate(layoutId, parent, false);
	}

	public ChatMessageAdapter getMediaLoader() {
		return mediaLoader;
	}

	public ChatMsgActivity getActivity() {
		return activity;
	}

	public HttpAPI.HttpAPIShortcuts getHttpShortcuts() {
		return httpShortcuts;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Stores the flag under the name prefetching. Holders can reach it through the shared instance
	 * they were given.
	 */
	public void setPrefetching(boolean isInMotion) {
		this.prefetching = isInMotion;
	}
}
