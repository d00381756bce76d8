/*
 * Holds a list page's header row and content ListView. After instantiation it caches the
 * subclass's config array and adds one weighted header TextView per column entry, skipping entries
 * flagged isExtra or isMoneyInfo. Rows themselves come from the adapter passed to setAdapter.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionStockViewHolder<T extends Context> extends BaseViewHolder<T> {

    protected ListView lvContent;
    private LinearLayout headerContainer;
    /**
     * Filled once in onFinishInstantiate and read by buildTitleCells, so getConfig must not return
     * null.
     */
    JSONArray configArray;

    protected BaseOptionStockViewHolder(T context) {
        super(context);
    }

    @Override
    protected void assignViews(View v) {
        lvContent = (ListView) findViewById(R.id.lv_content);
        headerContainer = (LinearLayout) findViewById(R.id.ll_header_container);
    }

    protected ListView getContentList() {
        return lvContent;
    }

    @Override
    protected void onFinishInstantiate() {
        this.configArray = getConfig();
        buildTitleCells();
    }

    private void buildTitleCells() {
        for (int i = 0; i < configArray.size(); i++) {
            JSONObject configItem = (JSONObject) configArray.get(i);
            if ("true".equalsIgnoreCase(configItem.getAsString("isExtra"))
                    || "true".equalsIgnoreCase(configItem.getAsString("isMoneyInfo"))) {
                continue;
            }
            // A missing cellName becomes empty text through filterCellName, which subclasses may
            // override to change header titles.
            CharSequence text = filterCellName(configItem.getAsString("cellName"));
            String weightStr = configItem.getAsString("cellWidth");
            // A missing or empty cellWidth falls back to weight 1, the same default the list rows
            // use.
            if (TextUtils.isEmpty(weightStr)) {
                weightStr = "1";
            }
            addtoTitle(text, OptionStockUtils.getGravity(configItem.getAsString("pos")), PbSTD.StringToValue(weightStr));
        }
    }

    public void setAdapter(BaseTradeAdapter adapter){
        lvContent.setAdapter(adapter);
    }

    protected abstract JSONArray getConfig();

    protected CharSequence filterCellName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    /**
     * Width 0 plus a weight splits the header by ratio: weights 2 and 1 give two thirds and one
     * third. The view is added first so getLayoutParams returns LinearLayout.LayoutParams that can
     * be cast and edited; setLayoutParams then applies the changes.
     */
    protected void addtoTitle(CharSequence title, int gravity, float weight) {
        TextView textView = new TextView(mActivity);
        LinearLayout headerContainer = this.headerContainer;
        headerContainer.addView(textView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

        textView.setTextColor(mActivity.getResources().getColor(R.color.pb_color17));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));

        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.weight = weight;
        textView.setGravity(gravity);
        textView.setText(title);
        textView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_pulic_layout;
    }
}
