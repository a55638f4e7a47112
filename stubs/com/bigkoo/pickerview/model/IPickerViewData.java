package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView 3.x's item interface, which no registry serves here: an item
 * of the first list of OptionsPickerView shows this text.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
