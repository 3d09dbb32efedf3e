/*
 * Lets a list item report its own view type to the list.
 */
package app.item;

public interface ItemTypeProvider {
    // 获取当前Item对象在列表中的viewType
    int getItemType();
}
