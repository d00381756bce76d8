/*
 * Binds a notification dialog layout. The constructor finds the item container and two buttons in
 * the given root, and routes each button click, together with the owning dialog, to whatever
 * listener is set at that moment. bind fills the container with one inflated row per notification.
 * The two setters control which buttons show and what they say.
 */
package com.galrero.pbmobile.customui.pbytzui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement.PbNotificationDialog;

/**
 * 通知弹窗的视图：每条通知一项（标题、内容），下方左右两个按钮
 */
public class PbDialogViewHolder {

    public interface OnButtonClickedListener {
        void onLeftClicked(View v, PbNotificationDialog dialog);

        void onRightClicked(View v, PbNotificationDialog dialog);
    }

    private final ViewGroup items;
    private final Button leftButton;
    private final Button rightButton;
    private OnButtonClickedListener listener;

    /**
     * The root must contain the three ids used below; otherwise setting the click listeners fails.
     */
    public PbDialogViewHolder(View root, final PbNotificationDialog dialog) {
        items = (ViewGroup) root.findViewById(R.id.pb_ytz_dialog_items);
        leftButton = (Button) root.findViewById(R.id.pb_ytz_dialog_left);
        rightButton = (Button) root.findViewById(R.id.pb_ytz_dialog_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each click, so it can be set or replaced after
                // construction. Clicks made before a listener is set do nothing.
                if (listener != null) {
                    listener.onLeftClicked(v, dialog);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClicked(v, dialog);
                }
            }
        });
    }

    public void setListener(OnButtonClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button takes no space.
     */
    public void setButtonsShown(boolean left, boolean right) {
        leftButton.setVisibility(left ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    /** 为 true 的按钮换上所给文字 */
    public void setButtonsAppearance(boolean left, String leftText, boolean right, String rightText) {
        // A false flag leaves that button's current text, whatever text is passed.
        if (left) {
            leftButton.setText(leftText);
        }
        if (right) {
            rightButton.setText(rightText);
        }
    }

    public void bind(Iterable<PbNotificationBean> beans) {
        // Clears earlier rows, so binding again replaces the list rather than appending to it.
        items.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(items.getContext());
        for (PbNotificationBean bean : beans) {
            // Inflated against the container to get its layout params but not attached, then added
            // explicitly. Rows appear in the iterable's order.
            View item = inflater.inflate(R.layout.pb_ytz_notification_item, items, false);
            ((TextView) item.findViewById(R.id.pb_ytz_item_title)).setText(bean.title);
            ((TextView) item.findViewById(R.id.pb_ytz_item_content)).setText(bean.content);
            items.addView(item);
        }
    }
}
