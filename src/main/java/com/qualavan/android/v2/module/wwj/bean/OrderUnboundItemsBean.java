/*
 * Models the reply of held, unshipped items grouped room by room, and turns it into rows for a
 * sectioned list. ProductSectionEntity.fromBean walks the rooms in reply order. For each room it
 * emits a header row, then one row per item, and records which list positions belong together in
 * both directions. Item rows wrap the very ItemBean objects of the reply, so toggling checked
 * through a row also changes the reply's item. Positions are indices into the returned list and
 * stay valid only while that list is not reordered or spliced.
 */
package com.qualavan.android.v2.module.wwj.bean;

import com.chad.library.adapter.base.entity.JSectionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Items the user holds and has not had sent out, grouped by the room they came from.
 */
public class OrderUnboundItemsBean implements Serializable {

    private List<RoomItemsBean> lists;

    public List<RoomItemsBean> getLists() {
        return lists;
    }

    /**
     * The items of one room.
     */
    public static class RoomItemsBean implements Serializable {
        private RoomBean room;
        private List<ItemBean> items;

        public RoomBean getRoom() {
            return room;
        }

        public List<ItemBean> getItems() {
            return items;
        }
    }

    /**
     * The room an item came from.
     */
    public static class RoomBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One item held; checked is the pick state on the send-out screen, not part of the reply.
     */
    public static class ItemBean implements Serializable {
        private int id;
        private int quantity;
        private ProductBean product;
        /**
         * Each item also carries its own room, besides the room of its RoomItemsBean; fromBean
         * uses only the outer room.
         */
        private RoomBean room;
        /**
         * transient keeps the pick out of Java serialization and, by Gson's default, out of JSON.
         * A copy made either way starts unchecked.
         */
        private transient boolean checked;

        public int getId() {
            return id;
        }

        public int getQuantity() {
            return quantity;
        }

        public ProductBean getProduct() {
            return product;
        }

        public RoomBean getRoom() {
            return room;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * The product of an item.
     */
    public static class ProductBean implements Serializable {
        private String name;
        private List<String> images;
        private int brand_type;
        private String type;
        private int shipping_type;

        public String getName() {
            return name;
        }

        public List<String> getImages() {
            return images;
        }

        public int getBrand_type() {
            return brand_type;
        }

        public String getType() {
            return type;
        }

        public int getShipping_type() {
            return shipping_type;
        }
    }

    /**
     * One row of the sectioned send-out list: a room header or an item. A header knows the list
     * positions of its items; an item knows the position of its header.
     */
    public static class ProductSectionEntity extends JSectionEntity {
        /**
         * Fixed by the constructor chosen: the String constructor makes a header and the ItemBean
         * constructor makes an item. It cannot change later.
         */
        private final boolean isHeader;
        public String header;
        private ItemBean item;
        /**
         * fromBean never sets normalProduct or isSectionChecked, so rows it builds start with both
         * false.
         */
        public boolean normalProduct;
        public boolean isSectionFirstItem;
        public boolean isSectionLastItem;
        public boolean isSectionChecked;
        /**
         * Index of the section's header row; on a header it equals the header's own index.
         */
        public int headPosition;
        public int realPosition;
        /**
         * Filled only on header rows, with the indices of their item rows in order; item rows
         * leave it empty.
         */
        public List<Integer> itemsPosition = new ArrayList<>();

        public ProductSectionEntity(String header) {
            this.isHeader = true;
            this.header = header;
        }

        public ProductSectionEntity(ItemBean item) {
            this.isHeader = false;
            this.item = item;
        }

        @Override
        public boolean isHeader() {
            return isHeader;
        }

        public ItemBean getItem() {
            return item;
        }

        /**
         * Turns the reply into rows, a header before the items of each room.
         */
        public static List<ProductSectionEntity> fromBean(OrderUnboundItemsBean bean) {
            List<ProductSectionEntity> rows = new ArrayList<>();
            // A null reply or a null list gives an empty mutable list, never null.
            if (bean == null || bean.getLists() == null) {
                return rows;
            }
            for (RoomItemsBean roomItems : bean.getLists()) {
                // Rooms with no items produce no header, so a header never stands alone.
                if (roomItems.getItems() == null || roomItems.getItems().isEmpty()) {
                    continue;
                }
                // A missing room gives a header titled "".
                ProductSectionEntity head = new ProductSectionEntity(roomItems.getRoom() == null ? "" : roomItems.getRoom().getName());
                // Read before add, rows.size() is the index the header is about to take.
                head.headPosition = rows.size();
                head.realPosition = rows.size();
                rows.add(head);
                for (int i = 0; i < roomItems.getItems().size(); i++) {
                    ProductSectionEntity row = new ProductSectionEntity(roomItems.getItems().get(i));
                    row.headPosition = head.headPosition;
                    // Example: room A with two items, then room B with one. Header A sits at 0
                    // with itemsPosition [1, 2]. Items 1 (first) and 2 (last) have headPosition 0.
                    // Header B sits at 3 with [4], and item 4 is flagged both first and last.
                    row.realPosition = rows.size();
                    row.isSectionFirstItem = i == 0;
                    row.isSectionLastItem = i == roomItems.getItems().size() - 1;
                    head.itemsPosition.add(rows.size());
                    rows.add(row);
                }
            }
            return rows;
        }
    }
}
