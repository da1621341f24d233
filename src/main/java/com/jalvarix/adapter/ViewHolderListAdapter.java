/*
 * Runs the view-holder pattern for list rows, with the subclass supplying four steps. For a fresh
 * row, getView asks for the row view and a new holder, then lets findView fill the holder and
 * stores it as the row's tag. A recycled row gets its holder back from the tag. In both cases
 * refreshView then binds the current item, and row ids are simply the positions.
 */
package com.jalvarix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvarix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with a view holder: a row is inflated (getConvertView), its views found once
 * (findView) and bound on every show (refreshView). All data goes through items.
 */
public abstract class ViewHolderListAdapter<T, H> extends BaseAdapter {

    protected Context context;
    protected List<T> items = new ArrayList<T>();

    public ViewHolderListAdapter(Context context) {
        this.context = context;
    }

    protected abstract View getConvertView(T item, LayoutInflater inflater, int position);

    protected abstract H getHolder();

    protected abstract void findView(View convertView, H holder, T item);

    protected abstract void refreshView(int position, T item, View convertView, H holder);

    public List<T> getListData() {
        return items;
    }

    /**
     * Appends rather than replaces, and ignores a null list; no notifyDataSetChanged is called
     * here, so the caller has to refresh the list view itself.
     */
    public void addListData(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /** A new empty list: a list got from getListData before stays whole (ActConfirmOrder refills from it). */
    public void clearListData() {
        items = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the branch so that findView also receives the item on first inflation.
        T item = items.get(position);
        H holder;
        if (convertView == null) {
            convertView = getConvertView(item, LayoutInflater.from(context), position);
            holder = getHolder();
            findView(convertView, holder, item);
            convertView.setTag(holder);
        } else {
            // The unchecked cast holds because every row built by this adapter carries its holder
            // as tag.
            holder = (H) convertView.getTag();
        }
        refreshView(position, item, convertView, holder);
        return convertView;
    }

    protected void doToast(String msg) {
        ToastUtil.getInstance().showToast(context, msg);
    }

    protected void doToast(int resId) {
        ToastUtil.getInstance().showToast(context, resId);
    }

    /**
     * Returns def for both a null and an empty string.
     */
    protected String getUnNullString(String s, String def) {
        return TextUtils.isEmpty(s) ? def : s;
    }
}
