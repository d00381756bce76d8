/*
 * Each row shows a server name, its address and a radio button that marks the current server. The
 * checked row starts at the saved address and moves only when a click reaches selectAddress and
 * the trade-speed module accepts that server. mNameList and mAddressList are read at the same
 * position, so they must keep the same length and order.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbmobile.R;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradespeedunit.PbTradeSpeedService;

import java.util.ArrayList;

/**
 * 交易服务器列表（名称、地址:端口）：点一行即把它设为交易模块最近连接的服务器（TSP_SetConLastServer，下次登录连它），
 * 模块接受后存在 MySettingConfig 的 "TradeServerAddress" 下并标为当前；未登录时标出的就是所存的这个。
 */
public class PbSystemAddressListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mNameList;
    private ArrayList<String> mAddressList;
    /**
     * Stays at -1 when the saved address is not in the list, so no row is checked. On a first run
     * the saved value falls back to the empty default and usually matches nothing.
     */
    private int mCurrentIndex;

    public PbSystemAddressListViewAdapter(Context context, ArrayList<String> nameList, ArrayList<String> addressList) {
        mContext = context;
        mNameList = nameList;
        mAddressList = addressList;
        // indexOf compares whole strings, so the saved text must equal a list entry exactly (name
        // and port included) to be marked.
        mCurrentIndex = addressList.indexOf(PbPreferenceEngine.getInstance().getString("MySettingConfig", "TradeServerAddress", ""));
    }

    /**
     * Any index outside 0..count-1 leaves every row unchecked. notifyDataSetChanged rebinds all
     * rows so only one radio stays checked.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the address list alone, so a shorter name list throws in getView.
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
        // Recycled rows are reused. The texts, the checked state and the listener are all reset
        // below, so a reused row never keeps another position's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_system_address_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_system_address_name)).setText(mNameList.get(position));
        ((TextView) convertView.findViewById(R.id.tv_system_address)).setText(mAddressList.get(position));
        ((RadioButton) convertView.findViewById(R.id.rb_system_address_current)).setChecked(position == mCurrentIndex);
        // The listener is replaced on every bind and captures this position, which is why position
        // is final.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress(position);
            }
        });
        return convertView;
    }

    private void selectAddress(int position) {
        // The module is looked up again on every click rather than cached.
        PbModuleObject tradeSpeedObj = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleTradeSpeed", 0, tradeSpeedObj);
        String address = mAddressList.get(position);
        // 模块拒绝（返回负数）时不保存，当前地址不变
        if (((PbTradeSpeedService) tradeSpeedObj.mModuleObj).TSP_SetConLastServer(mNameList.get(position), address) >= 0) {
            // The address is saved only after the module accepts it, so the next adapter built
            // from preferences marks the same server the module will use.
            PbPreferenceEngine.getInstance().saveString("MySettingConfig", "TradeServerAddress", address);
            setCurrentIndex(position);
        }
    }
}
