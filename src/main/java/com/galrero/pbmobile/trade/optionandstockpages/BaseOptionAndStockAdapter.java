/*
 * Base list adapter that renders each row from a JSON config array. Each config entry names one or
 * more comma-separated keys (subscriptionInfo) and a divider, and the row's text cell for that
 * entry shows those keys' values joined by the divider. Entries flagged isExtra instead bind a
 * nested BaseExtraInfosAdapter to the row's extras grid. Only one row can be expanded at a time: a
 * click listener toggles expandedPos and rebinds, and each holder redraws its drop menu from
 * expandedPos. Subclasses supply the config, can claim entries through onConfigTraversed, and get
 * a hook once the list stops scrolling.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context> extends BaseTradeAdapter<DATA, V, C> {
    /**
     * Position of the single expanded row, or -1 when no row is expanded.
     */
    private int expandedPos = -1;
    private boolean expandedFlag = false;
    protected int currentPos = -1;
    /**
     * Filled from getConfigJson in the constructor, which runs before subclass field initializers.
     */
    protected final JSONArray configArray;

    @Override
    protected void onGetViewFinishedConvertingView(V holder, @NonNull DATA o, final int position, final View view, ViewGroup parent) {
        List<String> divider = new LinkedList<>();
        List<String> subscriptionInfo = new LinkedList<>();
        currentPos = position; //记录当前处理到哪一项了

        bindClickListener(holder, isListItemExpandable(position), position);
        holder.changeDropMenuState(expandedPos, position);

        // Entries are processed in config order. The divider and subscriptionInfo lists gain one
        // item per rendered entry, in that same order, for onListStopScrolling.
        for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) getConfigJson()) {
            // A true return means the subclass handled this entry itself, so the default rendering
            // is skipped.
            if (onConfigTraversed(holder, jsonObject, o, position)) continue;
            if ("true".equalsIgnoreCase(jsonObject.getAsString("isExtra")) &&
                    holder.getGvExtras() != null) {
                // The extras adapter is created on the first bind of this holder and reused
                // afterwards, receiving only the new row object.
                if (holder.getGvExtras().getAdapter() == null) {
                    setupExtraInfoAdapter(holder, (JSONObject) o);
                } else {
                    ((BaseExtraInfosAdapter) holder.getGvExtras().getAdapter())
                            .setResultData((JSONObject) o);
                }
                continue;
            }
            String divi = jsonObject.getAsString("divider");
            String subIndo = jsonObject.getAsString("subscriptionInfo");
            divi = TextUtils.isEmpty(divi) ? "" : divi;
            divider.add(divi);
            subscriptionInfo.add(subIndo);
            final TextView textCell = holder.getTextCell(subIndo);
            if (textCell == null) {
                break; //找不到只能cut掉该item
            }
            changeTextCellColor(textCell, (JSONObject) o, subIndo);
            textCell.setText(getStringsFromFields((JSONObject) o, subIndo, divi));
            holder.getPublicContainer().requestLayout(); //不调用requestLayout会导致重用时UI不刷新
        }
        // The hook runs only while isListViewIdle is set, so rows bound during scrolling skip it.
        if (!isListViewIdle) return;
        onListStopScrolling(holder, (JSONObject) o, divider, subscriptionInfo);
    }

    @NonNull
    protected String getDefaultUnrenderedText() {
        // Two "----" lines ending in a space, the same trailing space that getStringsFromFields
        // appends.
        return "----" + "\r\n" + "----" + " ";
    }

    protected abstract boolean onConfigTraversed(V holder, JSONObject jsonObject, DATA o, int position);

    protected void onListStopScrolling(V holder, @NonNull JSONObject o, List<String> divider, List<String> subscriptionInfo) {
    }

    protected abstract boolean isListItemExpandable(int position);

    protected abstract JSONArray getConfigJson();

    protected abstract @Nullable BaseExtraInfosAdapter getExtraInfosAdapter(V holder, @NonNull JSONObject o);

    protected void setupExtraInfoAdapter(V holder, @NonNull JSONObject o) {
        BaseExtraInfosAdapter adapter = getExtraInfosAdapter(holder, o);
        if (adapter == null)
            return;
        holder.getGvExtras().setAdapter(adapter);
    }

    private void bindClickListener(V holder, boolean isListItemExpandable, int position) {
        if (isListItemExpandable) {
            holder.getPublicContainer().setOnClickListener(new onItemClickedListener(position));
        } else {
            holder.getPublicContainer().setOnClickListener(null);                               //清空listener, 让事件向上传递, 给gridView增加点击事件
            holder.getPublicContainer().setClickable(false);                                    //暗示View不可点击, 就可以避免额外的事件分发了
        }
    }

    protected void changeTextCellColor(TextView textCell, JSONObject jsonObject, String subIndo) {
        String[] keys;
        // Only the first key decides the color. Key 112 with value "0" gets pb_color2 and any
        // other value gets pb_color3; every other first key resets the cell to black, which clears
        // a color left over on a reused cell.
        if (subIndo.indexOf(",") != -1) {
            keys = subIndo.split(",");
        } else {
            keys = new String[1]; //访问不会越界
            keys[0] = subIndo;
        }
        if ("112".equalsIgnoreCase(keys[0])) {
            int color;
            if ("0".equalsIgnoreCase(jsonObject.getAsString(keys[0]))) {
                color = c.getResources().getColor(R.color.pb_color2);
            } else {
                color = c.getResources().getColor(R.color.pb_color3);
            }
            textCell.setTextColor(color);
        } else {
            textCell.setTextColor(Color.BLACK);
        }
    }

    /**
     * An empty key string renders as "----"; otherwise, for example, "a,b" splits into the two
     * keys a and b.
     */
    protected CharSequence getStringsFromFields(JSONObject jsonObject, String subIndo, String divi) {
        if (TextUtils.isEmpty(subIndo)) {
            return "----";
        }
        String[] keys;
        if (subIndo.indexOf(",") != -1) {
            keys = subIndo.split(",");
        } else {
            keys = new String[1]; //访问不会越界
            keys[0] = subIndo;
        }
        return getStringsFromFields(jsonObject, keys, divi);
    }

    protected CharSequence getStringsFromFields(JSONObject jsonObject, String[] keys, String divi) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        boolean containsDivi = false;
        // Each value is followed by the divider, and the last divider is cut afterwards. For
        // example, values "1" and "2" with divider "/" build "1/2/", become "1/2", and then get a
        // trailing space. With an empty divider the values are joined directly.
        for (String key : keys) {
            sb.append(new SpannableString(getStringFromField(jsonObject, key)));
            if (!TextUtils.isEmpty(divi)) {
                sb.append(divi);
                containsDivi = true;
            }
        }
        if (containsDivi) {
            sb.delete(sb.length() - divi.length(), sb.length());
        }
        sb.append(" ");
        return sb;
    }

    @CallSuper
    protected CharSequence getStringFromField(JSONObject jsonObject, String key) {
        if ("113".equalsIgnoreCase(key)) {
            SpannableString spannableString = new SpannableString(null == jsonObject.getAsString(key) ? "" : jsonObject.getAsString(key));
            spannableString.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.pb_color2)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if ("156".equalsIgnoreCase(key)) {
            String tzlx = jsonObject.getAsString(key);
            SpannableString ssf = new SpannableString(PbViewTools.getWtztName(tzlx));
            int color;
            if (String.valueOf('3').equalsIgnoreCase(tzlx)) {
                color = c.getResources().getColor(R.color.pb_color2);
            } else if (String.valueOf('5').equalsIgnoreCase(tzlx) ||
                    String.valueOf('4').equalsIgnoreCase(tzlx)) {
                color = c.getResources().getColor(R.color.pb_color3);
            } else {
                color = c.getResources().getColor(R.color.pb_color18);
            }
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            ssf.setSpan(fcs, 0, ssf.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssf;
        } else {
            String s = jsonObject.getAsString(key);
            if ("112".equalsIgnoreCase(key)) {
                if ("0".equalsIgnoreCase(s)) {
                    s = "买";
                } else {
                    s = "卖";
                }
                return new SpannableString(s);
            } else if ("117".equalsIgnoreCase(key)) {
                if ("0".equalsIgnoreCase(s)) {
                    s = "开";
                } else if ("1".equalsIgnoreCase(s)) {
                    s = "平";
                } else if ("2".equalsIgnoreCase(s)) {
                    s = "平今";
                }
            }
            return new SpannableString(null == s ? "" : s);
        }
    }

    public BaseOptionAndStockAdapter(C context) {
        super(context);
        configArray = getConfigJson();
    }

    protected class onItemClickedListener implements View.OnClickListener {
        private int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the expanded row collapses it, and clicking any other row makes that row
            // the only expanded one. The rebind lets changeDropMenuState show the new state.
            expandedPos = (expandedPos == -1 || expandedPos != position) ? position : -1;
            notifyDataSetChanged();
        }
    }

}
