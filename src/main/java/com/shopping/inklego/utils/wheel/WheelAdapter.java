package com.shopping.inklego.utils.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item or null
     */
    T getItem(int index);

    /**
     * get ItemIndex
     * @param obj the item
     * @return the index of the item
     */
    int indexOf(T obj);
}
