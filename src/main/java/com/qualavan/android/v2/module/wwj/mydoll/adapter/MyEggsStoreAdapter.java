/*
 * Lists capsule-toy rooms, one row per room, with the room name and a collected/total line whose
 * collected number is colored. Each row also holds a nested horizontal list of the room's
 * collection items. Tapping an item image goes to IClickProductListener. The row's two text
 * buttons open the sending-request screen and the room's page. LoadMoreModule lets the base
 * adapter attach load-more paging.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.constants.Constants;
import com.qualavan.android.utils.JumpUtil;
import com.qualavan.android.v2.module.wwj.bean.MyEggsAllRoomObject;
import com.qualavan.android.v2.module.wwj.mydoll.activity.RequestSentOutGoodsActivty;
import com.qualavan.android.widget.listview.SameRecyclerView;

import java.util.HashMap;

public class MyEggsStoreAdapter extends BaseQuickAdapter<MyEggsAllRoomObject.DataBean.ListsBean, BaseViewHolder> implements LoadMoreModule {

    private   IClickProductListener clickProductListener;
    /**
     * The three characters before the first %d are why the colored span starts at index 3.
     */
    private final String COLLECTING_FORMAT = "已收集%d/%d款";

    public MyEggsStoreAdapter(Context context) {
        super(R.layout.my_eggs_store_adapter_item, null);
    }

    public void setClickProductListener(IClickProductListener clickProductListener) {
        this.clickProductListener = clickProductListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyEggsAllRoomObject.DataBean.ListsBean item) {
        helper.setText(R.id.id_my_eggs_store_item_title_tv, item.getName());
        SpannableString spannableString = new SpannableString(String.format(COLLECTING_FORMAT, item.getUser_gacha().getCollected(), item.getUser_gacha().getTotal()));
        // The span covers just the collected digits: collected 12, total 20 gives 已收集12/20款, and
        // the span runs from 3 to 3+2=5, over 12.
        spannableString.setSpan(new ForegroundColorSpan(0xFF606365), 3, 3 + String.valueOf(item.getUser_gacha().getCollected()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.id_my_eggs_store_item_collecting_tv, spannableString);
        RecyclerView recyclerView = helper.getView(R.id.id_my_eggs_store_item_rv);
        //利用补丁包LinearLayoutManager
        RecyclerView.LayoutManager layoutManager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final MyEggsStoreProductAdapter myEggsStoreProductAdapter = new MyEggsStoreProductAdapter();
        myEggsStoreProductAdapter.addChildClickViewIds(R.id.room_card_doll);
        myEggsStoreProductAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseAdapter, @NonNull View view, int position) {
                if(view.getId() == R.id.room_card_doll){
                    if(clickProductListener != null){
                        // The row index is the holder's layout position minus one, and the
                        // collection entry is read from the room at that index by the child
                        // position. The item argument is the room captured at bind time.
                        MyEggsAllRoomObject.DataBean.ListsBean listsBean = getData().get(helper.getLayoutPosition() - 1);
                        // The listener is read at click time, so it may be set after binding;
                        // while it is null, taps do nothing.
                        clickProductListener.click(helper.getLayoutPosition() - 1, item, position,listsBean.getUser_gacha().getCollection().get(position));
                    }
                }
            }
        });
        // The nested adapter shows this room's collection list, and its positions are the
        // collectionPosition reported to the listener.
        myEggsStoreProductAdapter.setNewData(item.getUser_gacha().getCollection());
        recyclerView.setAdapter(myEggsStoreProductAdapter);

        //请求寄存商品
        helper.getView(R.id.id_my_eggs_store_item_request_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room id travels as the roomId extra.
                Intent intent=new Intent(getContext(), RequestSentOutGoodsActivty.class);
                intent.putExtra("roomId",item.getId());
                getContext().startActivity(intent);
            }
        });
        //进入扭蛋店
        helper.getView(R.id.id_my_eggs_store_item_collect_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("roomId", item.getId()+"");
                // The room id fills the capsule-toys room URL format, and JumpUtil opens it.
                JumpUtil.from(getContext()).jumpToM(String.format(Constants.URL.CAPSULE_TOYS_ROOM_URL,item.getId()));
            }
        });

    }

    public interface IClickProductListener {
        /**
         * position is the room row, collectionPosition the item's index within that room's
         * collection.
         */
        void click(int position, MyEggsAllRoomObject.DataBean.ListsBean item, int collectionPosition, MyEggsAllRoomObject.DataBean.ListsBean.UserGachaBean.CollectionBean collection);
    }
}
