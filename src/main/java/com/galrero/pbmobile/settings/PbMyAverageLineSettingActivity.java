/*
 * Edits the periods of the four K-line moving averages, showing the saved value or the default in
 * each box. Saving happens only when the page is left through the header back button or the
 * hardware back key.
 */
package com.galrero.pbmobile.settings;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

/**
 * 均线设置：K线四条均线的周期，存在 MySettingConfig 的 "KLINE_MA1".."KLINE_MA4" 下，离开页面时保存；
 * 不大于0的周期存为默认值 5、10、20、60。
 */
public class PbMyAverageLineSettingActivity extends PbBaseActivity {

    public static final int[] DEFAULT_MA = {5, 10, 20, 60};
    /**
     * Parallel to DEFAULT_MA: the box at index i edits average i.
     */
    private static final int[] EDIT_IDS = {R.id.et_average_line_first, R.id.et_average_line_second,
            R.id.et_average_line_third, R.id.et_average_line_fourth};

    private final EditText[] edits = new EditText[EDIT_IDS.length];

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_my_average_line_setting_activity);
        findViewById(R.id.img_public_head_left_back).setOnClickListener(v -> {
            // Saving runs before finish, so the values are stored while the edit boxes still hold
            // them.
            saveAll();
            finish();
        });
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText(R.string.pb_settings_average_line);
        for (int i = 0; i < edits.length; i++) {
            edits[i] = (EditText) findViewById(EDIT_IDS[i]);
            String text = PbSTD.IntToString(getMA(i));
            edits[i].setText(text);
            // The cursor is placed after the text so typing appends to the number.
            edits[i].setSelection(text.length());
        }
    }

    /** 第 index 条均线（从0起）的周期 */
    public static int getMA(int index) {
        // Valid indexes are 0 to 3; because the default array has four entries, any higher index
        // throws.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KLINE_MA" + (index + 1), DEFAULT_MA[index]);
    }

    private void saveAll() {
        for (int i = 0; i < edits.length; i++) {
            int period = PbSTD.StringToInt(edits[i].getText().toString());
            // For example, typing "0" or "-3" in the third box saves 20.
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "KLINE_MA" + (i + 1), period > 0 ? period : DEFAULT_MA[i]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saved before the superclass handles the key, which covers leaving the page by hardware
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAll();
        }
        return super.onKeyDown(keyCode, event);
    }
}
