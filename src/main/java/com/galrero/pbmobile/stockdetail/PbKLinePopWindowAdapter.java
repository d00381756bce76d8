/*
 * A row adapter over a name array. getItem returns the name and getItemId returns its index, so a
 * click handler can map the row id straight back to the array. The array is held, not copied, so
 * edits to it show after notifyDataSetChanged.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/**
 * 弹出菜单的行：每行一个名称，行号即名称在数组中的下标。
 */
public class PbKLinePopWindowAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mNames;

    public PbKLinePopWindowAdapter(Context context, String[] names) {
        mContext = context;
        mNames = names;
    }

    @Override
    public int getCount() {
        return mNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only the text is reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_kline_pop_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_kline_pop_item)).setText(mNames[position]);
        return convertView;
    }
}
