/*
 * Lets the user check which K-line sub-chart indicators are available, and saves the checked set
 * as a comma-separated string. getSelectedSubIndexs reads that string back as PbIndexBean objects
 * in SUB_INDEXS order. The setting list is rebuilt from every row's checked state on each tap.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.indexgraph.PbIndexBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 指标设置：勾选K线副图可切换的指标，保存后K线指标面板按所选顺序列出。
 */
public class PbIndicatorSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * This array sets both the row order and the order in which names are saved and returned.
     */
    public static final String[] SUB_INDEXS = {"VOL", "MACD", "KDJ", "RSI"};
    private static final String KEY_SUB_INDEXS = "KLINE_SUB_INDEXS";

    private ListView listView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_indicator_setting_activity);
        findViewById(R.id.img_public_head_left_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText(R.string.pb_indicator_setting);
        listView = (ListView) findViewById(R.id.lv_indicator_setting);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, SUB_INDEXS));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(this);
        for (PbIndexBean bean : getSelectedSubIndexs()) {
            // Every name returned by getSelectedSubIndexs is in SUB_INDEXS, so the index found
            // here is never -1.
            listView.setItemChecked(Arrays.asList(SUB_INDEXS).indexOf(bean.name), true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The names are saved in array order, not in tap order. For example, checking RSI and then
        // VOL saves "VOL,RSI".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < SUB_INDEXS.length; i++) {
            if (listView.isItemChecked(i)) {
                names.append(names.length() > 0 ? "," : "").append(SUB_INDEXS[i]);
            }
        }
        // If every row is unchecked, an empty string is saved, and getSelectedSubIndexs then
        // returns an empty list instead of the default.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", KEY_SUB_INDEXS, names.toString());
        // The result is set on every tap, so leaving after any change reports RESULT_OK.
        setResult(RESULT_OK);
    }

    /**
     * 已选指标，未设置过时为全部指标；不认识的名称略过。
     */
    public static ArrayList<PbIndexBean> getSelectedSubIndexs() {
        ArrayList<PbIndexBean> selected = new ArrayList<>();
        // The default, used only when nothing has been saved, is every name joined, which is
        // "VOL,MACD,KDJ,RSI".
        String names = PbPreferenceEngine.getInstance().getString("MySettingConfig", KEY_SUB_INDEXS, String.join(",", SUB_INDEXS));
        for (String name : names.split(",")) {
            if (Arrays.asList(SUB_INDEXS).contains(name)) {
                selected.add(new PbIndexBean(name));
            }
        }
        return selected;
    }
}
