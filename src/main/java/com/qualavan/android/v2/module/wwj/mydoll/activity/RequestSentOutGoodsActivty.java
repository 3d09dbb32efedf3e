/*
 * Lets the user pick items not yet sent and ask for them to be shipped. onCreate sets up the
 * sections adapter, whose listener keeps pickedIds in step with the user's choice, and starts two
 * separate requests: one for the unsent items and one for the user's addresses, of which only the
 * first is kept. submit needs both an address and at least one picked id, joins the ids with
 * commas and sends them with the address id. Success closes the screen; failure only shows a
 * message.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.v2.module.wwj.address.net.AddressJobSet;
import com.qualavan.android.v2.module.wwj.bean.OrderShippingBean;
import com.qualavan.android.v2.module.wwj.bean.OrderUnboundItemsBean;
import com.qualavan.android.v2.module.wwj.bean.UserAddressBean;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.ProductorOrderSectionsAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for held items to be sent out: lists the items not sent yet, grouped by room, with the
 * items of the room given by the "roomId" extra picked first, and sends the picked ones to the
 * user's first address.
 */
public class RequestSentOutGoodsActivty extends WwjTitleBarAppActivity {

    private ProductorOrderSectionsAdapter adapter;
    private TextView addressTv;
    /**
     * Null until the address request returns a non-empty list; submit refuses to send while it is
     * null.
     */
    private UserAddressBean address;
    /**
     * Replaced by the list the adapter reports on each change rather than copied from it; it
     * starts empty, so submit reports that nothing is picked before the first change.
     */
    private List<Integer> pickedIds = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_request_sent_out_goods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("申请发货");
        // Defaults to -1 when no room was given; it is handed to the adapter together with the
        // rows.
        final int roomId = getIntent().getIntExtra("roomId", -1);
        addressTv = findViewById(R.id.sent_out_address_txt);
        RecyclerView recyclerView = findViewById(R.id.sent_out_goods_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ProductorOrderSectionsAdapter(new ArrayList<Integer>(), null);
        adapter.setProductOrderItemIdsListener(new ProductorOrderSectionsAdapter.ProductOrderSectionsItemIdsListener() {
            @Override
            public void productOrderItemIdsListener(List<Integer> productOrderItemIds) {
                pickedIds = productOrderItemIds;
            }
        });
        recyclerView.setAdapter(adapter);
        findViewById(R.id.sent_out_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Sent once with the arguments 0 and 50; this screen asks for no further pages.
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetOrderUnboundItemsJob(0, 50) {
            @Override
            public void onSuccess(OrderUnboundItemsBean data) {
                if (isFinishing()) {
                    return;
                }
                List<OrderUnboundItemsBean.ProductSectionEntity> rows = OrderUnboundItemsBean.ProductSectionEntity.fromBean(data);
                // The room id reaches the adapter through setData before setNewData shows the
                // rows, so the adapter already knows the room when the rows are drawn.
                adapter.setData(rows, roomId);
                adapter.setNewData(rows);
            }
        });
        JobCenter.getInstance().netRequest(new AddressJobSet.List(1, 0) {
            @Override
            public void onSuccess(List<UserAddressBean> list, PageBean pageBean) {
                // An empty or missing list leaves address null and the text unchanged, so submit
                // keeps asking for an address.
                if (isFinishing() || list == null || list.isEmpty()) {
                    return;
                }
                address = list.get(0);
                // Pipe characters in the stored address are shown as spaces, so "A|B|C" is
                // displayed as "A B C".
                addressTv.setText(address.getRecipent_name() + " " + address.getRecipent_mobile() + "\n"
                        + address.getRecipent_address().replace("|", " "));
            }
        });
    }

    /**
     * Checks the address first, then the picked ids, showing a message and stopping at the first
     * one that is missing.
     */
    private void submit() {
        if (address == null) {
            ToastUtil.showToast(this, "请先填写收货地址");
            return;
        }
        if (pickedIds == null || pickedIds.isEmpty()) {
            ToastUtil.showToast(this, "请选择要发货的商品");
            return;
        }
        // The picked ids are joined with commas, so [3, 7] is sent as "3,7".
        JobCenter.getInstance().netRequest(new MyDollJobSet.GetOrderShippingJob(TextUtils.join(",", pickedIds), address.getId(), null, 0) {
            @Override
            public void onNext(OrderShippingBean bean) {
                // Only a successful reply closes the screen; onError leaves it open so the user
                // can try again.
                ToastUtil.showToast(RequestSentOutGoodsActivty.this, "发货申请已提交");
                finish();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showToast(RequestSentOutGoodsActivty.this, "发货申请失败");
            }
        });
    }
}
