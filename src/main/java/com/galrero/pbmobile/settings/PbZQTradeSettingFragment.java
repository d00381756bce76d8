/*
 * Edits and saves the default stock-trading order settings: the default order quantity, the step
 * used when adding or subtracting quantity, and the default order-price mode. initView inflates
 * the layout and wires the two EditText watchers and the price-mode click. initData then fills the
 * widgets from PbPreferenceEngine under the "MySettingConfig" group, so it relies on the views
 * already existing. Each edit is saved as soon as the text changes, and a price mode picked from
 * the pop-up list is saved through saveOrderMode. The fourth mode is not stored as its own number
 * but as mode 0 plus a separate boolean flag.
 */
package com.galrero.pbmobile.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbMoreKLinePopWindow;
import com.galrero.pbmobile.stockdetail.PbKLinePopWindowAdapter;

/**
 * 证券交易设置
 */

public class PbZQTradeSettingFragment extends PbBaseFragment implements View.OnClickListener {

    /**
     * These are indexes into OrderPriceModeNames, which also feeds the pop-up adapter, so a list
     * position and a mode index are the same number. Stored preferences only ever hold 0 to 2, and
     * 3 is rebuilt from the flag.
     */
    public final static int ORDER_PRICE_MODE_DSJ_INDEX = 0;
    public final static int ORDER_PRICE_MODE_ZXJ_INDEX = 1;
    public final static int ORDER_PRICE_MODE_GDJ_INDEX = 2;
    public final static int ORDER_PRICE_MODE_DSJCY_INDEX = 3;
    public static String[] OrderPriceModeNames = {
            "对手价", "最新价", "挂单价", "对手价超一"
    };

    private View rootView;

    private EditText orderCountEdit, addNumEdit;
    private TextView orderPriceView;

