/*
 * Adapts a List to WheelAdapter. An index out of range returns null instead of throwing, and
 * indexOf returns -1 for an absent item. The list is kept as given, not copied, so later changes
 * to it show on the wheel.
 */
package com.shopping.inklego.utils.wheel;

import java.util.List;

/**
 * Wheel adapter over a list: item i of the wheel is items.get(i).
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T obj) {
        return items.indexOf(obj);
    }
}
