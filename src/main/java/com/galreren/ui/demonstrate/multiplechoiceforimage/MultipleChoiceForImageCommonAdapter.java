/*
 * Generic BaseAdapter over a list of items that leaves row binding to subclasses: getView obtains
 * a holder for the row layout, passes it and the item at that position to the abstract convert,
 * and returns the holder's view.
 */
package com.galreren.ui.demonstrate.multiplechoiceforimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 万能的AdapterView的适配器
 */
public abstract class MultipleChoiceForImageCommonAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public MultipleChoiceForImageCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;

    }

    @Override
    public int getCount() {
        // Reads the caller's list on each call, so the count follows any change made to that list.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MultipleChoiceForImageViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    private MultipleChoiceForImageViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return MultipleChoiceForImageViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    public abstract void convert(MultipleChoiceForImageViewHolder holder, T item);
}
