/*
 * Each row shows only an address, with a radio button for the current one. Nothing is read from or
 * written to preferences here. The checked row is whatever the caller last passed to
 * setCurrentIndex, or a row whose click the quote module accepted.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;

import net.minidev.json.JSONObject;

import java.util.ArrayList;

/**
 * 行情服务器地址列表：标出当前连接的一个；点一行即让行情模块连到该地址（HQConnect），模块接受后它成为当前地址。
 */
public class PbSystemHQAddressListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mAddressList;
    /**
     * -1 means no row is checked until a caller or an accepted click sets it.
     */
    private int mCurrentIndex = -1;

    public PbSystemHQAddressListViewAdapter(Context context, ArrayList<String> addressList) {
        mContext = context;
        mAddressList = addressList;
    }

    /**
     * Out-of-range values leave every row unchecked. All rows are rebound so at most one radio
     * stays checked.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_system_address_item, parent, false);
            // The shared row layout has a name view this list does not use. It is hidden once at
            // inflation, and recycled rows keep that visibility.
            convertView.findViewById(R.id.tv_system_address_name).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_system_address)).setText(mAddressList.get(position));
        ((RadioButton) convertView.findViewById(R.id.rb_system_address_current)).setChecked(position == mCurrentIndex);
        // A new listener is set on every bind so a recycled row clicks for its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress(position);
            }
        });
        return convertView;
    }

    private void selectAddress(int position) {
        PbModuleObject hqModuleObject = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hqModuleObject);
        JSONObject param = new JSONObject();
        // The whole list string goes into the "IP" field as is, including any port it contains.
        param.put("IP", mAddressList.get(position));
        // 模块拒绝（返回负数）时当前地址不变
        if (((PbHQService) hqModuleObject.mModuleObj).HQConnect(0, param.toJSONString()) >= 0) {
            setCurrentIndex(position);
        }
    }
}
