/*
 * Builds a one-row popup of equal-width buttons from the menu items. The buttons are kept in a
 * list parallel to the items, so a menu number can be mapped to its button. A click dismisses the
 * popup and passes that item's menu number to the callback. After construction, callers can
 * relabel buttons by position, or hide, show and enable them by menu number.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * 长按行情列表弹出的快捷交易菜单: 一行按钮, 点击后关闭菜单并回调按钮的菜单号
 */
public class PbQuickTradeMenuWindow extends PopupWindow {

    public interface MenuClickCallback {
        void onMenuItemClick(int menuId);
    }

    /**
     * Held by reference, not copied. findButton relies on this list keeping the same order and
     * length as buttons.
     */
    private final ArrayList<PbQuickTradeMenuItem> menuItems;
    /**
     * Index i holds the button built for menuItems index i.
     */
    private final ArrayList<TextView> buttons = new ArrayList<>();
    private MenuClickCallback menuClickCallback;

    public PbQuickTradeMenuWindow(Context context, ArrayList<PbQuickTradeMenuItem> menuItems) {
        super(context);
        this.menuItems = menuItems;
        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(R.color.pb_widgets_menu_bg));
        // Converts 10 dp to pixels, e.g. 30 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        for (PbQuickTradeMenuItem item : menuItems) {
            TextView button = new TextView(context);
            button.setText(item.menuText);
            button.setBackgroundResource(item.menuBGId);
            button.setTextColor(item.menuTextColor);
            // menuTextSize is applied as dp, so 16 gives the same physical size on every screen
            // density.
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.menuTextSize);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(v -> {
                dismiss();
                if (menuClickCallback != null) {
                    menuClickCallback.onMenuItemClick(item.menuId);
                }
            });
            // Width 0 with weight 1 splits the row equally. With four visible buttons, each gets a
            // quarter of the row minus its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // The 1 px margins let the layout background show between and around the buttons.
            params.setMargins(1, 1, 1, 1);
            layout.addView(button, params);
            buttons.add(button);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background leaves only the layout's own colour visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
    }

    public void setMenuClickCallback(MenuClickCallback callback) {
        menuClickCallback = callback;
    }

    /**
     * index 为按钮的位置
     */
    public void setMenuItemText(int index, String text) {
        // index follows the build order, which matches the menu item order and counts hidden
        // buttons too. An index outside the list throws.
        buttons.get(index).setText(text);
    }

    /**
     * 按菜单号设置按钮可否点击(并重新显示被隐藏的按钮)
     */
    public void setButtonEnable(int menuId, boolean enable) {
        // An unknown menu number is ignored.
        TextView button = findButton(menuId);
        if (button != null) {
            button.setVisibility(TextView.VISIBLE);
            button.setEnabled(enable);
        }
    }

    /**
     * 隐藏这些菜单号的按钮
     */
    public void setItemGone(ArrayList<Integer> menuIds) {
        for (int menuId : menuIds) {
            TextView button = findButton(menuId);
            if (button != null) {
                button.setVisibility(TextView.GONE);
            }
        }
    }

    /**
     * A linear search that returns the button of the first matching item. With duplicate menu
     * numbers, only the first is affected. Returns null when nothing matches.
     */
    private TextView findButton(int menuId) {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).menuId == menuId) {
                return buttons.get(i);
            }
        }
        return null;
    }
}
