/*
 * Builds one list row from a JSON config array that a subclass supplies. Each config entry not
 * flagged isExtra or isMoneyInfo becomes a weighted text cell in llPublicContainer, and the
 * extra-info grid gets its column count from the panel entry. onFinishInstantiate relies on
 * assignViews having already looked up the container views it fills. Cells are kept in a map keyed
 * by subscriptionInfo with spaces removed, so callers fetch them by that key or by child position.
 * The extra-info area and cancel button are shown or hidden through setters that ignore views the
 * layout did not provide.
 */
package com.galrero.pbmobile.trade.optionandstockpages.publicviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {

    protected LinearLayout llPublicContainer;
    private GridView extraGridView;
    private View cancelBtn;
    private ViewGroup extraInfoContainer;

    /**
     * Config entries as returned by getConfigArray, cached in onFinishInstantiate; its last entry
     * is read as the panel description.
     */
    protected JSONArray configMgr;
    /**
     * Row cells keyed by subscriptionInfo with every space stripped; filled by addCells and read
     * by getTextCell(String).
     */
    protected Map<String, TextView> textViews;
    /**
     * The extraInfo array taken either from the panel entry or from the last config entry flagged
     * isExtra.
     */
    private JSONArray extraInfoArray;

    public View getCancelBtn() {
        return cancelBtn;
    }

    public LinearLayout getPublicContainer(){
        return llPublicContainer;
    }
    protected BaseListItemViewHolder(T context) {
        super(context);
    }

    /**
     * Does nothing when the container was not found in the layout; GONE rather than INVISIBLE lets
     * the row collapse instead of keeping the space.
     */
    public void setExtraInfoShown(boolean flag){
        if(extraInfoContainer == null){
            return;
        }
        extraInfoContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setCancelBtnShown(boolean shown){
        if(cancelBtn == null){
            return;
        }
        cancelBtn.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public GridView getGvExtras() {
        return extraGridView;
    }

    public void setCancelTransListener(View.OnClickListener clicker){
        setViewOnClickListener(cancelBtn,clicker);
    }

    public Map<String, TextView> getTextCells() {
        return textViews;
    }

    @Override
    protected void onFinishInstantiate() {
        this.configMgr = getConfigArray();
        // The last config entry is the panel description, so the array must hold at least one
        // entry. If that entry is flagged isExtra its extraInfo is used directly; otherwise every
        // entry is scanned and the last one flagged isExtra wins.
        JSONObject panelInfo = (JSONObject) configMgr.get(configMgr.size() - 1);
        if("true".equalsIgnoreCase(panelInfo.getAsString("isExtra"))){
            this.extraInfoArray = (JSONArray)panelInfo.get("extraInfo");
        }else{
            for (Object obj : configMgr) {
                JSONObject cellObj = (JSONObject) obj;
                if (!"true".equalsIgnoreCase(cellObj.getAsString("isExtra"))) {
                    continue;
                }
                extraInfoArray = (JSONArray)cellObj.get("extraInfo");
            }
        }

        textViews = new HashMap<>();
        // Skips the same two flags that BaseOptionStockViewHolder.buildTitleCells skips for header
        // columns, and adds cells in config order.
        for (Object Obj : getConfigArray()) {
            JSONObject cellObj = (JSONObject) Obj;
            if ("true".equalsIgnoreCase(cellObj.getAsString("isMoneyInfo"))
                    || "true".equalsIgnoreCase(cellObj.getAsString("isExtra"))) {
                continue;
            }
            addCells(llPublicContainer, cellObj);
        }
        llPublicContainer.requestLayout();
        if(getGvExtras() != null) {
            // A ColorDrawable of 0 is fully transparent, which removes the grid's press highlight.
            getGvExtras().setSelector(new ColorDrawable(0));
            // One column when the panel has no extraInfo or fewer than 3 items, else two: 2 items
            // give 1 column, 5 items give 2.
            if(OptionStockUtils.isEmpty(panelInfo) || OptionStockUtils.isEmpty((JSONArray) panelInfo.get("extraInfo"))
                    || ((JSONArray)panelInfo.get("extraInfo")).size()<3){
                getGvExtras().setNumColumns(1);
            }else{
                getGvExtras().setNumColumns(2);
            }

        }
    }

    /**
     * Width 0 plus a weight from cellWidth (default 1) splits the row by ratio: weights 1, 2, 1
     * give a quarter, a half and a quarter. Text gravity comes from "pos" while layout gravity
     * comes from "position". The cell is added before its layout params are cast, since only then
     * does it carry LinearLayout.LayoutParams.
     */
    protected void addCells(LinearLayout llContainer, JSONObject config) {
        String cellWidth = config.getAsString("cellWidth");
        float width = TextUtils.isEmpty(cellWidth) ? 1 : PbSTD.StringToValue(cellWidth);
        String subscribeInfo = config.getAsString("subscriptionInfo");
        TextView tvDataCell = filterTextViewCell(mActivity, subscribeInfo);
        // subscriptionInfo must be present, as replace is called on it. A key "a b" is stored as
        // "ab"; a duplicate key overwrites the map entry, so only the last such cell is reachable
        // by key although both stay in the row.
        textViews.put(subscribeInfo.replace(" ", ""), tvDataCell);
        tvDataCell.setGravity(Gravity.CENTER_VERTICAL | OptionStockUtils.getGravity(config.getAsString("pos")));
        llContainer.addView(tvDataCell);

        tvDataCell.setTextColor(mActivity.getResources().getColor(R.color.pb_color18));
        tvDataCell.setTextSize(TypedValue.COMPLEX_UNIT_PX,mActivity.getResources().getDimension(R.dimen.pb_xxh_font11));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvDataCell.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = 0;
        layoutParams.weight = width;
        layoutParams.gravity = OptionStockUtils.getGravity(config.getAsString("position"));
        tvDataCell.setLayoutParams(layoutParams);

    }

    /**
     * A subscription info equal to "64" (ignoring case) gets a plain TextView; every other value
     * gets an auto-scaling view. Either way the cell starts with the placeholder "----".
     */
    protected TextView filterTextViewCell(T context, String subscriptionInfo) {
        TextView tvDataCell;
        if ("64".equalsIgnoreCase(subscriptionInfo)) {
            tvDataCell = new TextView(context);
        } else {
            tvDataCell = new PbAutoScaleTextView(context);
        }
        tvDataCell.setText("----");
        return tvDataCell;
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int i){
        View child = llPublicContainer.getChildAt(i);
        return child instanceof PbAutoScaleTextView ? (PbAutoScaleTextView) child : null;
    }

    /**
     * Returns null on an empty map or empty key; spaces are stripped the same way as when storing,
     * so "a b" finds the cell stored as "ab".
     */
    @Nullable
    public TextView getTextCell(String key){
        if (textViews.size()<1){
            return null;
        }
        if (TextUtils.isEmpty(key)){
            return null;
        }
        return textViews.get(key.replace(" ", ""));
    }

    @Override
    protected void assignViews(View v) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        extraGridView = (GridView) findViewById(R.id.gv_extrainfos);
        cancelBtn = findViewById(R.id.tv_public_cancel_trans);
        extraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
    }

    protected abstract JSONArray getConfigArray();

    @Override
    protected int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    /**
     * Called per row, this shows the extra-info area only on the row whose index equals the
     * selected line and hides it everywhere else.
     */
    public void changeDropMenuState(int selectLine, int currentLine) {
        setExtraInfoShown(selectLine == currentLine);
    }
}
