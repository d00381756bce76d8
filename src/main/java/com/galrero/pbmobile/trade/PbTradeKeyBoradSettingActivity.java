/*
 * Edits the four preset order quantities for one contract type, passed in the "HyType" extra.
 * onPreCreated binds the title bar and the four edit fields, then fills them from stored
 * preferences. Leaving through the title back image or the hardware back key stores all four
 * fields through saveAllCounts. Each type has its own key set: "8" uses the bare keys, while "6",
 * "7" and "10" add the suffixes _qq, _gjs and _xh. For any other type the fields show the defaults
 * 5, 10, 15 and 20, and saving writes nothing.
 */
package com.galrero.pbmobile.trade;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTradeKeyBoradSettingActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * Never null after onPreCreated, so the getters and savers call equalsIgnoreCase on it without
     * a check.
     */
    private String hyType;

    /**
     * Bound by findCountEdits. showSavedCounts and the saveCount methods read these fields, so
     * binding must happen first.
     */
    private EditText countFirstEdit;
    private EditText countSecondEdit;
    private EditText countThirdEdit;
    private EditText countFourthEdit;

    /**
     * A click on it saves and finishes, just as the hardware back key saves.
     */
    private ImageView backButton;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // A missing extra falls back to "8", the type that uses the bare keys.
        hyType = this.getIntent().getStringExtra("HyType");
        if(hyType == null)
        {
            hyType = "8";
        }

        setContentView(R.layout.pb_order_fixed_count_setting_activity);
        PbSystemBarEngine systemBarEngine = new PbSystemBarEngine(this);
        systemBarEngine.setBlueStatusBarTint();
        // These helpers only bind views, so they must run after setContentView.
        // showSavedCounts reads the edit fields, so it has to come after
        // findCountEdits has assigned them.
        initViews();
        showSavedCounts();
    }

    private void initViews() {
        initTitleBar();
        findCountEdits();
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);

        titleView.setVisibility(View.VISIBLE);

        titleView.setText(getResources().getString(R.string.IDS_SheZhi));

    }

    private void findCountEdits() {

        countFirstEdit = (EditText) findViewById(R.id.et_count_first);
        countSecondEdit = (EditText) findViewById(R.id.et_count_second);
        countThirdEdit = (EditText) findViewById(R.id.et_count_third);
        countFourthEdit = (EditText) findViewById(R.id.et_count_fourth);

    }

    /**
     * Fills each field with its stored value and puts the cursor at the end, so typing appends to
     * the number. For example, 15 gives the text "15" with the selection at 2.
     */
    private void showSavedCounts() {
        String count1 = PbSTD.IntToString(getCount1());
        String count2= PbSTD.IntToString(getCount2());
        String count3= PbSTD.IntToString(getCount3());
        String count4 = PbSTD.IntToString(getCount4());

        countFirstEdit.setText(count1);
        countSecondEdit.setText(count2);
        countThirdEdit.setText(count3);
        countFourthEdit.setText(count4);
        countFirstEdit.setSelection(count1.length());
        countSecondEdit.setSelection(count2.length());
        countThirdEdit.setSelection(count3.length());
        countFourthEdit.setSelection(count4.length());

    }

    /**
     * Starts from the default 5, then reads the current type's key with the same default, so an
     * unset key and an unknown type both yield 5. For "6" the key read is set_count1_qq. The last
     * two checks are separate ifs, but the type strings differ, so at most one read happens.
     */
    private int getCount1() {
        int count1 = 5;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1",5);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq",5);
        }

        if(this.hyType.equalsIgnoreCase("7"))
        {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs",5);
        }

        if(this.hyType.equalsIgnoreCase("10"))
        {
            count1 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh",5);
        }

        return count1;
    }

    /**
     * Same pattern as getCount1, with default 10 and the set_count2 keys.
     */
    private int getCount2() {
        int count2 = 10;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2",10);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq",10);
        }

        if(this.hyType.equalsIgnoreCase("7"))
        {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs",10);
        }

        if(this.hyType.equalsIgnoreCase("10"))
        {
            count2 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh",10);
        }

        return count2;
    }

    /**
     * Same pattern as getCount1, with default 15 and the set_count3 keys.
     */
    private int getCount3() {
        int count3 = 15;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3",15);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq",15);
        }

        if(this.hyType.equalsIgnoreCase("7"))
        {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs",15);
        }

        if(this.hyType.equalsIgnoreCase("10"))
        {
            count3 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh",15);
        }

        return count3;
    }

    /**
     * Same pattern as getCount1, with default 20 and the set_count4 keys.
     */
    private int getCount4() {
        int count4 = 20;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4",20);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq",20);
        }

        if(this.hyType.equalsIgnoreCase("7"))
        {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs",20);
        }

        if(this.hyType.equalsIgnoreCase("10"))
        {
            count4 = PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh",20);
        }

        return count4;
    }

    /**
     * Reads the first field and stores it under the current type's key. A parsed value of 0 or
     * below, such as 0 or -3, is replaced by the default 5 before saving, so any value written
     * here is positive.
     */
    private void saveCount1() {
        String s = countFirstEdit.getText().toString();
        int count1 = PbSTD.StringToInt(s);

        if(count1<=0)
            count1 = 5;
        // A single else-if chain: a type outside "8", "6", "7" and "10" writes no key, and the
        // field's text is dropped.
        if(this.hyType.equalsIgnoreCase("8"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1", count1);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", count1);
        }
        else if(this.hyType.equalsIgnoreCase("7"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_gjs", count1);
        }
        else if(this.hyType.equalsIgnoreCase("10"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_xh", count1);
        }
    }

    /**
     * Same as saveCount1, for the second field with default 10.
     */
    private void saveCount2() {
        String s = countSecondEdit.getText().toString();
        int count2 = PbSTD.StringToInt(s);

        if(count2<=0)
            count2 = 10;

        if(this.hyType.equalsIgnoreCase("8"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2", count2);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", count2);
        }
        else if(this.hyType.equalsIgnoreCase("7"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_gjs", count2);
        }
        else if(this.hyType.equalsIgnoreCase("10"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_xh", count2);
        }
    }

    /**
     * Same as saveCount1, for the third field with default 15.
     */
    private void saveCount3() {
        String s = countThirdEdit.getText().toString();
        int count3 = PbSTD.StringToInt(s);

        if(count3<=0)
            count3 = 15;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3", count3);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", count3);
        }
        else if(this.hyType.equalsIgnoreCase("7"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_gjs", count3);
        }
        else if(this.hyType.equalsIgnoreCase("10"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_xh", count3);
        }
    }

    /**
     * Same as saveCount1, for the fourth field with default 20.
     */
    private void saveCount4() {
        String s = countFourthEdit.getText().toString();
        int count4 = PbSTD.StringToInt(s);

        if(count4<=0)
            count4 = 20;
        if(this.hyType.equalsIgnoreCase("8"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4", count4);
        }
        else if(this.hyType.equalsIgnoreCase("6"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", count4);
        }
        else if(this.hyType.equalsIgnoreCase("7"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_gjs", count4);
        }
        else if(this.hyType.equalsIgnoreCase("10"))
        {
            PbPreferenceEngine.getInstance().saveInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_xh", count4);
        }
    }

    /**
     * Compares against the back image's id and saves before finishing, so the values are stored as
     * the screen closes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            saveAllCounts();
            finish();
        }
    }

    /**
     * A back key event saves all four fields before the event is passed on unchanged to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAllCounts();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each field is parsed and checked on its own, so a bad entry in one falls back to its default
     * without affecting the others.
     */
    private void saveAllCounts() {
        saveCount1();
        saveCount2();
        saveCount3();
        saveCount4();
    }
}
