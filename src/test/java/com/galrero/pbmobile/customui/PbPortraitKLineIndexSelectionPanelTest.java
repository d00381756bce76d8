/*
 * Saves the sub-index list to preferences, then builds a KLine and the portrait panel from it. The
 * panel sizes itself from that list, and its rows switch the KLine's selected sub-index.
 */
package com.galrero.pbmobile.customui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbDisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 竖屏K线指标面板用定高的副图指标列表: 面板高度随所选指标数, 点一行即切换K线的副图指标
 */
@RunWith(RobolectricTestRunner.class)
public class PbPortraitKLineIndexSelectionPanelTest {

    /**
     * This field is created for each test instance, so every test gets a freshly built activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void heightFollowsSelectedIndexsAndRowClickSwitchesSubIndex() {
        // This must come before both constructors, because the panel's height and rows follow this
        // saved list.
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "KLINE_SUB_INDEXS", "MACD,KDJ");
        PbKLineView.KLine kLine = new PbKLineView.KLine(activity);
        Pb_Portrait_KLine_IndexSelectionPanel panel = new Pb_Portrait_KLine_IndexSelectionPanel(activity, kLine, true);

        // 40dp 表头 + 2 行 × 40dp, 指标未排满, 不留箭头的位置
        assertEquals(PbDisplayUtils.dp2px(activity, 40 + 2 * 40), panel.getTotalHeight());
        assertEquals(View.GONE, panel.findViewById(R.id.pb_detail_kline_uparrow).getVisibility());

        ListView list = panel.findViewById(R.id.pb_qihuo_landscape_right_subIndexList);
        assertEquals("MACD", kLine.getSelectedSubIndexName());
        // Position 1 is the second saved entry, so the selection moves from the first entry to
        // KDJ.
        list.performItemClick(null, 1, 1);
        assertEquals("KDJ", kLine.getSelectedSubIndexName());
    }
}
