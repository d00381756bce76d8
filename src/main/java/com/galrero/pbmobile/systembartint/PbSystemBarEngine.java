/*
 * Keeps the window of the activity passed to the constructor, and every public method returns
 * early when that window is null. setBlueStatusBarTint and setDetailStatusBarTint paint a solid
 * bar colour, the detail one taken from PbViewTools for the given field.
 * setStatusBarTranslucentOrNot switches translucency and only the light-status-bar bit of the
 * decor view.
 */
package com.galrero.pbmobile.systembartint;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 页面状态栏的样式: 蓝色底(与页头同色)或透明; context 不是 Activity 时不做处理
 */
public class PbSystemBarEngine {

    private final Window window;

    public PbSystemBarEngine(Context context) {
        window = context instanceof Activity ? ((Activity) context).getWindow() : null;
    }

    public void setBlueStatusBarTint() {
        if (window == null) {
            return;
        }
        // A translucent status bar ignores the colour set by setStatusBarColor, so the translucent
        // flag is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(window.getContext().getResources().getColor(R.color.pb_color1));
    }

    /**
     * @param translucent 状态栏是否透明(页面内容延伸到状态栏下)
     * @param fitView     透明时需让出状态栏位置的视图, 可为空
     * @param darkFont    状态栏文字、图标是否用深色
     */
    public void setStatusBarTranslucentOrNot(boolean translucent, View fitView, boolean darkFont) {
        if (window == null) {
            return;
        }
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (fitView != null) {
            // The view fits system windows only while the bar is translucent, so its content is
            // not drawn under the bar.
            fitView.setFitsSystemWindows(translucent);
        }
        View decorView = window.getDecorView();
        // Read-modify-write, so every other system UI flag keeps its value and only the
        // light-status-bar bit changes.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 详情页状态栏: 与页头同色, 随字段 fieldId 的涨跌变色
     */
    public void setDetailStatusBarTint(PbStockRecord record, int fieldId) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColorByFieldBcgMiddle(record, fieldId));
    }

    /**
     * 详情页页头底色: 字段 fieldId 涨为红、跌为绿、平为灰
     */
    public int getColorByFieldBcgMiddle(PbStockRecord record, int fieldId) {
        // The colour is decided entirely by PbViewTools.getColorByFieldID; the method is public so
        // the page header can use the same colour as the bar.
        return PbViewTools.getColorByFieldID(record, fieldId);
    }
}
