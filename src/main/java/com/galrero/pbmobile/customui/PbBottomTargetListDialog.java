/*
 * A bottom-anchored, full-width dialog around a single ListView. The caller supplies the rows
 * through setContent and receives the tapped row's position through the callback.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrero.pbmobile.R;

/**
 * 从屏幕底部弹出的标的列表, 选中一行后关闭并回调该行位置
 */
public class PbBottomTargetListDialog extends Dialog {

    public interface DialogcallbackTarget {
        void dialogdo(int position);
    }

    private final ListView listView;
    private DialogcallbackTarget dialogCallback;

    public PbBottomTargetListDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        listView = new ListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.pb_widgets_dialog_bg));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismisses first, then reports the position if a callback is set; without a callback
            // a tap only closes the list.
            dismiss();
            if (dialogCallback != null) {
                dialogCallback.dialogdo(position);
            }
        });
        setContentView(listView);
        // Bottom gravity, match-parent width and wrap-content height make the list sit along the
        // bottom edge, only as tall as its rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setContent(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        dialogCallback = callback;
    }
}
