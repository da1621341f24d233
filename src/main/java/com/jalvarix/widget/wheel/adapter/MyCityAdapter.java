package com.jalvarix.widget.wheel.adapter;

import android.content.Context;

import com.jalvarix.entity.City;

import java.util.List;

/** Shows area names; the tag of an item is its area id. A null list has no items. */
public class MyCityAdapter implements WheelViewAdapter {
    private final List<City> list;

    public MyCityAdapter(Context context, List<City> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list == null ? 0 : list.size();
    }

    // Past the end (a city without districts) text and tag are "": the tag is sent as a form value.
    @Override
    public CharSequence getItemText(int index) {
        return index < getItemsCount() ? list.get(index).getAreaName() : "";
    }

    public Object getItemTag(int index) {
        return index < getItemsCount() ? list.get(index).getAreaId() : "";
    }
}