    private PbMoreKLinePopWindow popWindow;
    private PbKLinePopWindowAdapter popAdapter;
    /**
     * Holds the mode index currently shown, kept in the 0 to 3 range by getOrderMode and by the
     * pop-up callback.
     */
    private int orderPriceMode = ORDER_PRICE_MODE_DSJ_INDEX;
    //是否启用对手价超一档
    private boolean chaoyiEnabled = false;

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_trade_zq_setting_fragment, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        orderCountEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_set);
        // Saves the quantity on every text change. The empty string is skipped, so clearing the
        // field mid-edit neither saves nor warns.
        orderCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.toString().isEmpty()) {
                    return;
                }
                // Only a parsed value above zero is saved. A value of exactly 0 opens the warning,
                // and any other result is neither saved nor warned about.
                int count = PbSTD.StringToInt(editable.toString().trim());
                if (count > 0) {
                    saveOrderCount(count);
                }

                if (count == 0) {
                    //当输入数量 = 0时，请求重新输入
                    PbAlertDialog dialog = new PbAlertDialog(mActivity);
                    dialog.builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons reset the field to 100, the same default that
                                    // getOrderCount uses. setText re-enters this watcher, which
                                    // parses 100 and saves it again.
                                    saveOrderCount(100);
                                    orderCountEdit.setText("100");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveOrderCount(100);
                            orderCountEdit.setText("100");
                        }
                    }).show();
                }
            }
        });

        addNumEdit = (EditText) rootView.findViewById(R.id.et_my_defalut_order_count_add_num);
        addNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().isEmpty()) {
                    return;
                }
                int num = PbSTD.StringToInt(editable.toString().trim());
                if (num > 0) {
                    saveAddNum(num);
                }
                // Unlike the quantity field, this field shows the warning for any value at or
                // below zero.
                if (num <= 0) {
                    //当输入数量 <= 0时，请求重新输入
                    PbAlertDialog dialog = new PbAlertDialog(mActivity);
                    dialog.builder().setTitle("警告")
                            .setMsg("输入数值不符合规则,请重新输入")
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resets the field to 100, the same default that getAddNum
                                    // returns. setText re-runs this watcher, which saves 100 once
                                    // more.
                                    saveAddNum(100);
                                    addNumEdit.setText("100");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveAddNum(100);
                            addNumEdit.setText("100");
                        }
                    }).show();
                }
            }
        });

        orderPriceView = (TextView) rootView.findViewById(R.id.tv_my_default_order_price_set);
        orderPriceView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // setText fires the watcher installed in initViews, so the loaded value is written
        // straight back to its preference. Moving the selection to the end puts the cursor after
        // the last digit.
        orderCountEdit.setText(String.valueOf(getOrderCount()));
        orderCountEdit.setSelection(orderCountEdit.getText().toString().length());

        addNumEdit.setText(String.valueOf(getAddNum()));
        addNumEdit.setSelection(addNumEdit.getText().toString().length());

        // getOrderMode always returns 0 to 3, so this array lookup stays in range even if an
        // unknown mode was stored.
        orderPriceMode = getOrderMode();
        orderPriceView.setText(OrderPriceModeNames[orderPriceMode]);

        // The adapter lists the same names array, so a clicked position maps straight to a mode
        // index in popCallback.
        popAdapter = new PbKLinePopWindowAdapter(mActivity, OrderPriceModeNames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_default_order_price_set:
                showPopWindow(orderPriceView, popCallback);
                break;
        }
    }

    private void showPopWindow(View mAnchor,
                               PbMoreKLinePopWindow.PopWindowCallBack popWindowCallBack) {
        // Builds a new window on each click, anchored on the price text, using the shared adapter
        // and popCallback.
        popWindow = new PbMoreKLinePopWindow(mActivity, mAnchor, false);
        popWindow.setContent(popAdapter);
        popWindow.setPopWindowCallback(popWindowCallBack);
    }

    /**
     * Receives the chosen list position, shows its name, keeps it as the current mode and saves
     * it. For example, picking "对手价超一" at position 3 stores mode 0 with the flag set to true.
     */
    PbMoreKLinePopWindow.PopWindowCallBack popCallback = new PbMoreKLinePopWindow.PopWindowCallBack() {
        @Override
        public void popwindowdo(int position) {
            orderPriceView.setText(OrderPriceModeNames[position]);
            orderPriceMode = position;
            saveOrderMode(orderPriceMode);
        }
    };

    // 手数
    private void saveOrderCount(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_ZQ", num);
    }

    private int getOrderCount() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_ZQ", 100);
    }

    //加减递增折股数量
    private void saveAddNum(int num) {
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", num);
    }

    private int getAddNum() {
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_ZQ", 100);
    }

    // 委托规则
    private void saveOrderMode(int mode) {
        // Maps the UI index to a stored mode plus the flag. Indexes 0, 1 and 2 are stored as
        // themselves with the flag false, while 3 is stored as 0 with the flag true. An index
        // outside 0 to 3 stores 0 and leaves the flag as it was.
        int orderMode = 0;
        switch (mode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                chaoyiEnabled = false;
                orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                chaoyiEnabled = false;
                orderMode = ORDER_PRICE_MODE_ZXJ_INDEX;
                break;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                chaoyiEnabled = false;
                orderMode = ORDER_PRICE_MODE_GDJ_INDEX;
                break;
            case ORDER_PRICE_MODE_DSJCY_INDEX:
                chaoyiEnabled = true;
                orderMode = ORDER_PRICE_MODE_DSJ_INDEX;
                break;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultOrderMode_ZQ", orderMode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "DefaultOrderMode_CHAOYI_ZQ", chaoyiEnabled);
    }

    private int getOrderMode() {
        // Reverses saveOrderMode: a stored 0 with the flag true gives 3, and 0 with the flag false
        // gives 0. Stored 1 and 2 come back unchanged, and any other stored number falls back to
        // 0. Reading the flag also updates the chaoyiEnabled field.
        int mode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_ZQ", ORDER_PRICE_MODE_DSJ_INDEX);
        chaoyiEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_ZQ", false);
        switch (mode) {
            case ORDER_PRICE_MODE_DSJ_INDEX:
                return chaoyiEnabled?ORDER_PRICE_MODE_DSJCY_INDEX:ORDER_PRICE_MODE_DSJ_INDEX;
            case ORDER_PRICE_MODE_ZXJ_INDEX:
                return ORDER_PRICE_MODE_ZXJ_INDEX;
            case ORDER_PRICE_MODE_GDJ_INDEX:
                return ORDER_PRICE_MODE_GDJ_INDEX;
        }
        return ORDER_PRICE_MODE_DSJ_INDEX;
    }

}
