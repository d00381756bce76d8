/*
 * Adapts the stock position list, with columns from StockConfig's position section.
 * getStringFromField combines each row's trade JSON with live quotes from PbHQDataManager to show
 * the total profit or loss with its ratio, the current price, and the cost price at market
 * precision. Each row's buy, sell and market buttons share one click listener bound to that row's
 * JSON. On click the listener resolves the contract's quote market off the main thread. It then
 * either opens the quote detail page through PbUIManager, or sets the global current contract and
 * switches the hosting PbTradeDetailActivity to an order page. List refreshes are skipped while
 * the list is not idle.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionAdapter
    extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {

    /**
     * The context must be an Activity, and a PbTradeDetailActivity for buy or sell clicks, because
     * the click listener casts it to both.
     */
    public StockPositionAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected JSONArray getConfigJson() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    protected void onGetViewFinishedConvertingView(StockPositionListItem itemHolder,
        @NonNull Object li, int position, View convertView, ViewGroup parent) {
        // The base conversion runs first. A new listener bound to this row's JSON then replaces
        // whatever a recycled holder had, so clicks act on the row now shown. One listener serves
        // all three buttons and tells them apart by view tag.
        super.onGetViewFinishedConvertingView(itemHolder, li, position, convertView, parent);

        JSONObject object = (JSONObject) li;
        OnExtraButtonsClickedListener listener = new OnExtraButtonsClickedListener(
            (Activity) c, object);
        itemHolder.setOnBuyClickeListener(listener);
        itemHolder.setOnSellClickeListener(listener);
        itemHolder.setOnMarketClickeListener(listener);
    }

    @Override
    protected CharSequence getStringFromField(JSONObject json, String key) {
        // A null or empty key yields the placeholder before any field lookup.
        if (TextUtils.isEmpty(key)) {
            return "----";
        }
        CharSequence spITemText;
        if ("141".equalsIgnoreCase(key)) {
            // 处理总盈亏
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // The contract is looked up in the name table by trade market (field 54) and code
            // (field 63). Its PriceDecimal sets the rounding of the total.
            String code = json.getAsString("63");
            PbNameTableItem item
                = PbTradeData.GetNameTableItemFromTradeMarketAndCode(json.getAsString("54"), code);
            int decimal = 3;
            if (item != null) {
                decimal = item.PriceDecimal;
            }

            PbStockRecord stockRecord = new PbStockRecord();
            // Without a name-table entry or a quote for the contract, both lines fall back to
            // placeholders and no arithmetic runs.
            if (item == null
                || !PbHQDataManager.getInstance().getHQData_Other()
                .getData(stockRecord, item.MarketID, item.ContractID, false)) {
                return "----.--\r\n----";
            }
            BigDecimal nowPrice
                = OptionStockUtils.getStockNowPrice(stockRecord);
            // Fields 135 and 139 must hold numeric strings, since new BigDecimal throws on
            // anything else.
            BigDecimal curAmount = new BigDecimal(json.getAsString("135"));
            BigDecimal costPrice = new BigDecimal(json.getAsString("139"));
            // Total = (now − cost) × field 135. Example: now 10.50, cost 10.00 and 200 give 0.50 ×
            // 200 = 100.00.
            BigDecimal sum = nowPrice.subtract(costPrice).multiply(curAmount);
            String showText = PbTradeDetailUtils.formatWithDigits(String.valueOf(sum), decimal);
            SpannableString ssTotalProfitLoss
                = new SpannableString(showText);
            int resId;
            // Positive totals use pb_color2, negative ones pb_color3 and zero pb_color18. The same
            // color is reused for the ratio line.
            if (sum.compareTo(BigDecimal.ZERO) > 0) {
                resId = R.color.pb_color2;
            } else if (sum.compareTo(BigDecimal.ZERO) < 0) {
                resId = R.color.pb_color3;
            } else {
                resId = R.color.pb_color18;
            }
            int color = c.getResources().getColor(resId);
            ssTotalProfitLoss.setSpan(new ForegroundColorSpan(color), 0, showText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ssTotalProfitLoss).append("\r\n");

            // 处理盈亏比
            BigDecimal unit = new BigDecimal(1000);
            BigDecimal hpCostPrice = costPrice.multiply(unit);
            BigDecimal hpStockNowPrice = nowPrice.multiply(unit);
            BigDecimal tempProfitLost = hpStockNowPrice.subtract(hpCostPrice);
            SpannableString ssReturn = new SpannableString("----");
            // A zero cost leaves the ratio as "----".
            if (!hpCostPrice.equals(BigDecimal.ZERO)) {
                decimal += 2; // 由于精度处理成百分比，这里+2
                try {
                    // Example with PriceDecimal 2: the divide uses scale 4, so 500.00 / 10000.00 =
                    // 0.0500, and × 100 gives 5.0000, formatted as "5.00%". Any exception here
                    // also leaves "----".
                    String tempShowText = (String.format("%.2f",
                        tempProfitLost.divide(hpCostPrice, decimal, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(100))) + "%");
                    ssReturn = new SpannableString(tempShowText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ssReturn.setSpan(new ForegroundColorSpan(color), 0, ssReturn.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ssReturn);

            spITemText = ssb;
        } else if ("64".equalsIgnoreCase(key)) {
            // 合约，名称
            String code = json.getAsString(key);
            // Field 64 becomes the first line as plain text and field 142 the second in pb_color1.
            // A missing 142 gives an empty second line.
            String name = json.getAsString("142");
            SpannableString temp = new SpannableString(name == null ? "" : name);
            temp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.pb_color1)), 0,
                temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(code).append("\r\n").append(temp);
            spITemText = ssb;
        } else if ("135".equalsIgnoreCase(key)) {
            // 今持仓
            String showText = json.getAsString(key);
            // The field 135 text is shown as is, in pb_color1.
            SpannableString temp = new SpannableString(showText);
            temp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.pb_color1)), 0,
                temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spITemText = temp;
        } else if ("136".equalsIgnoreCase(key)) {
            StringBuffer hqCode = new StringBuffer();
            StringBuffer name = new StringBuffer();
            int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(json, hqCode, name);
            // Example: a reserved decimal of 2 shows the field 136 value with 3 digits.
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
            String showText
                = PbTradeDetailUtils.formatWithDigits(json.getAsString("136"), decimal + 1);
            // 处理成本价，精度+1
            SpannableString temp = new SpannableString(showText);
            temp.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.pb_color1)), 0,
                temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spITemText = temp;
        } else if ("138".equalsIgnoreCase(key)) {
            // 当前价
            StringBuffer hqCode = new StringBuffer();
            StringBuffer name = new StringBuffer();
            int marketId = PbTradeDetailUtils.getMarketInfoFromTradeInfo(json, hqCode, name);
            int decimal = PbTradeDetailUtils.getMarketReservedDecimal(marketId, hqCode.toString());
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_Other()
                .getData(record, (short) marketId, hqCode.toString(), false);
            // The getData result is ignored, so an unfilled record is passed on as is. Only
            // numeric text is reformatted; anything else is shown unchanged.
            String sNewPrice = OptionStockUtils.getShownStockNowPrice(record);
            if (PbTradeDetailUtils.isNumeric(sNewPrice)) {
                sNewPrice = PbTradeDetailUtils.formatWithDigits(sNewPrice, decimal);
            }
            spITemText = sNewPrice;
        } else {
            spITemText = super.getStringFromField(json, key);
        }
        return spITemText;

    }

    @Override
    public void notifyDataSetChanged() {
        // While isListViewIdle is false, the call returns without refreshing, and nothing here
        // re-issues it later.
        if (!isListViewIdle) {
            return;
        }
        super.notifyDataSetChanged();
    }

    @Override
    protected boolean onConfigTraversed(StockPositionListItem holder, JSONObject config,
        Object srcJson, int position) {
        return false;
    }

    @Override
    protected StockPositionListItem getItemViewHolder(Activity context) {
        return new StockPositionListItem(context);
    }

    @Nullable
    @Override
    protected BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem item,
        @NonNull JSONObject object) {
        // Position rows have no extra-info grid.
        return null;
    }

    @Override
    protected boolean isListItemExpandable(int position) {
        return true;
    }

    /**
     * Holds one row's JSON. The market, contract and quote fields stay unset until bindData runs
     * during a click.
     */
    private static class OnExtraButtonsClickedListener implements View.OnClickListener {

        private Activity activity;
        private JSONObject object;
        private String contractId;
        private String tradeMarket;
        private PbStockRecord stockRecord;
        private short hqMarket;

        OnExtraButtonsClickedListener(Activity activity, JSONObject object) {
            this.activity = activity;
            this.object = object;
        }

        /**
         * Reads the code (63) and trade market (54), maps them to the quote market, and fetches a
         * quote into stockRecord. It is called at each click on the single-scheduler thread.
         */
        void bindData(JSONObject object) {
            this.object = object;
            this.contractId = this.object.getAsString("63");
            this.tradeMarket = this.object.getAsString("54");
            this.stockRecord = new PbStockRecord();
            this.hqMarket = (short) PbTradeData.GetHQMarketFromTradeMarket(tradeMarket, contractId);
            PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, contractId, false);
        }

        @Override
        public void onClick(View v) {
            if (object == null) {
                return;
            }
            // Buttons are told apart by their tag: "marketBtn", "buyBtn" or "sellBtn".
            String tag = v.getTag().toString();
            //如果点击的是行情按钮
            if ("marketBtn".equalsIgnoreCase(tag)) {
                // The detail-page lookup runs on the single scheduler, and the emitted command is
                // executed on the main thread. If nothing is emitted, nothing is executed.
                Observable.create((ObservableEmitter<PbUICommand> emitter) -> openDetailPage(emitter))
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.single())
                    .subscribe(command -> execCommand(command));
            } else {
                //点击的是买入或者卖出
                PbTradeDetailActivity activity = (PbTradeDetailActivity) this.activity;
                // The emitted index, 0 or 1, is handed to the PbTradeDetailActivity's
                // setOrderPageChecked on the main thread.
                Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
                    emitOrderSide(tag, emitter);
                }).observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribeOn(Schedulers.single())
                    .subscribe(index -> activity.setOrderPageChecked(index));
            }
        }

        private void openDetailPage(ObservableEmitter<PbUICommand> emitter) throws Exception {
            // A visitor without a token is sent to the register page when page 801001 needs a
            // login check, and the stream completes with no command.
            if (PbRegisterManager.getInstance().isVisitorWithoutToken()
                && PbGlobalData.getInstance()
                .isNeedCheckRegLogin(PbSTD.IntToString(801001), false)) {
                PbRegisterManager.getInstance().showRegisterPage(false);
                emitter.onComplete();
                return;
            }
            bindData(object);
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(hqMarket);
            // With no name table for the quote market, no navigation happens.
            if (nameTable == null) {
                emitter.onComplete();
                return;
            }
            // The intent carries the name-table item's market, code and group flag.
            PbNameTableItem item = new PbNameTableItem();
            nameTable.getItemData(item, hqMarket, contractId);

            Intent detailIntent = new Intent();
            detailIntent.putExtra("market", item.MarketID);
            detailIntent.putExtra("code", item.ContractID);
            detailIntent.putExtra("groupflag", item.GroupFlag);
            detailIntent.putExtra("hideflag", "1");
            detailIntent.putExtra("langflag", "1");
            // Command id 801001 is the same page id checked for login above.
            emitter.onNext(new PbUICommand(801001,
                activity, detailIntent, false));
            emitter.onComplete();
        }

        private static void execCommand(PbUICommand command) throws Exception {
            PbUIManager.getInstance().execUICommand(command);
        }

        private void emitOrderSide(String tag, ObservableEmitter<Integer> emitter)
            throws Exception {
            // The global current contract is set for any tag, but only buyBtn (0) and sellBtn (1)
            // emit an index.
            bindData(object);
            // 修改全局变量当前交易期权
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = hqMarket;
            codeInfo.ContractID = contractId;
            PbGlobalData.getInstance().setCurrentOption(codeInfo);
            if ("buyBtn".equalsIgnoreCase(tag)) {
                emitter.onNext(0);
                emitter.onComplete();
            } else if ("sellBtn".equalsIgnoreCase(tag)) {
                emitter.onNext(1);
                emitter.onComplete();
            }
        }
    }
}
