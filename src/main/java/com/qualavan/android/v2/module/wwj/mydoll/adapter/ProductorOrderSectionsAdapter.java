/*
 * Shows order items in sections, with a header for each group, and lets the user pick items by
 * checkbox, one item at a time or a whole section at once. The selection is kept in three places
 * that the handlers keep in step: each item's checked flag, the productOrderItemIds list and each
 * header's isSectionChecked flag. shippingType holds the shipping type of the current picks, and
 * item rows of any other type are masked and made unclickable. The listener has to be set before
 * the user can toggle a box, because both click handlers call it without a null check.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.OrderUnboundItemsBean;

import java.util.List;
import java.util.Vector;

public class ProductorOrderSectionsAdapter extends BaseSectionQuickAdapter<OrderUnboundItemsBean.ProductSectionEntity, BaseViewHolder> {
    private static final String TAG = "ProductorOrderSectionsA";
    /**
     * This is the caller's own list, so when an item is unchecked its id is removed here and the
     * caller sees the change.
     */
    private List<Integer> defaultIds; //可默认选中的id
    /**
     * Called with the id list after every change that a click makes.
     */
    private ProductOrderSectionsItemIdsListener productOrderItemIdsListener;
    /**
     * Ids of the checked items in the order they were picked. Its size drives shippingType, which
     * is fixed when the size becomes 1 and reset when it becomes 0.
     */
    private final List<Integer> productOrderItemIds = new Vector<>();
    private int shippingType = -2; //当前选中商品的配送类型，-2 表示未选中

    public ProductorOrderSectionsAdapter(List<Integer> defaultIds, List<OrderUnboundItemsBean.ProductSectionEntity> data) {
        // Item rows use the first layout and section headers use the second.
        super(R.layout.adapter_productor_order, R.layout.adapter_productor_order_head, data);
        this.defaultIds = defaultIds;
    }
    //勾选默认id对应的商品，并更新其分组头的选中状态
    public void setData(List<OrderUnboundItemsBean.ProductSectionEntity> data, int current_room_id) {
        // Marks the entities of the given list in place. It neither hands the list to the adapter
        // nor notifies it, so the marks show only if this same list is the one that gets bound.
        if (defaultIds != null) {
            for (OrderUnboundItemsBean.ProductSectionEntity entity : data) {
                if (entity.getItem() != null && defaultIds.contains(entity.getItem().getId())) {
                    entity.getItem().setChecked(true);
                    // After this loop, shippingType is the shipping type of the last default item
                    // found in the list.
                    shippingType = entity.getItem().getProduct().getShipping_type();
                }
            }
            // Every default id is added, including any that matches no item in the list.
            productOrderItemIds.addAll(defaultIds);
            LogUtils.d(TAG, "setData " + productOrderItemIds.toString());
            // The loop stops at the first item that is a default pick or belongs to the current
            // room, so at most one header is set here.
            for (OrderUnboundItemsBean.ProductSectionEntity entity : data) {
                if (entity.getItem() != null && defaultIds.contains(entity.getItem().getId())) {
                    shippingType = entity.getItem().getProduct().getShipping_type();
                    // Compares the total number of default ids, across all sections, with this
                    // section's item count. Example: two default ids and a section of two items
                    // mark the header checked, while the same ids with a section of three leave it
                    // unchecked.
                    if (defaultIds.size() == data.get(entity.headPosition).itemsPosition.size()) {
                        data.get(entity.headPosition).isSectionChecked = true;
                    } else {
                        data.get(entity.headPosition).isSectionChecked = false;
                    }
                    break;
                }else if (current_room_id > -1 && entity.getItem() != null && current_room_id == entity.getItem().getRoom().getId()) {
                    data.get(entity.headPosition).isSectionChecked = true;
                    break;
                }
            }
        }
    }

    /**
     * Binds one item row. It runs for recycled rows too, so the mask, the checkbox state and the
     * checkbox listener are all set again from the bean.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderUnboundItemsBean.ProductSectionEntity productOrderItemsBean) {
        //true 显示分割线 false 不显示
        helper.setVisible(R.id.id_bottom_split_line, !productOrderItemsBean.isSectionLastItem);

        // A standalone product's section has its header hidden, so its first item draws the top
        // rounded corners itself. In other sections the header draws them and the items round only
        // the bottom.
        if (productOrderItemsBean.normalProduct) {
            //单独显示的商品
            if (productOrderItemsBean.isSectionFirstItem && productOrderItemsBean.isSectionLastItem) {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_round_corner_all);
            } else if (productOrderItemsBean.isSectionFirstItem) {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_round_corner_top);
            } else if (productOrderItemsBean.isSectionLastItem) {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_round_corner_bottom);
            } else {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_white);
            }
        } else {
            //存在持有者的普通商品
            if (productOrderItemsBean.isSectionLastItem) {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_round_corner_bottom);
            } else {
                helper.setBackgroundResource(R.id.id_adapter_product_order_item_root, R.drawable.bg_white);
            }

        }


        helper.setText(R.id.session_nickname, productOrderItemsBean.getItem().getProduct().getName());
        // The quantity is shown with the unit 个 appended.
        helper.setText(R.id.session_count, productOrderItemsBean.getItem().getQuantity() + "个");
        int brand_type = productOrderItemsBean.getItem().getProduct().getBrand_type();
        String type = productOrderItemsBean.getItem().getProduct().getType();
        if ("gift".equals(type)) {
            helper.setText(R.id.product_status_txt, "赠品")
                    .setBackgroundResource(R.id.product_status_txt, R.drawable.product_status_gift_bg)
                    .setTextColor(R.id.product_status_txt, SameApplication.getApplication().getResources().getColor(R.color.white));
        } else if ("product".equals(type)) {
            if (brand_type == 1) {
                helper.setText(R.id.product_status_txt, "自营")
                        .setBackgroundResource(R.id.product_status_txt, R.drawable.product_status_self_bg)
                        .setTextColor(R.id.product_status_txt, SameApplication.getApplication().getResources().getColor(R.color.black));
            } else if (brand_type == 2) {
                helper.setText(R.id.product_status_txt, "品牌")
                        .setBackgroundResource(R.id.product_status_txt, R.drawable.product_status_brand_bg)
                        .setTextColor(R.id.product_status_txt, SameApplication.getApplication().getResources().getColor(R.color.white));
            }
        } else {
            helper.setVisible(R.id.product_status_txt, false);
        }
        if (productOrderItemsBean.getItem().getProduct().getImages().size() > 0) {
            ImageLoaderUtils.displayImage(productOrderItemsBean.getItem().getProduct().getImages().get(0), ((ImageView) helper.getView(R.id.session_avatar)));
        }

        //配送类型与已选商品不同的商品置灰且不可选（不能混选不同配送类型的商品）
        if (shippingType == -2 || shippingType == productOrderItemsBean.getItem().getProduct().getShipping_type()) {
            // Example: with shippingType 1, a row of shipping type 1 stays active while a row of
            // type 2 gets the mask and an unclickable box. With -2, every row is active.
            helper.setVisible(R.id.mask_view, false);
            helper.getView(R.id.select_check_box).setClickable(true);
        } else {
            helper.setVisible(R.id.mask_view, true);
            helper.getView(R.id.select_check_box).setClickable(false);
        }

        //根据商品的选中状态设置勾选框（先去掉复用视图上一个商品的监听）
        ((CheckBox) helper.getView(R.id.select_check_box)).setOnCheckedChangeListener(null);
        // The box is set while no listener is attached, so binding never runs the handler that
        // edits the id list.
        if (productOrderItemsBean.getItem().isChecked()) {
            ((CheckBox) helper.getView(R.id.select_check_box)).setChecked(true);
            LogUtils.d(TAG, "checked " + getData().size() + " id " + productOrderItemsBean.getItem().getId());
        } else {
            ((CheckBox) helper.getView(R.id.select_check_box)).setChecked(false);
            LogUtils.d(TAG, "un checked " + getData().size() + " id " + productOrderItemsBean.getItem().getId());
        }

        ((CheckBox) helper.getView(R.id.select_check_box)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ids are read from the entity at the holder's current layout position, while the
                // checked flag is set on the bean captured at bind time.
                if (isChecked) {
                    //判断集合里是否已经包含 没有才添加
                    if (!productOrderItemIds.contains(getData().get(helper.getLayoutPosition()).getItem().getId())) {
                        productOrderItemIds.add(getData().get(helper.getLayoutPosition()).getItem().getId());
                        productOrderItemsBean.getItem().setChecked(true);
                        // The first pick fixes the shipping type, and clearing the last pick
                        // resets it to -2; either way the shown rows are bound again for their mask.
                        if (productOrderItemIds.size() == 1) {
                            // Fixing the type and binding all rows again masks every row whose
                            // shipping type differs from this first pick.
                            shippingType = getData().get(helper.getLayoutPosition()).getItem().getProduct().getShipping_type();
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    // When the id list is empty, an uncheck changes nothing, not even the item's
                    // checked flag.
                    if (productOrderItemIds.size() > 0) {
                        // Integer.valueOf makes List.remove remove by value; an int argument would
                        // be taken as an index.
                        productOrderItemIds.remove(Integer.valueOf(getData().get(helper.getLayoutPosition()).getItem().getId()));
                        if (defaultIds != null) {
                            // The id also leaves the default list, so a later setData does not
                            // check this item again.
                            defaultIds.remove(Integer.valueOf(getData().get(helper.getLayoutPosition()).getItem().getId()));
                        }
                        if (productOrderItemIds.size() == 0) {
                            shippingType = -2;
                            notifyDataSetChanged();
                        }
                        productOrderItemsBean.getItem().setChecked(false);
                    }
                }
                //当取消选中或者选中物品时都需要更新当前item对应头布局的选中状态
                updateHeadCheckStatus(productOrderItemsBean);

                LogUtils.d(TAG, "check " + productOrderItemIds.toString() + " id " + productOrderItemsBean.getItem().getId());
                // The listener receives the live Vector, not a copy, so later clicks change the
                // list it holds.
                productOrderItemIdsListener.productOrderItemIdsListener(productOrderItemIds);
            }
        });
    }

    //更新头布局的选中状态
    private void updateHeadCheckStatus(OrderUnboundItemsBean.ProductSectionEntity productOrderItemsBean) {
        // Counts the checked items in the item's section and sets the header's flag, and the
        // header box when it is on screen, to checked only when every item is checked. getData()
        // is indexed by headPosition and itemsPosition, while views are looked up by realPosition.
        // Example: a section with three items, two of them checked, gives a count of 2, so the
        // header is unchecked.
        int productOrderSectionCheckCount = 0;
        //选中item对应的head数据实体
        OrderUnboundItemsBean.ProductSectionEntity headData = getData().get(productOrderItemsBean.headPosition);
        for (int i = 0; i < headData.itemsPosition.size(); i++) {
            if (getData().get(headData.itemsPosition.get(i)).getItem().isChecked()) {
                productOrderSectionCheckCount++;
            }
        }
        //头布局不在屏幕上时拿不到视图，绑定时会按 isSectionChecked 刷新
        CheckBox headCheckBox = (CheckBox) getViewByPosition(headData.realPosition, R.id.id_adapter_product_order_item_head_cb);
        //如果当前head下的全部item都被选中 则选中head
        if (productOrderSectionCheckCount == headData.itemsPosition.size()) {
            headData.isSectionChecked = true;
            if (headCheckBox != null) {
                headCheckBox.setChecked(true);
            }
        } else {
            headData.isSectionChecked = false;
            if (headCheckBox != null) {
                headCheckBox.setChecked(false);
            }
        }
    }

    public void setProductOrderItemIdsListener(ProductOrderSectionsItemIdsListener productOrderItemIdsListener) {
        this.productOrderItemIdsListener = productOrderItemIdsListener;
    }

    /**
     * Binds a section header and gives its box a handler that copies the box's new state to every
     * item in the section.
     */
    @Override
    protected void convertHeader(BaseViewHolder helper, OrderUnboundItemsBean.ProductSectionEntity item) {
        helper.setVisible(R.id.id_adapter_product_order_item_head_container, !item.normalProduct);
        if (item.normalProduct) {
            //单独显示的商品
            helper.setBackgroundColor(R.id.id_adapter_product_order_item_head_container, Color.TRANSPARENT);
        } else {
            //存在持有者的普通商品
            helper.setBackgroundResource(R.id.id_adapter_product_order_item_head_container, R.drawable.bg_round_corner_top);
        }
        helper.setText(R.id.id_adapter_product_order_item_head_tv, item.header);
        CheckBox cb_head = helper.getView(R.id.id_adapter_product_order_item_head_cb);
        cb_head.setChecked(item.isSectionChecked);
        // A click listener is used rather than a checked-change listener, so setting the box's
        // state while binding never runs the section handler.
        cb_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "convertHead " + item.isSectionChecked);
                // A CheckBox toggles itself before its click listener runs, so this is already the
                // new state.
                boolean headChecked = cb_head.isChecked();
                //将该分组下所有商品的选中状态同步为头部勾选框的状态
                for (int i = 0; i < item.itemsPosition.size(); i++) {
                    // Items already in the target state are skipped, so their ids are not added or
                    // removed a second time.
                    if (getData().get(item.itemsPosition.get(i)).getItem().isChecked() != headChecked) {
                        getData().get(item.itemsPosition.get(i)).getItem().setChecked(headChecked);
                        CheckBox itemCheckBox = (CheckBox) getViewByPosition(getData().get(item.itemsPosition.get(i)).realPosition, R.id.select_check_box);
                        //不在屏幕上的商品拿不到视图（绑定时会按 isChecked 刷新），已选 id 和配送类型在这里同步
                        if (itemCheckBox != null) {
                            // For a row on screen, setting its box runs that row's own listener,
                            // which updates the id list, shippingType and the header, and reports
                            // to the listener.
                            itemCheckBox.setChecked(headChecked);
                        } else if (headChecked) {
                            // Rows off screen have no box to run a listener, so the same
                            // bookkeeping on the id list and shippingType is done here directly.
                            productOrderItemIds.add(getData().get(item.itemsPosition.get(i)).getItem().getId());
                            if (productOrderItemIds.size() == 1) {
                                shippingType = getData().get(item.itemsPosition.get(i)).getItem().getProduct().getShipping_type();
                                notifyDataSetChanged();
                            }
                        } else {
                            productOrderItemIds.remove(Integer.valueOf(getData().get(item.itemsPosition.get(i)).getItem().getId()));
                            if (productOrderItemIds.size() == 0) {
                                shippingType = -2;
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Works out the header state again once all items are updated, then reports the
                // final id list.
                updateHeadCheckStatus(item);
                productOrderItemIdsListener.productOrderItemIdsListener(productOrderItemIds);
            }
        });

    }

    public interface ProductOrderSectionsItemIdsListener {
        void productOrderItemIdsListener(List<Integer> productOrderItemIds);
    }
}
