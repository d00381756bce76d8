/*
 * Shows the detail screen for one contract, picked by the code, market and group flag in the
 * intent, and lets the user step through a list of contracts with previous and next arrows.
 * onPreCreated reads the intent and copies the global stock list. It then calls loadStockRecord to
 * build a PbStockRecord and a view type, wires the title views, and places the fragment class that
 * matches that view type. loadStockRecord either takes quote data already held by PbHQDataManager
 * or builds a record from the name table and market info and stores it, then adds the contract to
 * a recently browsed list of up to three entries. Arrow clicks swap in a new contract, rerun
 * loadStockRecord and refresh the title and fragment, while updateStockData copies incoming
 * records into the current one and redraws the title bar.
 */
package com.galrero.pbmobile.stockdetail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own click listener for the back, search, previous and next buttons, and as the
 * PbOnStockDetailFragmentListener whose updateStockData copies a record into the one on screen.
 */
public class PbMarketDetailActivity extends PbBaseActivity implements View.OnClickListener, PbOnStockDetailFragmentListener {

    private static final String LOG_TAG = "PbMarketDetailActivity";

    /**
     * Intent extra keys read in onPreCreated; a missing code extra makes onPreCreated return
     * before any view or fragment is set up, leaving only the content layout.
     */
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    public static final String INTENT_KEY_STOCKINDEX = "stockindex";

    /* stock type*/
    public static final int VIEW_QIHUO = 0; // QiHuo
    /**
     * View-type codes stored in currentViewType; each one selects a single fragment field in
     * showDetailFragment, refreshDetailFragment and onActivityResult. The values are not
     * contiguous, so compare them by name and do not use them as indexes.
     */
    public static final int VIEW_QIQUAN = 1; // QiQuan
    public static final int VIEW_GEGU = 2; // GeGu
    public static final int VIEW_ZHISHU = 3; // ZhiShu
    private static final int VIEW_INDEX_DEFAULT = VIEW_ZHISHU; // default is ZhiShu
    public static final int VIEW_GUIJINSHU = 4; // GuiJinShu
    public static final int VIEW_XIANHUO = 5; // XianHuo
    public static final int VIEW_QHQIQUAN = 10;// QHQIQUAN

    // layout
    private TextView updownText, priceText, updownRateText;
    private View headView;
    private ImageView backButton, searchButton, prevButton, nextButton;
    private LinearLayout middleLayout, subTitleLayout;
    private TextView upperText, lowerText;

    /**
     * Identity of the contract on screen; onClick overwrites all three from the list entry before
     * calling loadStockRecord, which reads them.
     */
    private String contractCode;
    private short marketId, groupFlag;
    /**
     * Record for the contract on screen; loadStockRecord replaces it with a new object on each
     * call, while updateStockData copies into the existing object.
     */
    private PbStockRecord stockRecord;

    /**
     * Recently browsed contracts, at most three JSON objects with code, market and name.
     * loadStockRecord replaces it with the global array unless the global read returns a negative
     * value.
     */
    private JSONArray homeScanArray;
    private PbSystemBarEngine systemBarEngine;

    /**
     * One lazily created fragment per view type; each is kept once made, so switching back to a
     * type reuses the same instance.
     */
    private PbQiQuanDetailFragment qiQuanFragment;// 期权
    private PbQHQiQuanDetailFragment qhQiQuanFragment;
    private PbQiHuoDetailFragment qiHuoFragment;// 期货
    private PbGeGuDetailFragment geGuFragment;// 股票

    private PbZhiShuDetailFragment zhiShuFragment;
    private PbGuiJinShuDetailFragment guiJinShuFragment;// 贵金属
    private PbXianHuoDetailFragment xianHuoFragment;// 现货


