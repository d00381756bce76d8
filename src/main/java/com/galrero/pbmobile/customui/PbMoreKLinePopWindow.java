/*
 * The constructor fixes the popup's size and touch behaviour, and setContent builds a new ListView
 * and shows the popup under the anchor in one step. A row tap dismisses first and then reports the
 * adapter position to the callback held in popWindowCallBack.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;

/**
 * 锚点视图下方弹出的选项列表, 与锚点同宽; setContent 给出选项后即弹出, 选中一项后关闭并回调其位置.
 * 第三个参数(唯一的调用处传 false)这里不区分.
 */
public class PbMoreKLinePopWindow extends PopupWindow {

    public interface PopWindowCallBack {
        void popwindowdo(int position);
    }

    private final Context context;
    private final View anchor;
    private PopWindowCallBack popWindowCallBack;

    public PbMoreKLinePopWindow(Context context, View anchor, boolean landscape) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        // The width is read once here, so the popup keeps whatever width the anchor had at
        // construction.
        setWidth(anchor.getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContent(ListAdapter adapter) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.pb_widgets_menu_bg));
        listView.setAdapter(adapter);
        // The popup is already dismissed when the callback runs, so the callback sees a closed
        // popup.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (popWindowCallBack != null) {
                popWindowCallBack.popwindowdo(position);
            }
        });
        // Each call replaces the content with a fresh ListView and then shows the popup.
        setContentView(listView);
        showAsDropDown(anchor);
    }

    public void setPopWindowCallback(PopWindowCallBack callback) {
        popWindowCallBack = callback;
    }
}
