/*
 * Supplies a ViewPager with pages that are all inflated from one layout resource and filled by the
 * subclass's initPagerItem. setData swaps the backing list and notifies the pager. instantiateItem
 * inflates, binds and adds a page, and the returned view is itself the key object. destroyItem
 * removes that view again, and isViewFromObject matches views by identity.
 */
package com.jalvarix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager whose pages are inflated from one layout and bound by initPagerItem.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected Context context;
    private final int layoutResId;
    private List<T> data = new ArrayList<T>();

    public BasePagerAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected abstract void initPagerItem(View v, T item, int position);

    public void setData(List<T> data) {
        // A null list becomes a fresh empty list, so getCount and instantiateItem need no null
        // check; a non-null list is held as given, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added explicitly two lines below; the
        // container is still passed so its layout params apply.
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        initPagerItem(view, data.get(position), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