    /**
     * Set by loadStockRecord. When a contract is Xh but neither cash flag is set, no branch
     * assigns it and the previous value stays, which on first load is VIEW_QIHUO.
     */
    private int currentViewType = VIEW_QIHUO;
    /**
     * Classification flags set by loadStockRecord from PbDataTools; updateHeaderViews reads them
     * again, so they must describe the same contract as stockRecord.
     */
    private boolean isQiHuo = false;
    private boolean isQHQiQuan = false;
    private boolean isQiQuan = false;
    private boolean isGeGu = false;
    private boolean isIndex = false;
    private boolean isGlobalIndex = false;
    private boolean isGuiJinShu = false;
    private boolean isShGoldXh = false;
    private boolean isShGoldTd = false;
    private boolean isXh = false;
    private boolean isCashQh = false;
    private boolean isCashGuPiao = false;

    /**
     * Position of the current contract in stockList; it comes from the intent and may be out of
     * range, which updateArrowButtons treats as no navigation.
     */
    private int stockIndex; // current stock index
    /**
     * Private copy of PbGlobalData.mCurrentStockArray made at start-up, so adding to or removing
     * from the global list later does not change the arrows' targets.
     */
    private ArrayList<PbNameTableItem> stockList; // stock list

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set first, because initViews looks up its views by id.
        this.setContentView(R.layout.pb_hq_detail_market_activity);

        // Created before the intent checks so it is not null even after an early return.
        homeScanArray = new JSONArray();

        Intent intent = getIntent();

        // Without an intent or a code there is no contract to show; the activity keeps the empty
        // layout and none of the view fields are assigned.
        if (null == intent)
            return;

        contractCode = intent.getStringExtra(INTENT_KEY_CODE);
        if (null == contractCode)
            return;

        // Absent extras default to 0; a stockIndex of 0 with a list of one or no entries hides
        // both arrows in updateArrowButtons.
        marketId = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        groupFlag = intent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        stockIndex = intent.getIntExtra(INTENT_KEY_STOCKINDEX, 0);

