package adapter;

/**
 * List item that tells the adapter which view type shows it.
 */
public interface ItemTypeEntity extends com.chad.library.adapter.base.entity.MultiItemEntity {

    /**
     * The view type of this item; a negative value means no known type.
     */
    int getItemType();
}
