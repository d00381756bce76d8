/*
 * Adapts the stock entrust list, with columns from StockConfig's entrust section and
 * BaseStockAdapter's rendering for name and side. For each bound row it decides off the main
 * thread whether the order can still be cancelled. It then shows the holder's cancel button on the
 * main thread and wires it to OptionCancelTransactionListener with the row position and the
 * Handler given at construction. Holders are tracked against their current row, so a late result
 * never touches a row that now shows other data.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：股票委托页面的adapter
 */
public class StockEntrustAdapter extends BaseStockAdapter<StockEntrustListItem> {

    /**
     * Passed to each cancel listener and otherwise unused by the adapter.
     */
    private Handler handler;

    // 每个holder当前绑定的行数据
    private final Map<StockEntrustListItem, Object> boundRows = new WeakHashMap<>();

    public StockEntrustAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    protected boolean onConfigTraversed(StockEntrustListItem holder, JSONObject config,
        Object srcJson, int position) {
        // 异步判断后在主线程显示或隐藏撤单按钮
        boundRows.put(holder, srcJson);
        // The check runs on the computation scheduler. The result is delivered on the main thread
        // (delayError false, buffer 100) because it changes views.
        Observable.create(
            (ObservableOnSubscribe<Boolean>) emitter -> checkCancelEnabled(srcJson, config, emitter))
            .observeOn(AndroidSchedulers.mainThread(), false, 100)
            .subscribeOn(Schedulers.computation())
            .subscribe(enabled -> {
                // The list reuses holders. If this holder has since been bound to another row
                // object, the result is stale and is dropped. The WeakHashMap lets discarded
                // holders be collected.
                if (boundRows.get(holder) == srcJson) {
                    updateCancelButton(holder, position, enabled);
                }
            });
        return false;
    }

    // 判断当前的撤单按钮是否需要显示
    private static void checkCancelEnabled(Object srcJson,
        JSONObject config, ObservableEmitter<Boolean> emitter) throws Exception {
        // srcJson must be a JSONObject. The method emits only when the config column's
        // subscriptionInfo is "156". For any other column nothing is emitted, and the button keeps
        // its previous state.
        JSONObject json = (JSONObject) srcJson;
        String property = config.getAsString("subscriptionInfo");
        if ("156".equalsIgnoreCase(property)) {
            String tempStatus = json.getAsString("156");
            boolean tradeSucceed = PbDataTools.isTradeSucceed(tempStatus);
            // Cancel is offered only for a status that is not a completed trade and that
            // PbDataTools marks as cancellable.
            if (!tradeSucceed && PbDataTools.isCDStatusEnabled(tempStatus)) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }
    }

    //  更新撤单按钮是否显示和撤单事件
    private void updateCancelButton(StockEntrustListItem holder, int position,
        Boolean enabled) throws Exception {
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
        // Each time the button is shown, a new listener replaces the previous one.
        if (enabled) {
            // 需要显示撤单按钮
            holder.getCancelBtn().setVisibility(View.VISIBLE);
            holder.getCancelBtn().setOnClickListener(
                new OptionCancelTransactionListener(position, c, handler));
        } else {
            holder.getCancelBtn().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected CharSequence getStringFromField(JSONObject json, String key) {
        if ("130".equalsIgnoreCase(key)) {
            String showPrice = json.getAsString(key);
            // Field 130 is shown with no decimal places.
            return PbTradeDetailUtils.formatWithDigits(showPrice, 0);
        } else if ("129".equalsIgnoreCase(key)) {
            return OptionStockUtils.getStockPrice(json);
        }
        return super.getStringFromField(json, key);
    }

    @Override
    @NonNull
    protected String getDefaultUnrenderedText() {
        // Cells this adapter cannot render show "----".
        return "----";
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem item,
        @NonNull JSONObject json) {
        return new StockEntrustExtraInfoAdapter(c, item.getGvExtras(), json);
    }

    @Override
    protected StockEntrustListItem getItemViewHolder(Context context) {
        return new StockEntrustListItem(context);
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }
}
