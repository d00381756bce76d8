/*
 * Builds one checkable list of columns per quote list, using the columns set in PbSysCfg.ini. Rows
 * are checked from the columns PbGlobalData reports as shown. Each tap re-saves that list's
 * checked columns, keeping the config's order and text. The columns field stores the raw config
 * entries, so a row position maps straight to the text that gets saved.
 */
package com.galrero.pbmobile.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

/**
 * 标题设置：勾选行情列表显示的列（股票 GPTitle、指数 GPZSTitle）。列的全集与顺序取自配置 PbSysCfg.ini [HQList]，
 * 所选列按配置的写法（字段号:列名:排序字段号，'|' 分隔）存在 MySettingConfig 的 "TitleSetting_"+键下，
 * PbGlobalData 读列时先取它；每个列表至少留一列。
 */
public class PbTitleSettingActivity extends PbBaseActivity implements AdapterView.OnItemClickListener {

    public static final String[] TITLE_KEYS = {"GPTitle", "GPZSTitle"};
    /**
     * Parallel to TITLE_KEYS: the list at index i edits key i.
     */
    private static final int[] LIST_IDS = {R.id.lv_gp_title_setting, R.id.lv_gpzs_title_setting};

    /** 每个列表的配置列（原样的 字段号:列名:排序字段号） */
    private final ArrayList<ArrayList<String>> columns = new ArrayList<>();

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_title_setting_activity);
        findViewById(R.id.img_public_head_left_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText(R.string.pb_settings_title);

        // The config is read once, when the page is created; changes made to the file later are
        // not picked up.
        PbIniFile sysCfg = new PbIniFile(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbSysCfg.ini"));
        for (int i = 0; i < TITLE_KEYS.length; i++) {
            String value = sysCfg.ReadString("HQList", TITLE_KEYS[i], "");
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // Parts are numbered from 1, so part n is stored at items index n-1. Reading stops at
            // the first part that comes back empty.
            for (int n = 1; !PbSTD.GetValue(value, n, '|').isEmpty(); n++) {
                items.add(PbSTD.GetValue(value, n, '|'));
                // The row label is the second ':' field, the column name.
                names.add(PbSTD.GetValue(items.get(n - 1), 2, ':'));
            }
            columns.add(items);

            ListView listView = (ListView) findViewById(LIST_IDS[i]);
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(this);
            ArrayList<PbMyTitleSetting> shown = i == 0 ? PbGlobalData.getInstance().getGPTitleSettingArray_DZ()
                    : PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
            for (PbMyTitleSetting setting : shown) {
                // A shown column is matched by rebuilding its raw "id:name:sortType" text. A
                // column whose text differs from every config entry stays unchecked.
                int index = items.indexOf(setting.id + ":" + setting.name + ":" + setting.sortType);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // Any list other than the first is treated as the second.
        int list = parent.getId() == LIST_IDS[0] ? 0 : 1;
        StringBuilder value = new StringBuilder();
        // Checked rows are joined in config order with '|'. For example, checking rows 1 and 3 of
        // "a|b|c" saves "a|c".
        for (int i = 0; i < columns.get(list).size(); i++) {
            if (listView.isItemChecked(i)) {
                value.append(value.length() > 0 ? "|" : "").append(columns.get(list).get(i));
            }
        }
        if (value.length() == 0) {
            // 最后一列不能去掉
            listView.setItemChecked(position, true);
            return;
        }
        // The saved text has the same format as the config value, stored under "TitleSetting_"
        // followed by the list's key.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "TitleSetting_" + TITLE_KEYS[list], value.toString());
    }
}
