/*
 * Feeds chat messages to a RecyclerView, choosing a row layout from each message's type and sender
 * and letting ChatAdapterHolders build the matching holder. Messages of type 18 are floating
 * stickers. They never become rows; instead they wait in pendingStickers until attachFloatStickers
 * adds them to the float_stickers list of the message whose mid equals their belong mid. Rows
 * change through addMessage, removeMessage, replaceMessage and updateMessages. They also change
 * through EventBus handlers for revoke, delete and progress events, which run on the main thread.
 * progressByMid is static and shared by every instance.
 */
package app.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.im.event.DelMessageEvent;
import com.qualavan.im.event.RevokeMessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.holder.BaseChatViewHolder;
import app.chat.holder.ChatAdapterHolders;
import app.chat.holder.ChatAudioPlayerManager;
import event.ChatMsgProgressEvent;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

/**
 * 消息适配器
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<BaseChatViewHolder> implements ItemsProvider<ItemsProvider.VisibleListItem> {

  public static final String LOG_TAG = "m";

  public List<ChatMessageEntity> messages;

  public final int headerCount = 0;
  public final Long currentUserId;//创建时添加

  public final ChatAdapterHolders holderFactory;
  public final ChatMsgActivity activity;
  public final HttpAPI.HttpAPIShortcuts httpApi;

  /**
   * Only a message with what equal to 1 triggers a full redraw; any other what value is ignored.
   */
  public final Handler refreshHandler = new Handler() {

    @Override
    public void handleMessage(final Message msg) {
      if (msg.what == 1) {
        notifyDataSetChanged();
      }

    }
  };
  public boolean paused;//没有处理
  /**
   * Sticker messages whose parent message has not yet been found in messages; they stay here
   * across calls until a later attach finds the parent.
   */
  public final ArrayList<ChatMessageEntity> pendingStickers = new ArrayList<>();
  public boolean selectable = false;
  public final RecyclerView recyclerView;

  /**
   * isForward sets both row selectability and holder prefetching. The current user id is read once
   * here, so sender checks in getItemViewType use the id from creation time.
   */
  public ChatMessageAdapter(final ChatMsgActivity activity, final HttpAPI.HttpAPIShortcuts httpApi, boolean isForward, RecyclerView recyclerView) {
    messages = new ArrayList<>();
    paused = false;
    this.activity = activity;
    this.httpApi = httpApi;
    selectable = isForward;
    holderFactory = new ChatAdapterHolders(activity, this, httpApi);
    holderFactory.setPrefetching(isForward);

    currentUserId = LocalUserInfoUtils.getInstance().getUserId();

    this.recyclerView = recyclerView;
  }

  public boolean addMessage(final ChatMessageEntity msg) {

    if (msg == null) {
      return false;
    }

    if (messages == null) {
      messages = new ArrayList<>();
    }

    //浮动贴纸消息
    if (msg.type == 18) {

      // A sticker message without its sticker has nothing to attach and is dropped, as
      // updateMessages drops it.
      if (msg.media == null || msg.media.float_sticker == null) {
        // Returning false here leaves the list and pending queue untouched.
        return false;
      }

      // The contains check keeps one queued copy of a sticker, judged by the entity's equals.
      if (!pendingStickers.contains(msg)) {
        pendingStickers.add(msg);
      }

      attachFloatStickers();

      // Only the parent row is rebound when it is present. If no row has the belong mid, the
      // sticker stays pending and the whole list is redrawn instead.
      for (int i = 0; i < messages.size(); i++) {
        final ChatMessageEntity msgAt = messages.get(i);
        if ( msgAt != null && Objects.equals(msg.media.float_sticker.getBelongMid(), msgAt.getMid())) {
          notifyItemChanged(i);
          return true;
        }
      }

      notifyDataSetChanged();

    } else {
      // Appending at the end means the new row's position equals the old size.
      final int pos = messages.size();
      messages.add(msg);
      // The new row is inserted, and the row before it is rebound as well: only the last row
      // has bottom padding.
      notifyItemInserted(pos);
      if (pos > 0) {
        notifyItemChanged(pos - 1);
      }
    }
    return true;
  }

  /**
   * 返回贴纸所属消息的位置，找不到时返回 -1
   */
  public int indexOfBelongMessage(final ChatMessageEntity msg) {
    // A message that is not a sticker, or one whose parent is absent, gives -1.
    if (msg != null && msg.type == 18) {
      for (int i = 0; i < messages.size(); i++) {
        final ChatMessageEntity msgAt = messages.get(i);
        if (msgAt != null && msgAt.getMid() != null && msgAt.getMid().equals(msg.media.float_sticker.getBelongMid())) {
          return i;
        }
      }
    }
    return -1;
  }

  @Override
  public ItemsProvider.VisibleListItem getListItem(final int index) {
    if(null != recyclerView) {
      RecyclerView.ViewHolder viewById = recyclerView.findViewHolderForAdapterPosition(index);

      if(viewById instanceof ItemsProvider.VisibleListItem) {
        return (ItemsProvider.VisibleListItem) viewById;
      }
    }
    LogUtils.logDebug(LOG_TAG,"getListItem null:" + index);
    return null;
  }

  @Override
  public int getItemViewType(final int position) {
    final ChatMessageEntity msg = messages.get(position);

    //是否是自己发的信息
    boolean isMySelf = false;
    // A message counts as the user's own only when the current user id is present and equals the
    // sender id; a missing user id always renders as an incoming message.
    if (currentUserId != null && currentUserId.longValue() == msg.fuid) {
      isMySelf = true;
    }


    // View types come in pairs of incoming and own layouts, e.g. type 13 from another user maps to
    // 14 and from the current user to 15.
    int msgViewType = msg.type;

    //消息格式不正确
    if (!msg.isTypeValid()) {
      // Invalid messages fall back to the 6/7 pair, the same layouts used for type 7.
      LogUtils.logInfo(LOG_TAG, "消息 " + msg.getMid() + " 不是正确的消息格式");
      return isMySelf ? 7 : 6;
    }

    //当单条信息发体为已撤回，则视为撤回消息处理
    if(msg.isRevoked()) {
      return 19;
    }

    //按消息类型和发送方确定视图类型
    switch (msgViewType) {
      case 2:
      case 3:
      case 4:
      case 9:
      case 10:
      case 12:
      case 14:
        msgViewType = isMySelf ? 3 : 2;
        break;
      case 1:
        // Type 1 shares the layouts of types 2 to 14 only when its media carries a sense with a
        // positive id; otherwise it uses the 6/7 pair.
        if (msg.media.getSense() != null && msg.media.getSense().getId() > 0) {
          msgViewType = isMySelf ? 3 : 2;
        } else {
          msgViewType = isMySelf ? 7 : 6;
        }
        break;
      case 6:
        msgViewType = isMySelf ? 5 : 4;
        break;
      case 7:
        msgViewType = isMySelf ? 7 : 6;
        break;
      case 11:
        msgViewType = isMySelf ? 11 : 10;
        break;
      case 13:
        msgViewType = isMySelf ? 15 : 14;
        break;
      case 15:
        // Show type 0 maps to 16 whichever side sent it; show type 1 and any other value use the
        // 6/7 pair.
        if (msg.notification_show_type == 1) {
          msgViewType = isMySelf ? 7 : 6;
        } else if (msg.notification_show_type == 0) {
          msgViewType = 16;
        } else {
          msgViewType = isMySelf ? 7 : 6;
        }
        break;
      case 17:
        msgViewType = isMySelf ? 18 : 17;
        break;
      case 20:
        msgViewType = isMySelf ? 21 : 20;
        break;
      case 21:
        msgViewType = isMySelf ? 23 : 22;
        break;
      case 22:
        msgViewType = isMySelf ? 25 : 24;
        break;
      default:
        // Unknown message types share view type 100, which is passed to holderFactory.obtainHolder
        // like any other type.
        msgViewType = 100;
        break;
    }

    return msgViewType;
  }

  /**
   * Each row is compared against every pending sticker, and each sticker that matches is moved
   * into that row's float_stickers and dropped from the queue.
   */
  public final void attachFloatStickers() {

    for (int i = 0; i < messages.size(); i++) {
      // Stops scanning rows once the queue is empty.
      if(pendingStickers.isEmpty()) {
        break;
      }
      ChatMessageEntity msg = messages.get(i);

      for (int j = 0; j < pendingStickers.size(); j++) {
        ChatMessageEntity float_sticker = pendingStickers.get(j);
        if (Objects.equals(float_sticker.media.float_sticker.getBelongMid(), msg.getMid())) {
          //inject float_sticker
          boolean replaced = false;
          // Existing sticker lists stay in time order. A new sticker is inserted before the first
          // sticker with a later time; e.g. times 10 and 30 plus a new 20 gives 10, 20, 30. A
          // sticker whose mid equals an existing one replaces it in place. This is only tried when
          // the new sticker has a non-empty mid.
          if (msg.float_stickers != null && !msg.float_stickers.isEmpty() && StringUtils.isNotEmpty(float_sticker.getMid())) {
            for (int k = 0; k < msg.float_stickers.size(); k++) {
              ChatMessageEntity flsticker = msg.float_stickers.get(k);
              if (flsticker != null && flsticker.getTime() > float_sticker.getTime()) {
                msg.float_stickers.add(k, float_sticker);
                replaced = true;
                break;
              } else if(flsticker != null && float_sticker.getMid().equals(flsticker.getMid())){
                msg.float_stickers.remove(k);
                msg.float_stickers.add(k, float_sticker);
                replaced = true;
                break;
              }
            }
          }
          // With no later sticker and no same mid, or with no list yet, the sticker is appended at
          // the end.
          if (!replaced) {
            if (msg.float_stickers == null) {
              msg.float_stickers = new ArrayList<>();
            }
            msg.float_stickers.add(float_sticker);
          }
          //从pending列表中删除
          pendingStickers.remove(float_sticker);
          // Removing from pendingStickers shifts the next sticker into index j, so j steps back to
          // check it.
          j--;
        }
      }
    }

  }

  @Override
  public void onBindViewHolder(BaseChatViewHolder holder, int position) {
    long start = System.currentTimeMillis();

    ChatMessageEntity msg = messages.get(position);
    holder.bindItem(position, msg);

    // Floating stickers are drawn only for holders that report themselves visible.
    if(holder.isVisible()) {
      holder.handleFloatStickers();
    }

    LogUtils.logDebug(LOG_TAG, String.format("onBindViewHolder  pos:%d ,type:%d, time : %d", position, msg.type, System.currentTimeMillis() - start));
  }

  @Override
  public BaseChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    long start = System.currentTimeMillis();
    // Creating the holder for each view type is delegated entirely to the holder factory.
    BaseChatViewHolder holder = holderFactory.obtainHolder(viewType, parent);
    LogUtils.logDebug(LOG_TAG, String.format("onCreateViewHolder ,type:%d, time : %d", viewType, System.currentTimeMillis() - start));
    return holder;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(RevokeMessageEvent event) {
    // The row with the same mid is swapped for the event's message object, and the old object gets
    // status 5. A revoke for a mid not in the list does nothing.
    String viewMid = event.getMsg().getMid();

    int revokePos = -1;

    for(int i = 0;i < messages.size();i++) {
      ChatMessageEntity msgAt = messages.get(i);

      //在列表中
      if(msgAt.getMid() != null && msgAt.getMid().equals(viewMid)) {
        revokePos = i;
        break;
      }
    }

    if(revokePos >= 0) {
      ChatMessageEntity assistMsg = messages.remove(revokePos);
      messages.add(revokePos, event.getMsg());
      assistMsg.setStatus(5);
      notifyItemChanged(revokePos);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DelMessageEvent event) {
    // Delegates to removeMessageByMid, so an event mid not present in the list changes nothing.
    removeMessageByMid(event.getMid());
  }

  public View.OnClickListener itemClickListener;

  public void dispatchClick(View view) {
    if (itemClickListener != null) {
      itemClickListener.onClick(view);
    }
  }

  public void releaseResources() {
    // Releases the audio player manager obtained for this activity.
    ChatAudioPlayerManager.getInstance(activity).release();
  }

  public boolean removeMessage(ChatMessageEntity msg) {
    if (messages == null || msg == null) {
      return false;
    }

    boolean ret = false;
    for (int i = 0; i < messages.size(); i++) {
      ChatMessageEntity msgTmp = messages.get(i);
      // A row matches when the non-empty seq or the non-empty mid equals the given message's; only
      // the first match is removed.
      if (msgTmp != null && ((StringUtils.isNotEmpty(msg.seq) && msg.seq.equals(msgTmp.seq))
          || (StringUtils.isNotEmpty(msg.getMid()) && msg.getMid().equals(msgTmp.getMid())))) {
        messages.remove(i);
        notifyItemRemoved(i);
        return true;
      }
    }

    return ret;
  }

  public boolean removeMessageByMid(String mid) {
    if (messages != null && !messages.isEmpty()) {
      for (int i = 0; i < messages.size(); i++) {
        ChatMessageEntity msgTmp = messages.get(i);

        // The mid argument must be non-null whenever the list has rows.
        if (msgTmp != null && mid.equals(msgTmp.getMid())) {
          messages.remove(i);
          notifyItemRemoved(i);
          return true;
        }
      }
    }
    return false;
  }

  public boolean replaceMessage(ChatMessageEntity msg) {
    if (msg == null || messages == null) {
      return false;
    }
    boolean ret = false;
    for (int i = 0; i < messages.size(); i++) {
      ChatMessageEntity msgTmp = messages.get(i);
      // Each entry must be non-null here. Rows match on a non-empty seq present on both sides, or
      // on a mid.
      if ((StringUtils.isNotEmpty(msgTmp.seq) && StringUtils.isNotEmpty(msg.seq) && msgTmp.seq != null && msgTmp.seq.equals(msg.seq))
          || (StringUtils.isNotEmpty(msgTmp.getMid()) && msg.getMid() != null && msg.getMid().equals(msgTmp.getMid()))) {
        messages.set(i, msg);
        notifyItemChanged(i);
        return true;
      }

      // A sticker message that matches no row is searched for inside each row's float_stickers
      // list. On a match it is replaced there and its parent row is rebound.
      if (msg.type == 18 && msgTmp.float_stickers != null && msgTmp.float_stickers.size() > 0) {

        for (int j = 0; j < msgTmp.float_stickers.size(); j++) {
          ChatMessageEntity fs = msgTmp.float_stickers.get(j);
          if ((StringUtils.isNotEmpty(fs.seq) && StringUtils.isNotEmpty(msg.seq) && fs.seq != null && fs.seq.equals(msg.seq))
              || (StringUtils.isNotEmpty(msg.getMid()) && msg.getMid() != null && msg.getMid().equals(fs.getMid()))) {
            msgTmp.float_stickers.set(j, msg);
            notifyItemChanged(i);
            return true;
          }
        }
      }
    }
    return ret;
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ChatMsgProgressEvent event) {
    if (event == null || event.mid == null) return;

    //状态 0、1 清除进度，2 记录进度
    switch (event.state) {
      case 0:
      case 1:
        progressByMid.remove(event.mid);
        break;
      case 2:
        // Negative progress values are ignored and leave any earlier recorded value in place.
        if (event.progress >= 0) {
          LogUtils.logDebug(LOG_TAG, event.mid + event.progress);
          progressByMid.put(event.mid, event.progress);
        }
      default:
        break;
    }

  }

  /**
   * Keyed by message mid and shared across all adapter instances, so entries outlive any one chat
   * screen.
   */
  public static final HashMap<String, Integer> progressByMid = new HashMap<>();

  public void resume() {
    // Only clears the flag; pause and resume do not stop or restart any work themselves.
    paused = false;
  }

  public boolean updateMessages(List<ChatMessageEntity> msgs) {
    LogUtils.logDebug(LOG_TAG, "updateMsgs:" + (msgs != null ? msgs.size() : 0));

    if (msgs == null || messages == null) return false;
    // The caller's list is used directly and modified in place: stickers are removed from it and
    // the welcome message is inserted into it.
    messages = msgs;

    for (int i = 0; i < messages.size(); i++) {
      ChatMessageEntity msg = messages.get(i);
      if (msg.type == 18) {

        // After removal the next message moves into index i, so i steps back. Stickers without
        // sticker data are dropped.
        messages.remove(i);

        if (msg.media != null && msg.media.float_sticker != null) {
          // Removing before adding moves a re-delivered sticker to the end of the queue instead of
          // queueing it twice.
          pendingStickers.remove(msg);
          pendingStickers.add(msg);
        }

        i--;
      }
    }

    attachFloatStickers();

    // A welcome row with fuid 1, mid "1", status 5 and the welcome_title text is always placed at
    // index 0 after stickers are attached.
    ChatMessageEntity accept = new ChatMessageEntity();
    accept.setFuid(1l);
    accept.setMid("1");
    accept.setStatus(5);
    ChatMsgMediaNew msgMedia = new ChatMsgMediaNew();
    msgMedia.txt = activity.getString(R.string.welcome_title);
    accept.media = msgMedia;
    messages.add(0, accept);

    notifyDataSetChanged();
    return true;

  }

  public ChatMessageEntity getPreviousItem(int position) {
    // The first row has no previous item; other positions go through the bounds check in
    // getItemAt.
    if (position == 0) return null;
    return getItemAt(position - 1);
  }

  public ChatMessageEntity getItemAt(int position) {
    // Out-of-range positions, including -1 and size, give null instead of throwing.
    return position >= 0 && position < messages.size() ? messages.get(position) : null;
  }

  public ChatMessageEntity getNextItem(int position) {
    return getItemAt(position + 1);
  }

  public List<ChatMessageEntity> getData() {
    return messages;
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids equal positions, so an item's id changes whenever rows are inserted or removed before
    // it.
    return position;
  }

  public boolean isPaused() {
    return paused;
  }

  @Override
  public int listItemSize() {
    return getItemCount();
  }

  public void setItemClickListener(View.OnClickListener cl) {
    itemClickListener = cl;
  }

  public void pause() {
    paused = true;
  }

}