        // Order matters here. initStockData copies the stock list and builds the record and
        // view type. initViews wires the views and sets arrow visibility from that
        // list. showDetailFragment needs the view type and record.
        initStockData();
        initViews();
        showDetailFragment();
    }

    @Override
    public void getNewConnectState(boolean networkConnected) {
        // Forwards the tip only when the current fragment is a PbBaseFragment; instanceof also
        // filters out a null current fragment.
        if (mCurrentFragment instanceof PbBaseFragment) {
            ((PbBaseFragment) mCurrentFragment).showConnectionStateTip(networkConnected);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the result to the fragment for the current view type, if that fragment has been
        // created, then always passes it to the base class.
        if (currentViewType == VIEW_QIQUAN && null != qiQuanFragment) {
            qiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_QIHUO && null != qiHuoFragment) {
            qiHuoFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_QHQIQUAN && qhQiQuanFragment != null) {
            qhQiQuanFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_GEGU && null != geGuFragment) {
            geGuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_ZHISHU && null != zhiShuFragment) {
            zhiShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_GUIJINSHU && null != guiJinShuFragment) {
            guiJinShuFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentViewType == VIEW_XIANHUO && null != xianHuoFragment) {
            xianHuoFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initStockData() {
        // Must exist before any title update, since updateTitleBar and updateHeaderViews both call
        // into it.
        systemBarEngine = new PbSystemBarEngine(this);
        // Sized to the global list and filled with its entries; the copy shares the item objects
        // but not the list itself.
        this.stockList = new ArrayList<>(PbGlobalData.getInstance().mCurrentStockArray.size());
        this.stockList.addAll(PbGlobalData.getInstance().mCurrentStockArray);

        loadStockRecord();
    }

    private void initViews() {
        /* title bar */
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
        middleLayout = (LinearLayout) findViewById(R.id.llayout_middle_layout);
        // These title-bar views are made visible and given click handlers here; onClick tells them
        // apart by comparing view ids.
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        headView = findViewById(R.id.ind_detail_head);// background
        prevButton = (ImageView) findViewById(R.id.img_llayout_middle_up_left);
        nextButton = (ImageView) findViewById(R.id.img_llayout_middle_up_right);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Needs prevButton and nextButton assigned above and stockList filled by initStockData.
        updateArrowButtons();

        upperText = (TextView) findViewById(R.id.tv_llayout_middle_up);
        lowerText = (TextView) findViewById(R.id.tv_llayout_middle_down);

        subTitleLayout = (LinearLayout) findViewById(R.id.ll_title_subtitle);
        priceText = (TextView) findViewById(R.id.tv_title_price);
        updownText = (TextView) findViewById(R.id.tv_title_updown);
        updownRateText = (TextView) findViewById(R.id.tv_title_updown_rate);
    }

    /**
     * Shows the previous arrow only when an earlier entry exists and the next arrow only when a
     * later one exists. Example: with 3 entries, index 0 shows next only, index 2 shows previous
     * only and index 1 shows both; a single entry or an out-of-range index hides both.
     */
    private void updateArrowButtons() {
        if (stockList == null) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else if (stockList.size() <= 1 || stockIndex < 0 || stockIndex >= stockList.size()) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {// first
            if (stockIndex == 0) {
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }// last
            else if (stockIndex == stockList.size() - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
            }// middle
            else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }

        // A hideflag extra that parses to 1 hides both arrows whatever the position; it is read
        // from the intent on every call, so it also holds after arrow navigation.
        String hideStr = this.getIntent().getStringExtra("hideflag");
        int hide = 0;
        if (hideStr != null && !hideStr.isEmpty()) {
            hide = PbSTD.StringToInt(hideStr);
        }
        if (hide == 1) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds stockRecord for contractCode, marketId and groupFlag, sets the classification flags
     * and currentViewType, loads stored quote data or assembles a fallback record, and finally
     * updates the recently browsed list. Callers must set those three fields first.
     */
    private void loadStockRecord() {
        boolean exist = false;
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = contractCode;
        stockRecord.MarketID = marketId;
        stockRecord.GroupFlag = groupFlag;
        isQiHuo = PbDataTools.isStockQH(marketId, groupFlag);

        isQiQuan = PbDataTools.isStockQiQuan(marketId);
        isQHQiQuan = PbDataTools.isStockQHQiQuan(marketId, groupFlag);

        isGeGu = PbDataTools.isStockZQ(marketId, groupFlag);
        isIndex = PbDataTools.isStockIndex(marketId, groupFlag);
        isGlobalIndex = PbDataTools.isGlobalIndex(marketId);
        isGuiJinShu = PbDataTools.isStockGJSXH(marketId, groupFlag);
        isShGoldXh = PbDataTools.isStockSHGoldXH(marketId, groupFlag);
        isShGoldTd = PbDataTools.isStockSHGoldTD(marketId, groupFlag);
        isCashQh = PbDataTools.isStockCash_QH(marketId, groupFlag);
        isCashGuPiao = PbDataTools.isStockCash_GuPiao(marketId);
        isXh = PbDataTools.isStockXH(marketId, groupFlag);


        // The first match wins, so the order settles overlapping flags: a contract that is both
        // QiQuan and GeGu gets VIEW_QIQUAN, and a global index gets VIEW_QIHUO before the GeGu and
        // index tests are reached.
        if (isQiQuan) {
            currentViewType = VIEW_QIQUAN;
        } else if (isQHQiQuan) {
            currentViewType = VIEW_QHQIQUAN;
        } else if (isGlobalIndex) {
            currentViewType = VIEW_QIHUO;
        } else if (isGeGu) {
            currentViewType = VIEW_GEGU;
        } else if (isIndex) {
            currentViewType = VIEW_ZHISHU;
        } else if (isGuiJinShu && !isShGoldXh) {
            currentViewType = VIEW_GUIJINSHU;
        } else if (isShGoldXh) {
            currentViewType = VIEW_GUIJINSHU;
        } else if (isShGoldTd) {
            currentViewType = VIEW_GUIJINSHU;
        } else if (!isXh) {
            currentViewType = VIEW_QIHUO;
        } else {
            // Xh contracts without a cash flag assign nothing here; see currentViewType.
            if (isCashQh || isCashGuPiao) {
                currentViewType = VIEW_XIANHUO;
            }
        }

        // Both option kinds look up their own store and everything else uses the Other store;
        // getData is handed stockRecord, and its boolean result is taken as whether the contract
        // is already known.
        if (isQiQuan || isQHQiQuan) {
            if (isQiQuan) {
                exist = PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, marketId, contractCode, false);
            } else {
                exist = PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, marketId, contractCode, false);
            }

            // No stored entry, so the static fields come from the name table. The group fields
            // copied here matter below, because searchMarketGroupInfo is keyed on the GroupOffset
            // set in this step.
            if (!exist) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);

                if (null != nameTable) {
                    PbNameTableItem nameTableItem = new PbNameTableItem();
                    if (nameTable.getItemData(nameTableItem, marketId, contractCode)) {
                        stockRecord.PriceDecimal = nameTableItem.PriceDecimal;
                        stockRecord.PriceRate = nameTableItem.PriceRate;
                        stockRecord.VolUnit = nameTableItem.VolUnit;
                        stockRecord.ContractName = nameTableItem.ContractName;
                        stockRecord.GroupCode = nameTableItem.GroupCode;
                        stockRecord.GroupFlag = nameTableItem.GroupFlag;
                        stockRecord.GroupOffset = nameTableItem.GroupOffset;
                        stockRecord.ExchContractID = nameTableItem.ExchContractID;
                        stockRecord.Multiplier = nameTableItem.Multiplier;
                    }
                }

                // When the group is found, its Flag overwrites the GroupFlag taken from the name
                // table, and four elements each of Start and End are copied into the record.
                PbMarketBasicInfo.PbMarketGroupInfo marketGroupInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);

                if (null != marketBasicInfo) {
                    stockRecord.MarketCode = marketBasicInfo.Code;
                }

                if (null != marketGroupInfo) {
                    stockRecord.TradeFields = marketGroupInfo.TradeFields;
                    PbSTD.memcpy(stockRecord.Start, marketGroupInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketGroupInfo.End, 4);
                    stockRecord.GroupFlag = marketGroupInfo.Flag;
                } else {
                    // A failed group search is only logged; the record is still stored, without
                    // TradeFields, Start and End from a group.
                    PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }


                // Stores the assembled record in the same option store it was looked up in, so a
                // later getData for this contract can find it.
                if (PbDataTools.isStockQiQuan(marketId)) {
                    PbHQDataManager.getInstance().getHQData_QQ().addRecord(stockRecord, false);
                } else {
                    PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
                }
            }


        } else
        {
            // Same lookup-or-build steps as the option branch, using the Other store for both the
            // lookup and the add.
            exist = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, marketId, contractCode, false);

            if (!exist) {
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketId);

                if (null != nameTable) {
                    PbNameTableItem nameTableItem = new PbNameTableItem();
                    if (nameTable.getItemData(nameTableItem, marketId, contractCode)) {
                        stockRecord.PriceDecimal = nameTableItem.PriceDecimal;
                        stockRecord.PriceRate = nameTableItem.PriceRate;
                        stockRecord.VolUnit = nameTableItem.VolUnit;
                        stockRecord.ContractName = nameTableItem.ContractName;
                        stockRecord.GroupCode = nameTableItem.GroupCode;
                        stockRecord.GroupFlag = nameTableItem.GroupFlag;
                        stockRecord.GroupOffset = nameTableItem.GroupOffset;
                        stockRecord.ExchContractID = nameTableItem.ExchContractID;
                        stockRecord.Multiplier = nameTableItem.Multiplier;
                    }
                }

                PbMarketBasicInfo.PbMarketGroupInfo marketGroupInfo = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                PbMarketBasicInfo marketBasicInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);

                if (null != marketBasicInfo) {
                    stockRecord.MarketCode = marketBasicInfo.Code;
                }

                if (null != marketGroupInfo) {
                    stockRecord.TradeFields = marketGroupInfo.TradeFields;
                    PbSTD.memcpy(stockRecord.Start, marketGroupInfo.Start, 4);
                    PbSTD.memcpy(stockRecord.End, marketGroupInfo.End, 4);
                    stockRecord.GroupFlag = marketGroupInfo.Flag;
                } else {
                    PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code=" + stockRecord.ContractID);
                }


                PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
            }
        }

        // A contract not quoted yet has no HQRecord, which the title bar reads.
        if (stockRecord.HQRecord == null) {
            stockRecord.HQRecord = new PbHQRecord();
        }

        //标的最近浏览
        if (PbGlobalData.getInstance().Read_Home_Browse_The_Lastly() < 0) {
            homeScanArray.clear();
        } else {
            homeScanArray = PbGlobalData.getInstance().getHOMEScanArray();
        }
        // Entries are compared with contains, and json-smart's JSONObject is a HashMap, so a
        // duplicate means equal code, market string and name; a renamed contract counts as new.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", stockRecord.ContractID);
        jsonObject.put("market", PbSTD.IntToString(stockRecord.MarketID));
        jsonObject.put("name", stockRecord.ContractName);

        // Keeps at most three entries by dropping the oldest. Example: [A, B, C] plus D gives [B,
        // C, D], and viewing B again returns early without saving. A list already longer than
        // three is saved unchanged.
        if (homeScanArray.size() < 3) {
            if (!homeScanArray.contains(jsonObject)) {
                homeScanArray.add(jsonObject);
            } else {
                return;
            }
        } else if (homeScanArray.size() == 3) {
            if (!homeScanArray.contains(jsonObject)) {
                homeScanArray.remove(0);

                homeScanArray.add(jsonObject);
            } else {
                return;
            }

        }

        PbGlobalData.getInstance().Save_Home_Browse_The_Lastly(homeScanArray);

    }

    /**
     * Used after arrow navigation; does nothing when no record exists.
     */
    private void refreshStockViews() {
        if (null == stockRecord)
            return;

        updateTitleBar();
        refreshDetailFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TradingStatus is formatted with %c into a one-character string key; without a quote
        // record an empty key is passed instead.
        if (stockRecord != null && stockRecord.HQRecord != null) {
            PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), true);
        } else {
            PbGlobalData.getInstance().getTradeStatus("", true);
        }
        // Refreshes the title bar colour and text on every return to the screen, when a record
        // exists.
        if (stockRecord != null) {
            updateTitleBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both the local copy and the shared global list, so any other reader of
        // mCurrentStockArray sees it empty once this screen is destroyed.
        super.onDestroy();
        if (null != stockList) {
            stockList.clear();
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }
    }

    /**
     * Tints the status bar and redraws the header from stockRecord; the record must be non-null
     * and systemBarEngine must already exist.
     */
    private void updateTitleBar() {
        // update title bar color
        systemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        // update title bar text
        updateHeaderViews();
    }

    /**
     * Places the fragment for currentViewType in framelayout_detail_activity, creating it on first
     * use and giving it stockRecord before the switch. A view type with no branch here shows no
     * fragment.
     */
    private void showDetailFragment() {
        if (currentViewType == VIEW_QIQUAN) {
            if (null == qiQuanFragment) {
                qiQuanFragment = new PbQiQuanDetailFragment();
            }
            qiQuanFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_QHQIQUAN) {
            if (null == qhQiQuanFragment) {
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            }
            qhQiQuanFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qhQiQuanFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_QIHUO) {
            if (null == qiHuoFragment) {
                qiHuoFragment = new PbQiHuoDetailFragment();
            }
            qiHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_GEGU) {
            if (null == geGuFragment) {
                geGuFragment = new PbGeGuDetailFragment();
            }
            geGuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, geGuFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_ZHISHU) {
            if (null == zhiShuFragment) {
                zhiShuFragment = new PbZhiShuDetailFragment();
            }
            zhiShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, zhiShuFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_GUIJINSHU) {
            if (null == guiJinShuFragment) {
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            }
            guiJinShuFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, guiJinShuFragment, R.id.framelayout_detail_activity, null);
        } else if (currentViewType == VIEW_XIANHUO) {
            if (null == xianHuoFragment) {
                xianHuoFragment = new PbXianHuoDetailFragment();
            }
            xianHuoFragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, xianHuoFragment, R.id.framelayout_detail_activity, null);
        }
    }

    /**
     * Same dispatch as showDetailFragment, used after a contract change: if the right fragment is
     * already current it is cleared and redrawn in place, otherwise the activity switches to it,
     * as when navigation reaches a contract of another type. The reset steps differ by fragment
     * class: the QiQuan and QHQiQuan fragments get no resetBottomViewsData call, and
     * clearDetailScreen takes a flag only for QHQiQuan and QiHuo.
     */
    private void refreshDetailFragment() {
        if (currentViewType == VIEW_QIQUAN) {
            if (null == qiQuanFragment) {
                qiQuanFragment = new PbQiQuanDetailFragment();
            }
            qiQuanFragment.updateStockData(stockRecord);
            // Identity check; since each fragment instance is reused, equality means it is already
            // on screen.
            if (mCurrentFragment == qiQuanFragment) {
                qiQuanFragment.clearDetailScreen();
                qiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiQuanFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_QHQIQUAN) {
            if (null == qhQiQuanFragment) {
                qhQiQuanFragment = new PbQHQiQuanDetailFragment();
            }
            qhQiQuanFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qhQiQuanFragment) {
                qhQiQuanFragment.clearDetailScreen(false);
                qhQiQuanFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qhQiQuanFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_QIHUO) {
            if (null == qiHuoFragment) {
                qiHuoFragment = new PbQiHuoDetailFragment();
            }
            qiHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == qiHuoFragment) {
                qiHuoFragment.clearDetailScreen(true);
                qiHuoFragment.resetBottomViewsData();
                qiHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, qiHuoFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_GEGU) {
            if (null == geGuFragment) {
                geGuFragment = new PbGeGuDetailFragment();
            }
            geGuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == geGuFragment) {
                geGuFragment.clearDetailScreen();
                geGuFragment.resetBottomViewsData();
                geGuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, geGuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_ZHISHU) {
            if (null == zhiShuFragment) {
                zhiShuFragment = new PbZhiShuDetailFragment();
            }
            zhiShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == zhiShuFragment) {
                zhiShuFragment.clearDetailScreen();
                zhiShuFragment.resetBottomViewsData();
                zhiShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, zhiShuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_GUIJINSHU) {
            if (null == guiJinShuFragment) {
                guiJinShuFragment = new PbGuiJinShuDetailFragment();
            }
            guiJinShuFragment.updateStockData(stockRecord);
            if (mCurrentFragment == guiJinShuFragment) {
                guiJinShuFragment.clearDetailScreen();
                guiJinShuFragment.resetBottomViewsData();
                guiJinShuFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, guiJinShuFragment, R.id.framelayout_detail_activity, null);
            }
        } else if (currentViewType == VIEW_XIANHUO) {
            if (null == xianHuoFragment) {
                xianHuoFragment = new PbXianHuoDetailFragment();
            }
            xianHuoFragment.updateStockData(stockRecord);
            if (mCurrentFragment == xianHuoFragment) {
                xianHuoFragment.clearDetailScreen();
                xianHuoFragment.resetBottomViewsData();
                xianHuoFragment.updateView();
            } else {
                turnToFragment(mCurrentFragment, xianHuoFragment, R.id.framelayout_detail_activity, null);
            }
        }
    }


    /**
     * Option, GeGu, index, gold and Xh contracts get their title from updateTitleText, with the
     * date and time line shown for all but QHQiQuan. Anything else, such as a plain QiHuo or
     * global index contract, gets the name with the exchange code and only the trading status
     * text.
     */
    private void updateHeaderViews() {
        if (isQiQuan) {
            updateTitleText(true);
        } else if (isQHQiQuan) {
            updateTitleText(false);
        } else if (isGeGu) {
            updateTitleText(true);
        } else if (isIndex) {
            updateTitleText(true);
        } else if (isGuiJinShu && !isShGoldXh) {
            updateTitleText(true);
        } else if (isShGoldXh) {
            updateTitleText(true);
        } else if (isShGoldTd) {
            updateTitleText(true);
        } else if (isXh) {
            updateTitleText(true);
        } else {
            // Field 22 followed by ExchContractID in brackets, the same text updateTitleText
            // writes for most types.
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "(" + stockRecord.ExchContractID + ")");
            String tradingStatus = PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), false);

            // The lower line is hidden when there is no status text, so an empty line takes no
            // space.
            if (tradingStatus == null || tradingStatus.isEmpty()) {
                tradingStatus = "";
            }

            if (tradingStatus.isEmpty())
            {
                lowerText.setVisibility(View.GONE);
            } else
            {
                lowerText.setVisibility(View.VISIBLE);
            }
            lowerText.setText(tradingStatus);
        }

        // The header background is set for every type after the text, using the same record and
        // field number as the status bar tint.
        headView.setBackgroundColor(systemBarEngine.getColorByFieldBcgMiddle(stockRecord, 5));
    }

    @Override
    public void onClick(View v) {
        // Both arrow branches reuse size, which stays 0 when there is no list, so every range
        // check below then fails.
        int id = v.getId(), size;

        if (id == backButton.getId()) {
            finish();
        } else if (id == searchButton.getId()) {
            Intent intent = new Intent();
            intent.setClass(this, PbStockSearchActivity.class);
            startActivity(intent);
        } else if (id == prevButton.getId()) {
            size = 0;
            if (null != stockList) {
                size = stockList.size();
            }

            // previous index
            if (stockIndex > 0 && stockIndex < size) {
                stockIndex--;
                PbNameTableItem item = stockList.get(stockIndex);
                contractCode = item.ContractID;
                marketId = item.MarketID;
                groupFlag = item.GroupFlag;
                // The new identity must be set before loadStockRecord, which reads these three
                // fields, and refreshStockViews must follow so the title and fragment get the new
                // record.
                loadStockRecord();
                refreshStockViews();
            }
            updateArrowButtons();
        } else if (id == nextButton.getId()) {
            size = 0;
            if (null != stockList) {
                size = stockList.size();
            }

            // The upper bound is size - 1, so the last entry cannot advance; with size 0 the test
            // fails at once.
            if (stockIndex >= 0 && stockIndex < size - 1) {
                stockIndex++;
                PbNameTableItem item = stockList.get(stockIndex);
                contractCode = item.ContractID;
                marketId = item.MarketID;
                groupFlag = item.GroupFlag;
                loadStockRecord();
                refreshStockViews();
            }
            updateArrowButtons();
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        // Copies into the current object instead of replacing the reference; a null argument still
        // redraws the title bar from the unchanged record.
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }
        updateTitleBar();
    }

    /**
     * Shorthand for the three-argument form with y set to -1.
     */
    public void changeSubTitle(boolean show, PbStockRecord record) {
        changeSubTitle(show, record, -1);
    }

    /**
     * Acts only on a change of state. Showing hides the status line and fills the price fields;
     * hiding restores the status line and asks the parent of upperText to lay out again. A repeat
     * call with the same show value does nothing, including no refresh of the figures, which is
     * what updateSubTile is for.
     */
    public void changeSubTitle(boolean show, PbStockRecord record, double y) {

        if (show && subTitleLayout.getVisibility() == View.GONE) {
            subTitleLayout.setVisibility(View.VISIBLE);
            if (lowerText.getVisibility() == View.VISIBLE) {
                lowerText.setVisibility(View.GONE);
            }
            updateSubTile(record);
        } else if (!show && subTitleLayout.getVisibility() == View.VISIBLE) {
            subTitleLayout.setVisibility(View.GONE);
            if (lowerText.getVisibility() == View.GONE) {
                lowerText.setVisibility(View.VISIBLE);
                upperText.getParent().requestLayout();
            }
        }
    }

    /**
     * Writes the text of fields 5, 32 and 24 from record into the three subtitle views; it is
     * skipped while the subtitle is hidden, so the values change only while it is visible.
     */
    public void updateSubTile(PbStockRecord record) {
        if (subTitleLayout.getVisibility() == View.GONE) {
            return;
        }
        priceText.setText(PbViewTools.getStringByFieldID(record, 5));
        updownText.setText(PbViewTools.getStringByFieldID(record, 32));
        updownRateText.setText(PbViewTools.getStringByFieldID(record, 24));
    }

    /**
     * 商品名称和市场 如 沪深指数
     */
    private void updateTitleText(boolean isTimeShow) {
        // With the time line, the name is followed by the exchange code in brackets, except for
        // QiQuan and Xh, which overwrite it with the name alone.
        if (isTimeShow) {
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord, 22) + "(" + stockRecord.ExchContractID + ")");
            if (isQiQuan || isXh) {
                upperText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
            }
        } else {
            upperText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));
        }

        // nUpdateDate is read as a number whose last four digits are month and day. Example: 10705
        // % 10000 gives 705, so the month is 7, shown as 07, and the day is 5, shown as 05.
        int date = stockRecord.HQRecord.nUpdateDate;
        int mDateM = (date % 10000) / 100;
        String mDateMStr = mDateM < 10 ? "0" + mDateM : mDateM + "";
        int mDateD = date % 100;
        String mDateDStr = mDateD < 10 ? "0" + mDateD : mDateD + "";


        // nUpdateTime is split as HHMMSS followed by three more digits. Example: 93015000 gives
        // hour 93015000 / 10000000 = 9, minute 930 % 100 = 30 and second 93015 % 100 = 15, shown
        // as 09:30:15.
        int time = stockRecord.HQRecord.nUpdateTime;

        int mTimeH = time / 10000000;
        String mTimeHStr = mTimeH < 10 ? "0" + mTimeH : mTimeH + "";
        int mTimeMM = (time / 100000) % 100;
        String mTimeMMStr = mTimeMM < 10 ? "0" + mTimeMM : mTimeMM + "";
        int mTimeSS = (time / 1000) % 100;
        String mTimeSSStr = mTimeSS < 10 ? "0" + mTimeSS : mTimeSS + "";


        // A null or empty status becomes an empty prefix, so the lower line then starts directly
        // with the date.
        String tradingStatus = PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), false);

        if (tradingStatus == null || tradingStatus.isEmpty()) {
            tradingStatus = "";
        }

        // Without the time line the lower text is hidden and emptied, which is the QHQiQuan case
        // in updateHeaderViews.
        if (!isTimeShow) {
            lowerText.setVisibility(View.GONE);
            lowerText.setText("");
        } else {
            lowerText.setVisibility(View.VISIBLE);
            lowerText.setText(tradingStatus + mDateMStr + "-" + mDateDStr + "  " + mTimeHStr + ":" + mTimeMMStr + ":" + mTimeSSStr);
        }
    }

    /**
     * Returns the text updateHeaderViews last placed in the upper title, which is the name with or
     * without the exchange code.
     */
    public String getCurrentRecordName() {
        return (String) upperText.getText();
    }

}
