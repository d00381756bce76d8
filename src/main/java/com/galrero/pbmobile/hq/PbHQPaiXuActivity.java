/*
 * Shows a list of quote rows chosen by the integer "KEY" in the "STOCKBUNDLE" extra, under a
 * header whose columns scroll sideways together. onPreCreated builds the views, then initData
 * fills stockItems, the list the adapter reads. Every load clears and refills that list in place.
 * Requests go through an HQ service module that is looked up on first use and kept in
 * moduleObject. Subscription and base-data requests cover only the rows between firstVisible and
 * lastVisible, while the two sort requests ask the server to reorder rows. Replies reach mHandler,
 * which checks the request numbers kept in mRequestCode, swaps in the sorted rows and redraws
 * visible rows that have new quotes.
 */
package com.galrero.pbmobile.hq;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.PbNameTable;
import com.galrero.hqunit.PbNameTableItem;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQuickTradeMenuItem;
import com.galrero.pbmobile.customui.PbQuickTradeMenuWindow;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.hq.adapter.PbTOfferHQRightListAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.systembartint.PbSystemBarEngine;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * List scrolling decides which window of rows is subscribed, header scroll views are kept in step
 * with each other, and the quick menu callback handles a long-pressed row.
 */
public class PbHQPaiXuActivity extends PbBaseActivity  implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, PbObserverCHScrollView.ScrollViewListener, PbQuickTradeMenuWindow.MenuClickCallback{

    private ImageView backButton, searchButton;
    private TextView titleView;

	public final static String ALLINDEX = "全部";

    /**
     * Minimum number of rows asked for from firstVisible: both window requests raise lastVisible
     * to at least firstVisible + 15.
     */
    private static final int PRELOAD_COUNT = 15; // 异步加载总数量

    /**
     * Labels and ids pair by index, and initQuickMenu stops at the shorter array; ids 100 to 102
     * are the cases handled in onMenuItemClick.
     */
    private static final String[] menuLabels = {"删自选","快买","快卖"};
    private static final int[] menuIds = {100,101,102};
    protected static final String TAG = "PbHQPaiXuActivity";
    private ArrayList<PbCUserMarket> userMarkets;
    private ArrayList<PbCUserMarketMenu> marketMenus;
	//for paixu
    protected List<PbCHScrollView> mHScrollViews = new ArrayList<PbCHScrollView>();
    private ImageView leftArrow, rightArrow;
    private PbQuickTradeMenuWindow quickMenuWindow;
    private ArrayList<PbQuickTradeMenuItem> quickMenuItems;

    private PbTListView listView;
	/**
	 * Shared with the adapter by reference, so loaders must clear and refill this same list and
	 * then call notifyDataSetChanged rather than assign a new list.
	 */
	private ArrayList<PbNameTableItem> stockItems;
	private PbTOfferHQRightListAdapter listAdapter;
	private PbModuleObject moduleObject;
	private PbCHScrollView headerScrollView;
    /**
     * These three arrays are indexed by column position (0 for view item2) and are built in
     * buildTitleHeader; they are filled only when pageType is 5 or 8.
     */
    private TextView[] titleViews;
    private ArrayList<PbMyTitleSetting> titleSettings = null;
    private int[] sortTypes;
	private int[] sortStates;
	private int SORT_NONE = 0;
	private int SORT_DESC = 1;
	private int SORT_ASC = 2;
	/**
	 * A column's state runs NONE, INIT, ASC, DESC and back to NONE: INIT is 4, and one right shift
	 * gives 2 (ASC), the next gives 1 (DESC) and the next gives 0 (NONE).
	 */
	private int SORT_INIT = 4;
    private int titleCount;
    /**
     * Row window for requests. lastVisible starts at PRELOAD_COUNT + 5 = 20 until the first
     * onScroll call. totalCount is the list size recorded by the last window request, and onScroll
     * uses it to clamp lastVisible.
     */
    private int firstVisible = 0;
    private int lastVisible = PRELOAD_COUNT + 5;
    private int totalCount = 0;
    /**
     * Read from the intent in initData. Values 1 and 2 use one name table each, 3 and 4 use
     * several tables, 5 uses a block code and 8 uses the user's market rules; any other value
     * takes the default branch.
     */
    private int pageType = 1;
    /**
     * Written by onItemLongClick and read by onMenuItemClick; isSelfStock decides whether menu id
     * 100 deletes or adds.
     */
    private PbCodeInfo selectedCode;
    private boolean isSelfStock = false;

	View headView; // 标题　所在　的　布局
    private static final int HQPAGE_TYPE = 801107;
    /**
     * Passed as page id and sub-page id to every service and self-stock call in this class.
     */
    private int pagerId = HQPAGE_TYPE;
	private int pagerSubId = HQPAGE_TYPE;

    public String mChosedGroup;

	/**
	 * Slot 0 holds the subscription or base-data request number, both of which write it; slot 1
	 * holds requestGeneralData and slot 2 holds requestGeneralDataByGroup. The handler accepts a
	 * sort reply only when its number is in slot 1 or slot 2.
	 */
	public int[] mRequestCode;

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// The layout must be set before initView, which finds views in it; initView must run
		// before initData, which sets the adapter on listView.
		setContentView(R.layout.pb_hq_listview_activity);
		//设置状态栏为蓝色
		PbSystemBarEngine engine = new PbSystemBarEngine(this);
		engine.setBlueStatusBarTint();

		initView();
		initData();
	}

    /**
     * Sizes the header so that item1 takes 3/9 of the screen width and each of item2 to item23
     * takes 2/9; on a 1080 px wide screen that is 360 px and 240 px.
     */
    public void initView(){
		pagerId = HQPAGE_TYPE;
		pagerSubId = HQPAGE_TYPE;
		backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		searchButton = (ImageView) findViewById(R.id.img_public_head_right_search);
		titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		searchButton.setVisibility(View.VISIBLE);

		listView = (PbTListView) findViewById(R.id.listView1);
		listView.setOnScrollListener(this);
		listView.setonRefreshListener(refreshListener);
		leftArrow = (ImageView) findViewById(R.id.pb_market_left_arrow);
		rightArrow = (ImageView) findViewById(R.id.pb_market_right_arrow);

		// The header starts at its left edge, so only the right arrow shows until the onScrollTo
		// callbacks change them.
		leftArrow.setVisibility(View.INVISIBLE);
		
		headView = findViewById(R.id.hv_head);
		DisplayMetrics dm = PbViewTools.getScreenSize(this);
		int Width = dm.widthPixels;
		View view1 = findViewById(R.id.item1);
		ViewGroup.LayoutParams lp1	 = view1.getLayoutParams();
		lp1.width = Width*3/9;
		view1.setLayoutParams(lp1);
		for(int i = 1; i < 23; i++) {
			String itemName = String.format("item%d", i + 1);
			// Views are looked up by the resource name "item2" to "item23", so the layout must
			// define all of them inside headView; a missing one gives a null view, and
			// getLayoutParams then throws.
			View view = headView.findViewById(getResources().getIdentifier(itemName, "id", getPackageName()));
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = Width*2/9;
			view.setLayoutParams(lp);
		}

		headerScrollView = (PbCHScrollView) findViewById(R.id.horizontalScrollView_qh);
		// Registers the header so that its sideways scroll is mirrored through onScrollChanged.
		addHViews(headerScrollView);
	}

    public void initData(){
		mPagerId = HQPAGE_TYPE;
		// mHandler is used as mBaseHandler here; onScrollStateChanged clears it during a touch
		// scroll and restores it when the list is idle.
		mBaseHandler = mHandler;
		pagerSubId = HQPAGE_TYPE;
		pagerId = HQPAGE_TYPE;

		stockItems = new ArrayList<PbNameTableItem>();
		// Three request-number slots, described at the field.
		mRequestCode = new int[3];

		Intent intent = getIntent();
		Bundle bun = intent.getParcelableExtra("STOCKBUNDLE");
		// The intent must carry the "STOCKBUNDLE" bundle, or this line throws; a missing "KEY"
		// reads as 0, which loadStockList sends to its default branch.
		pageType = bun.getInt("KEY");

		// 页面类型 5 和 8 使用个股标题设置
		if (pageType == 5 || pageType == 8) {
			titleCount = PbGlobalData.getInstance().getGPTitleSettingArray_DZ().size();
		} else {
			titleCount = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ().size();
		}

		// titleCount must match the title settings that buildTitleHeader picks for the same
		// pageType, or the adapter and the header disagree on the column count.
		listAdapter = new PbTOfferHQRightListAdapter(PbMobileApplication.getInstance(), getApplicationContext(),null,stockItems, false, titleCount, pagerId, PbHQPaiXuActivity.this);
		listView.setAdapter(listAdapter);

		// initQuickMenu creates selectedCode, which onItemLongClick writes into, so the long-click
		// listener is attached only after the menu exists.
		loadStockList();
        initQuickMenu();
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * Pull-to-refresh waits one second and calls subscribeStockPush on the background thread; it
	 * then refreshes the adapter and ends the refresh animation on the UI thread in onPostExecute.
	 */
	private PbTListView.OnRefreshListener refreshListener = new PbTListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					//数据刷新动作
					subscribeStockPush(null);
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					listAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
			}.execute();
		}
	};

    /**
     * Builds the menu entries and creates the popup window once; onItemLongClick only recreates it
     * if it is null. The font size is read in pixels and converted with px2dip.
     */
    private void initQuickMenu() {
        selectedCode = new PbCodeInfo();
        quickMenuItems = new ArrayList<PbQuickTradeMenuItem>(menuLabels.length);
        for(int i = 0, length = menuLabels.length; i < length && i < menuIds.length; ++i) {
            PbQuickTradeMenuItem item = new PbQuickTradeMenuItem();
            item.menuText = menuLabels[i];
            item.menuBGId = R.drawable.pb_quick_trade_btn_selector;
            item.menuId = menuIds[i];
            item.menuTextColor = getResources().getColor(R.color.pb_color15);
            item.menuTextSize = PbViewTools.px2dip(this, getResources().getDimension(R.dimen.pb_font_13));
            quickMenuItems.add(item);
        }
        quickMenuWindow = new PbQuickTradeMenuWindow(this, quickMenuItems);
        quickMenuWindow.setMenuClickCallback(this);
    }

	/**
	 * Fills stockItems for pageType. Cases 3, 4, 5 and 8 return early, and the remaining cases
	 * fall through to loadStocksFromTable. Only the table paths keep just the rows that
	 * isStockIndexOrIndexFuture accepts; case 5 adds every row found for each code.
	 */
	private void loadStockList() {
		ArrayList<PbCodeInfo> Array = null;
		PbNameTable nameTable = null;

		switch (pageType) {
		case 4:
			this.titleView.setText(getString(R.string.IDS_quanqiu));
			Array = PbGlobalData.getInstance().getGuZhiQQArray();
			ArrayList<PbNameTable> tables = new ArrayList<PbNameTable>();
			for (int i = 0, length = Array.size(); i < length; i++) {
				PbCodeInfo code = Array.get(i);
				nameTable = PbHQDataManager.getInstance().getNameTable(code.MarketID);
				// Several codes can share a market, and the contains check keeps each table once
				// so that its rows are not added twice.
				if(nameTable != null && !tables.contains(nameTable)) {
					tables.add(nameTable);
				}
			}
			loadStocksFromTables(pageType, tables);
			return;
		case 3:
			this.titleView.setText(getString(R.string.IDS_gzqh));
			Array = PbGlobalData.getInstance().getGNZhiGZQHArray();
			tables = new ArrayList<PbNameTable>();
			for (int i = 0, length = Array.size(); i < length; i++) {
				PbCodeInfo code = Array.get(i);
				nameTable = PbHQDataManager.getInstance().getNameTable(code.MarketID);
				if(nameTable != null && !tables.contains(nameTable)) {
					tables.add(nameTable);
				}
			}
			loadStocksFromTables(pageType, tables);
			return;
		case 5:
			Intent intent = getIntent();
			Bundle bun = intent.getParcelableExtra("STOCKBUNDLE");
			// Block code and block name come from the same bundle: the code selects the member
			// codes and the name becomes the page title.
			String bkCode = bun.getString("BKCODE");
			String bkName = bun.getString("BKNAME");
			Array = PbGlobalData.getInstance().getZQBKStocks(bkCode);
			this.titleView.setText(bkName);
			stockItems.clear();
			for (int i = 0, size = Array.size(); i < size; i++) {
				PbCodeInfo info = Array.get(i);
				nameTable = PbHQDataManager.getInstance().getNameTable(info.MarketID);
				// Codes whose market has no name table are skipped, not treated as errors.
				if (nameTable == null) {
					continue;
				}
				ArrayList<PbNameTableItem> stockItemsForCode = nameTable
						.getDataByCode(info.MarketID, info.ContractID);
				stockItems.addAll(stockItemsForCode);
			}
			listAdapter.notifyDataSetChanged();
			return;
		case 8:
			intent = getIntent();
			bun = intent.getParcelableExtra("STOCKBUNDLE");
			String name = bun.getString("TOP_FIELD_NAME");
			bun.getShort("TOP_FIELD_SORTFIELED");
			// TOP_FIELD_ID picks the initial sort in applySortForType, where only 0, 3, 6 and 101
			// have an effect.
			short sortType = bun.getShort("TOP_FIELD_ID");
			this.titleView.setText(name);
			stockItems.clear();

			ArrayList<PbNameTableItem> gegus = loadGeGuData();
			if (gegus != null) {
				stockItems.addAll(gegus);
			}

			// The header must be built before sorting, because sortByOuter walks titleSettings and
			// writes sortStates. On first entry titleSettings is null, so this call always builds
			// the header.
			refreshTitleHeaderIfChanged();
			applySortForType(sortType);
			return;
		case 1:
			this.titleView.setText(getString(R.string.IDS_shangzzhizhu));
			// If the table is missing, loadStocksFromTable returns without clearing, and
			// stockItems keeps its previous contents.
			nameTable = PbHQDataManager.getInstance().getNameTable((short) 1000);
			break;
		case 2:
			this.titleView.setText(getString(R.string.IDS_szzhishu));
			nameTable = PbHQDataManager.getInstance().getNameTable((short) 1001);
			break;
		default:
			this.titleView.setText(getString(R.string.IDS_shangzzhizhu));
			Array = PbGlobalData.getInstance().getGuZhiQQArray();
			nameTable = PbHQDataManager.getInstance().getNameTable((short) 1001);
			break;
		}
		loadStocksFromTable(pageType, nameTable);
	}

	/**
	 * Walks every row of each table in order. Each row is copied into a temporary record holding
	 * only MarketID, ContractID and GroupFlag, which is what the index check reads, and only rows
	 * that pass are kept. A null tables list leaves stockItems untouched.
	 */
	private void loadStocksFromTables(int type, ArrayList<PbNameTable> tables) {
		PbNameTable nameTable = null;
		int size = 0;
		if (tables == null) {
			return;
		}
		stockItems.clear();
		if (tables == null) {
			return;
		}
		for (int j = 0, iLen = tables.size(); j < iLen; j++) {
			nameTable = tables.get(j);
			size = nameTable.mCodeTableList.size();
			for (int i = 0; i < size; i++) {
				PbStockRecord zsRecord = new PbStockRecord();
				PbNameTableItem item = nameTable.mCodeTableList.get(i);
				zsRecord.MarketID = item.MarketID;
				zsRecord.ContractID = item.ContractID;
				zsRecord.GroupFlag = item.GroupFlag;

				if (PbDataTools.isStockIndexOrIndexFuture(zsRecord)) {
					stockItems.add(item);
				}
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Same filtering as loadStocksFromTables for one table; a null table returns before stockItems
	 * is cleared.
	 */
	private void loadStocksFromTable(int type, PbNameTable nameTable) {
		int size = 0;
		if (nameTable == null) {
			return;
		}
		stockItems.clear();

		size = nameTable.mCodeTableList.size();
		for (int i = 0; i < size; i++) {
			PbStockRecord zsRecord = new PbStockRecord();
			PbNameTableItem item = nameTable.mCodeTableList.get(i);
			zsRecord.MarketID = item.MarketID;
			zsRecord.ContractID = item.ContractID;
			zsRecord.GroupFlag = item.GroupFlag;

			if (PbDataTools.isStockIndexOrIndexFuture(zsRecord)) {
				stockItems.add(item);
			}
		}

		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Column i of the settings maps to the view item{i+2}, because item1 is the fixed first
	 * column; with 5 settings the titles go into item2 to item6. When pageType is 5 or 8, each
	 * column also gets the drop-down icon, its sort field and state, and a click listener.
	 */
	private void buildTitleHeader() {
		if (pageType == 5 || pageType == 8) {
			titleSettings = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
		} else {
			titleSettings = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
		}
		titleViews = new TextView[titleSettings.size()];
		sortTypes = new int[titleSettings.size()];

		sortStates = new int[titleSettings.size()];
		// With exactly three settings, both scroll arrows are hidden.
		if (titleSettings.size() == 3) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		}

		// Hides item2 through item{n}, where n is the number of settings; the next loop makes a
		// view visible when its setting has a non-empty name.
		for (int i = 1; i < titleSettings.size(); i++) {
			String itemName = String.format("item%d", i + 1);
			TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(itemName, "id", getPackageName()));
			tv.setVisibility(View.GONE);
		}

		int titleNo = 1;
		for (PbMyTitleSetting titleSetting : titleSettings) {
			String textId = String.format("item%d", titleNo + 1);
			TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(textId, "id", getPackageName()));

			String name = titleSetting.name;
			if (name != null && !name.isEmpty()) {
				tv.setText(name);
				tv.setVisibility(View.VISIBLE);
			}

			tv.getLayoutParams().width = PbViewTools.getScreenSize(this).widthPixels * 2 / 9;
			tv.setGravity(Gravity.CENTER_VERTICAL | 5);
			//可排序页面增加筛选图标
			if (pageType == 5 || pageType == 8) {
				Drawable drawable = getResources().getDrawable(R.drawable.pb_self_xiala);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv.setCompoundDrawables(null, null, drawable, null);

				// The setting's sortType string is parsed as an int and becomes the sort field
				// sent under key "3"; a non-numeric value throws NumberFormatException.
				sortTypes[titleNo - 1] = Integer.valueOf(titleSetting.sortType);
				sortStates[titleNo - 1] = SORT_NONE;
				titleViews[titleNo - 1] = tv;
			}

			titleNo++;
		}

		if (pageType == 5 || pageType == 8) {
			for (TextView selfStockTitleView : titleViews) {
				selfStockTitleView.setOnClickListener(new OnNeedSortFieldClickListener());
			}
		}
	}

	/**
	 * Rebuilds the header only when no settings are stored yet, when the counts differ, or when
	 * any pair fails isEQuqla; otherwise the current sort states and icons are kept. hv_head must
	 * be a LinearLayout for the cast to succeed.
	 */
	private void refreshTitleHeaderIfChanged() {

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.hv_head);
		headView = linearLayout;

		ArrayList<PbMyTitleSetting> titleSettings1 ;

		if(pageType == 5 || pageType == 8) {
			titleSettings1 = PbGlobalData.getInstance().getGPTitleSettingArray_DZ();
		}else{
			titleSettings1 = PbGlobalData.getInstance().getGPZSTitleSettingArray_DZ();
		}
		boolean isOver = false;
		if (titleSettings != null && titleSettings.size() == titleSettings1.size()) {
					int iLen = titleSettings1.size();
					for (int i = 0; i < iLen; i++) {
						PbMyTitleSetting titleSetting1 = titleSettings1.get(i);
						PbMyTitleSetting titleSetting2 = titleSettings.get(i);
						if (!titleSetting1.isEQuqla(titleSetting2)) {
							isOver = true;
							break;
						}
					}

		} else {
			isOver = true;
		}
		if(!isOver) {
				return;
		}

		buildTitleHeader();
	}


    /**
     * Walks the user's markets, then their menus, then each menu's rules. A rule's category,
     * compared without case, picks lookup by code, by group or by whole market; other categories
     * add nothing. It returns null when no market list exists, and rows matched by several rules
     * appear several times.
     */
    public ArrayList<PbNameTableItem> loadGeGuData(){
		ArrayList<PbNameTableItem> stockItems = new ArrayList<PbNameTableItem>();
    	// Stored in the field because requestSortByGroup reads it later and does nothing while it
    	// is null.
    	userMarkets = PbGlobalData.getInstance().getGPsettingList();
        if (userMarkets == null){
            return null;
        }
        for (int i = 0, iLen = userMarkets.size(); i < iLen; i++)
		{
            PbCUserMarket userMarket = userMarkets.get(i);
            marketMenus =  userMarket.getMarketMenuList();

            for (int j = 0 ,jLen = marketMenus.size(); j < jLen; j++)
			{
                PbCUserMarketMenu marketMenu = marketMenus.get(j);

                for (PbCUserMarketMenuRule mMR : marketMenu.mRules) {
                	// The parsed id is cast to short, so 70000 becomes 4464; ids that end up zero
                	// or negative are skipped.
                	Short marketID = (short) (PbSTD.StringToInt(mMR.mMarketID));
                	if(marketID <= 0){
                		continue;
                	}
                    PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(marketID);
                    if(nameTable == null){
                    	continue;
                    }
                    String category = mMR.mCategory;
                    if (category.equalsIgnoreCase("MarketAndCode")) {
                    	ArrayList<PbNameTableItem> stockItemsByCode = nameTable.getDataByCode(marketID, mMR.mCode);
                    	stockItems.addAll(stockItemsByCode);
                    }
                    else if (category.equalsIgnoreCase("MarketAndGroup")) {
                    	ArrayList<PbNameTableItem> stockItemsByGroup = nameTable.getDataByGroup(marketID, mMR.mGroupCode);
                    	stockItems.addAll(stockItemsByGroup);
                    }
                    else if (category.equalsIgnoreCase("Market")) {
                    	ArrayList<PbNameTableItem> stockItemsByMarket = nameTable.getData(marketID);
                    	stockItems.addAll(stockItemsByMarket);
                    }

                }
			}
		}
		return stockItems;
    }
    

	@Override
	public void onResume() {
		super.onResume();
		if(pageType != 8) {
			refreshTitleHeaderIfChanged();
			subscribeStockPush(null);
			requestZQStockInfo(stockItems, null);
		}
	}

	@Override
	public void onScrollToLeftEdge() {
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollToRightEdge() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScrollToMiddle() {
		leftArrow.setVisibility(View.VISIBLE);
		rightArrow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
			PbHQPaiXuActivity.this.finish();
			return;
		}
		if (id == R.id.img_public_head_right_search) {
			Intent intentSearch = new Intent();
			intentSearch.setClass(PbHQPaiXuActivity.this, PbStockSearchActivity.class);
			startActivity(intentSearch);
		}
	}

	/**
	 * Maps TOP_FIELD_ID to a settings id and a direction flag; any other value leaves the list in
	 * its loaded order.
	 */
	private void applySortForType(int sortType) {
		String strFieldId;
		int itemPos;

		switch (sortType) {
			case 0:
				strFieldId = "23";
				itemPos = 0;
				sortByOuter(strFieldId, true, itemPos);
				break;
			case 3:
				strFieldId = "25";
				itemPos = 3;
				sortByOuter(strFieldId, true, itemPos);
				break;
			case 6:
				strFieldId = "15";
				itemPos = 6;
				sortByOuter(strFieldId, true, itemPos);
				break;
			case 101:
				strFieldId = "23";
				itemPos = 101;
				sortByOuter(strFieldId, false, itemPos);
				break;
		}
    }

	/**
	 * Looks for the title setting whose id matches strFieldId, ignoring case, and at column i it
	 * primes sortStates so that sortFieldById's shift lands on the intended state. With isUp, ASC
	 * (2) shifts to DESC (1) and a descending group request is sent; without it, NONE goes to INIT
	 * (4) and shifts to ASC (2). Each non-matching setting before the match first sends the fixed
	 * group request for itemPos, so a match at index k sends k extra requests.
	 */
	public void sortByOuter(String strFieldId, boolean isUp, int itemPos) {
		int i = 0;
		for (PbMyTitleSetting titleSetting : titleSettings) {
			if (titleSetting.id.equalsIgnoreCase(strFieldId)) {
				String textId = String.format("item%d",  i + 2);
				TextView tv = (TextView) headView.findViewById(getResources().getIdentifier(textId, "id", getPackageName()));
                if(isUp){
                    sortStates[i] = SORT_ASC;
                } else {
                    sortStates[i] = SORT_NONE;
                }
				sortFieldById(i, tv);
				return;
			}
			switch (itemPos) {
				case 0:
					requestSortByGroup(1, 62); // 降序
					break;
				case 3:
					requestSortByGroup(1, 65);	// 降序
					break;
				case 6:
					requestSortByGroup(1, 1021);  // 降序
					break;
				case 101:
					requestSortByGroup(0, 62);// 升序
					break;
			}
					i++;
		}

	}

	/**
	 * Flattens every rule of every menu of userMarkets into one list and asks for it sorted by
	 * sortFieldId; it does nothing until loadGeGuData has stored a market list.
	 */
	public void requestSortByGroup(int sortOrder, int sortFieldId)
	{
		ArrayList<PbCUserMarketMenuRule> rules 
		= new ArrayList<PbCUserMarketMenuRule>();
		
		if (userMarkets == null) {
            return;
        }
		for (int i = 0, iLen = userMarkets.size(); i < iLen; i++)
		{
            PbCUserMarket userMarket = userMarkets.get(i);
            marketMenus =  userMarket.getMarketMenuList();

            for (int j = 0, jLen = marketMenus.size(); j < jLen; j++)
			{
                PbCUserMarketMenu marketMenu = marketMenus.get(j);
                rules.addAll(marketMenu.mRules);
			}
		}
		requestGeneralDataByGroup(rules, sortOrder, sortFieldId);
  }
	
	/**
	 * Loads the "PbModuleHQ" module on first use and sends nothing if it is still missing. The
	 * body puts the order under "2", the field under "3" and the rule items under "4"; each item
	 * has its market id under "5" and a group offset from the data manager under "7". The request
	 * number goes into slot 2.
	 */
	public void requestGeneralDataByGroup(ArrayList<PbCUserMarketMenuRule> rules, int sortOrder, int sortFieldId){
		if(moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		
		//若模块没有加载
		if(moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
					moduleObject);
		}
		if(moduleObject.mModuleObj == null)
		{
			return;
		}
		
		PbJSONArray jArrayItems = new PbJSONArray();
		PbJSONObject jObject = new PbJSONObject();
		jObject.put("2", PbSTD.IntToString(sortOrder), false);
		jObject.put("3", PbSTD.IntToString(sortFieldId), false);
		for(int i =0, iLen = rules.size(); i < iLen; i++) {
			PbCUserMarketMenuRule rule = rules.get(i);
			PbJSONObject item = new PbJSONObject();//orginise data.
			item.put("5", rule.mMarketID, false);
			int marketID = PbSTD.StringToInt(rule.mMarketID);
			item.put("7", "" + PbHQDataManager.getInstance().getMarketGroupOffset((short) marketID, rule.mGroupCode), false);
			
			jArrayItems.add(item.getString());
		}
		jObject.put("4", jArrayItems.getString(), true);
		String strJson = jObject.toJSONString();
		
		if(moduleObject.mModuleObj != null)
		{
			int subpageid = pagerSubId;

			mRequestCode[2] = ((PbHQService)moduleObject.mModuleObj).HQQueryGeneralData(pagerId, subpageid,
					30, strJson);
		}
		
	}

	/**
	 * Same request shape as requestGeneralDataByGroup, but the items are the rows currently shown,
	 * with market id under "5" and contract under "6", so the server reorders exactly this list;
	 * the request number goes into slot 1.
	 */
	public void requestGeneralData(int sortOrder, int sortFieldId) {

		if(moduleObject == null) {
			moduleObject = new PbModuleObject();
		}
		if(moduleObject.mModuleObj == null) {
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
					moduleObject);
		}
		if(moduleObject.mModuleObj == null) {
			return;
		}

		PbJSONArray jArrayItems = new PbJSONArray();

		PbJSONObject jObject = new PbJSONObject();
		jObject.put("2", PbSTD.IntToString(sortOrder), false);
		jObject.put("3", PbSTD.IntToString(sortFieldId), false);

		for(int i =0, len = stockItems.size(); i < len; i++) {
			PbNameTableItem item = stockItems.get(i);
			PbJSONObject itemObject = new PbJSONObject();
			itemObject.put("5", PbSTD.IntToString(item.MarketID), false);
			itemObject.put("6", item.ContractID, false);
			jArrayItems.add(itemObject.getString());
		}
		jObject.put("4", jArrayItems.getString(), true);

		String strJson = jObject.toJSONString();
		if(moduleObject.mModuleObj != null) {
			int subpageid = pagerSubId;
			mRequestCode[1] = ((PbHQService) moduleObject.mModuleObj).HQQueryGeneralData
					(pagerId, subpageid,
					30, strJson);
		}
	}

	@Override
	public void onMenuItemClick(int menuItemId) {
		// The popup is closed first, so it is gone even when a branch below returns early.
		if (quickMenuWindow != null && quickMenuWindow.isShowing()) {
			quickMenuWindow.dismiss();
		}

		switch (menuItemId) {
			case 100: // 删/加自选
				if (isSelfStock) { // 删除自选
					int selfStockCount = PbSelfStockManager.getInstance().getSelfStockNum();
					int selectedRow = -1;
					// Finds the selected code's position among the user's own stocks, matching the
					// contract id without case and the market id exactly.
					for (int i = 0; i < selfStockCount; i++) {
						PbCodeInfo stockTemp_obj = PbSelfStockManager.getInstance().getSelfStockByIndex(i);
						if (stockTemp_obj == null) {
							continue;
						}
						if (selectedCode.ContractID.equalsIgnoreCase(stockTemp_obj.ContractID) &&
								selectedCode.MarketID == stockTemp_obj.MarketID) {
							selectedRow = i;
							break;
						}
					}

					PbCodeInfo stockTmp = PbSelfStockManager.getInstance().getSelfStockByIndex(selectedRow);
					int syncID = PbSelfStockManager.getInstance().delSelfStock(pagerId, pagerSubId, "3", stockTmp);
					// A non-negative result is taken as success; only then is the local flag
					// cleared and the toast shown.
					if (syncID >= 0) {
						isSelfStock = false;
						String codesName = "该自选已删除！";
						Toast.makeText(PbHQPaiXuActivity.this, codesName, Toast.LENGTH_SHORT).show();
					}
				} else { // 添加自选
					ArrayList<PbCodeInfo> stockCodes = new ArrayList<PbCodeInfo>(1);
					stockCodes.add(selectedCode);
					// Return codes: non-negative means added, -1 means already present and -2
					// means over the limit; any other value shows no message.
					int nCode = PbSelfStockManager.getInstance().addSelfStock(pagerId, pagerSubId, "3", stockCodes);
					if (nCode >= 0) {
						isSelfStock = true;
						Toast.makeText(PbHQPaiXuActivity.this, "已添加到自选！", Toast.LENGTH_SHORT).show();
					} else if (nCode == -1) {
						Toast.makeText(PbHQPaiXuActivity.this, "自选已存在！", Toast.LENGTH_SHORT).show();
					} else if (nCode == -2) {
						Toast.makeText(PbHQPaiXuActivity.this, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 101: // 快捷买
				// Visitors without a token go to the register page when the check for this
				// function applies; otherwise the quote snapshot is read and quick trade opens
				// only for codes that isStockZQ accepts, with true for buy.
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}

				PbStockRecord stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
				if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, 802101);
				}
				break;
			case 102: // 快卖
				if (PbRegisterManager.getInstance().isVisitorWithoutToken() && PbGlobalData.getInstance().isNeedCheckRegLogin("802000", false)) {
					PbRegisterManager.getInstance().showRegisterPage(false);
					return;
				}

				stockRecord = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(stockRecord, selectedCode.MarketID, selectedCode.ContractID, false);
				if (PbDataTools.isStockZQ(selectedCode.MarketID, selectedCode.GroupFlag)) {
					PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, 802102);
				}
				break;
			default:
				break;
		}
	}


	/**
	 * A sort reply (what 1000, function 30, number in slot 1 or 2) replaces stockItems with the
	 * parsed ranking and resubscribes the window. If parsing gives null, the old rows stay, but
	 * the adapter is still refreshed. What 1002 does nothing here but still reaches the row redraw
	 * below, and any other value returns before it.
	 */
	public PbHandler mHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int nType = b.getInt("functionNO");
			int requestNo = b.getInt("requestNO");
			JSONObject data = (JSONObject)b.getSerializable("jData");
			switch (msg.what)
			{
				case 1000:
					if(((mRequestCode[1] == requestNo) || (mRequestCode[2] == requestNo)) && (nType == 30)) {
						ArrayList<PbNameTableItem> data1 = parseSortStockData(data);
						if(data1 != null) {
							stockItems.clear();
							stockItems.addAll(data1);
						}
						listAdapter.notifyDataSetChanged();

						subscribeStockPush(null);
						requestZQStockInfo(stockItems, null);
					}
					break;
				case 1002:
					break;
				default:
					return;
			}

			// 刷新可见范围内有新数据的行
			int firstVisibleScr = Math.min(listView.getFirstVisiblePosition(),firstVisible);
			int lastVisibleScr = Math.max(listView.getLastVisiblePosition(),lastVisible);
			for (int i =firstVisibleScr, j = stockItems.size(); i < j; i++) {
				if (i < lastVisibleScr) {
					PbNameTableItem item = stockItems.get(i);
					if(item == null) {
						continue;
					}
					PbStockRecord record = new PbStockRecord();
					PbHQDataManager.getInstance().getHQData_Other().getData(record, item.MarketID, item.ContractID, true);
					if(record.HQRecord != null && record.HQRecord.isbNewUpdated()) {
						// Child index is i + 1 minus the first visible position, because the list
						// has one header row; with first visible position 3, row 5 maps to child
						// 3.
						View visibleView = listView.getChildAt(i + 1 - listView.getFirstVisiblePosition());
						listAdapter.getView(i,visibleView,listView);
					}
				} else {
					break;
				}
			}
		}
	};

	/**
	 * Asks for base data for the rows items[firstVisible, min(lastVisible, size)). lastVisible is
	 * first raised to at least firstVisible + 15: with firstVisible 10, lastVisible 12 and 40
	 * items, it becomes 25 and rows 10 to 24 are sent. A non-null strJson is sent in place of the
	 * built body.
	 */
	public void requestZQStockInfo(ArrayList<PbNameTableItem> items, String strJson) {
		if (items == null || items.size() <= 0) {
			return;
		}
		if(moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}

		if(moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
					moduleObject);
		}
		if(moduleObject.mModuleObj == null)
		{
			return;
		}

		ArrayList<PbNameTableItem> temp = new ArrayList<PbNameTableItem>();
		if (lastVisible < firstVisible + PRELOAD_COUNT) {
			lastVisible = firstVisible + PRELOAD_COUNT;
		}
		totalCount = items.size();
		for (int i = firstVisible, j = totalCount; i < j; i++) {
			if (i < lastVisible) {
				PbNameTableItem	item = items.get(i);
				temp.add(item);
			} else {
				break;
			}
		}

		PbJSONArray jArrayItems = new PbJSONArray();
		for(int i =0, len = temp.size(); i < len; i++) {
			PbNameTableItem item = temp.get(i);

			PbJSONObject itemObject = new PbJSONObject();
			itemObject.put("3", PbSTD.IntToString(item.MarketID), false);
			itemObject.put("4", item.ContractID, false);
			jArrayItems.add(itemObject.getString());
		}

		// Rows go under "2", each with market id under "3" and contract under "4"; the request
		// uses function 2, and its number is stored in slot 0.
		PbJSONObject jObject = new PbJSONObject();
		jObject.put("2", jArrayItems.getString(), true);

		if(strJson == null) {
			strJson = jObject.toJSONString();
		}

        PbLog.d("HQPush request");
		if(moduleObject.mModuleObj != null)
		{
			int subpageId = pagerSubId;

			mRequestCode[0] = ((PbHQService)moduleObject.mModuleObj).HQQueryBaseData(pagerId, subpageId,
				2, strJson);
		}
		PbLog.i(TAG, strJson);
	}

	/**
	 * Subscribes pushes for the same row window over stockItems, using keys "2" and "3" for market
	 * and contract under "1". It shares slot 0 with requestZQStockInfo, so the later call's number
	 * is the one kept.
	 */
	private void subscribeStockPush(String strJson) {

		if (stockItems == null || stockItems.size() <= 0) {
			return;
		}

		if(moduleObject == null)
		{
			moduleObject = new PbModuleObject();
		}
		//若模块没有加载
		if(moduleObject.mModuleObj == null)
		{
			PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0,
					moduleObject);
		}
		if(moduleObject.mModuleObj == null)
		{
			return;
		}

        ArrayList<PbNameTableItem> temp = new ArrayList<PbNameTableItem>();
        if (lastVisible < firstVisible + PRELOAD_COUNT) {
            lastVisible = firstVisible + PRELOAD_COUNT;
        }
        totalCount = stockItems.size();
        for (int i = firstVisible, j = totalCount; i < j; i++) {
            if (i < lastVisible) {
                PbNameTableItem item = stockItems.get(i);
                temp.add(item);
            } else {
                break;
            }
        }

        PbJSONArray jArrayItems = new PbJSONArray();
        for(int i =0, len = temp.size(); i < len; i++) {
            PbNameTableItem item = temp.get(i);
            PbJSONObject itemObject = new PbJSONObject();
            itemObject.put("2", PbSTD.IntToString(item.MarketID), false);
            itemObject.put("3", item.ContractID, false);
            jArrayItems.add(itemObject.getString());
        }

        PbJSONObject jObject = new PbJSONObject();
        jObject.put("1", jArrayItems.getString(), true);

		if(strJson == null) {
			strJson = jObject.toJSONString();
		}

		PbLog.d("HQPush request");

		if(moduleObject.mModuleObj != null)
		{
            int subpageid = pagerSubId;

            mRequestCode[0] = ((PbHQService)moduleObject.mModuleObj).HQSubscribe(pagerId, subpageid,
					0, strJson);
		}
		PbLog.i(TAG, strJson);
	}

	/**
	 * Expects {"Data":[{"Rank":[{"11":market,"10":code},...]}]} and reads only the first element
	 * that has "Rank", keeping its order as the sorted order. It returns null when data, "Data" or
	 * every "Rank" is missing. A row whose market has no name table holds only its market and
	 * code.
	 */
	public ArrayList<PbNameTableItem> parseSortStockData(JSONObject data) {
		PbLog.i(TAG, "Start parseSortStockData");
		if (data == null) {
			PbLog.e(TAG, "Start parseSortStockData no data recieved");
			return null;
		}
		ArrayList<PbNameTableItem> backItems = null;
		JSONArray array = (JSONArray)data.get("Data");
		if (array == null) {
			PbLog.e(TAG, "end parseSortStockData no data recieved");
			return null;
		}

		for (int i = 0, len = array.size(); i < len; i++) {
			JSONObject object = (JSONObject)array.get(i);
			JSONArray rankArray = (JSONArray) object.get("Rank");
			if(rankArray == null) {
				continue;
			}
			int rankLen = rankArray.size();
			backItems = new ArrayList<PbNameTableItem>(rankLen);
			for (int j = 0; j < rankLen; j++) {
				JSONObject rank = (JSONObject) rankArray.get(j);
				short nMid_hq = (short)PbSTD.StringToInt(rank.getAsString("11"));
				String codes = rank.getAsString("10");

				PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(nMid_hq);
				PbNameTableItem item = new PbNameTableItem();
				item.MarketID = nMid_hq;
				item.ContractID = codes;
				if(nameTable != null)
				{
					nameTable.getItemData(item, nMid_hq, codes);
				}
				backItems.add(item);
			}
			break;
		}
		PbLog.i(TAG, "end parseSortStockData");
		return backItems;
	}

	/**
	 * One instance is attached to each sortable header view. On a click it scans item2 to item23
	 * for the view with the same id and passes column index i - 1, which is the index used by
	 * titleViews.
	 */
	class OnNeedSortFieldClickListener implements View.OnClickListener {
		TextView[] itemViews = new TextView[23];
		@Override
		public void onClick(View v) {
			for(int i = 1; i < 23; i++) {
				String itemName = String.format("item%d", i + 1);
				itemViews[i - 1] = (TextView) headView
						.findViewById(getResources().getIdentifier(itemName, "id", getPackageName()));

				if (v.getId() == itemViews[i - 1].getId()) {
					sortFieldById(i - 1, itemViews[i - 1]);
					if (pageType == 8) {
						titleView.setText("个股排序");
					}
					return;
				}
			}
		}
	}

	/**
	 * Resets every other column to NONE with the default icon, then moves this column one step
	 * through the cycle described at SORT_INIT. Page 8 asks the server to sort the user's rule
	 * set, while other pages sort the rows shown; returning to NONE reloads the unsorted list. It
	 * needs titleViews, which exist only after buildTitleHeader ran for page 5 or 8.
	 */
	public void sortFieldById(int id, TextView tv) {
		//sort tv
		for (int i = 0, len = titleViews.length; i < len; i++) {
			if (id != i) {
				sortStates[i] = SORT_NONE;
				Drawable drawable = getResources().getDrawable(R.drawable.pb_self_xiala);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleViews[i].setCompoundDrawables(null, null, drawable, null);
			}
		}
		
		if (sortStates[id] == SORT_NONE) {
			sortStates[id] = SORT_INIT;
			setDrawable(R.drawable.pb_self_xiala, tv);
		}
		
		// One shift per tap: 4 becomes 2 (ASC), 2 becomes 1 (DESC) and 1 becomes 0 (NONE).
		sortStates[id] = sortStates[id] >> 1;
		if (sortStates[id] == SORT_ASC) {
			setDrawable(R.drawable.pb_zx_img_zdf, tv);
			if(pageType != 8) {
				requestGeneralData(0, sortTypes[id]);	// 升序
			} else {
				requestSortByGroup(0, sortTypes[id]);
				listAdapter.notifyDataSetChanged();
			}
		} else if (sortStates[id] == SORT_DESC) {
			setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, tv);
			if(pageType != 8) {
				requestGeneralData(1, sortTypes[id]);	// 降序
			} else {
				requestSortByGroup(1, sortTypes[id]);
				listAdapter.notifyDataSetChanged();
			}
		} else if (sortStates[id] == SORT_NONE) {
			setDrawable(R.drawable.pb_self_xiala, tv);
			if(pageType != 8) {
				loadStockList();
			} else {
				stockItems.clear();
				ArrayList<PbNameTableItem> items = loadGeGuData();
				if (items != null) {
					stockItems.addAll(items);
				}
				subscribeStockPush(null);
				requestZQStockInfo(stockItems, null);
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * setCompoundDrawables draws the drawable using its bounds, so they must be set first, here to
	 * the drawable's minimum size.
	 */
	public void setDrawable(int resID, TextView tv){
		Drawable drawable = getResources().getDrawable(resID);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Tracks the rows on screen for the next window request; with first 30, 12 visible and
        // totalCount 35, lastVisible becomes 42 and is clamped to 34.
        firstVisible = firstVisibleItem;
        lastVisible = firstVisibleItem + visibleItemCount;
        if (lastVisible >= totalCount) {
        	lastVisible = totalCount - 1;
        }
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests are sent only when scrolling stops. During a touch scroll mBaseHandler is
		// cleared, and it is restored on idle before new window requests go out; fling state
		// changes neither.
		if(scrollState == SCROLL_STATE_IDLE) {
            mBaseHandler = mHandler;
			subscribeStockPush(null);
			requestZQStockInfo(stockItems, null);

		} else if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            mBaseHandler = null;
		}
	}

	@Override
	public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {
	}

	@Override
	public void onScrollStoped() {
	}


	/**
	 * Copies the row's fields into the shared selectedCode and sets the menu texts from self-stock
	 * membership. Buy and sell are disabled for index and block-index codes. It returns true so
	 * the long press is consumed.
	 */
	@Override
	/**
	 *	长按股票条目
	 */
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		if(stockItems == null || stockItems.isEmpty()) {
			return false;
		}
		position = stockItems.size() >= 1 ? position - 1 : position;  // 跳过列表头部一行
        PbNameTableItem targetItem = stockItems.get(position);
		if (targetItem != null) {
				selectedCode.ContractID = targetItem.ContractID;
				selectedCode.ContractName = targetItem.ContractName;
				selectedCode.MarketID = targetItem.MarketID;
				selectedCode.GroupFlag = targetItem.GroupFlag;
				selectedCode.GroupOffset = targetItem.GroupOffset;
				if(quickMenuWindow == null) {
					quickMenuWindow = new PbQuickTradeMenuWindow(this, quickMenuItems);
					quickMenuWindow.setMenuClickCallback(this);
				}
				quickMenuWindow.setOutsideTouchable(true);
				quickMenuWindow.setMenuItemText(1, "买入");
				quickMenuWindow.setMenuItemText(2, "卖出");
				if(PbSelfStockManager.getInstance().isStockExist(selectedCode.ContractID, selectedCode.MarketID)) {
					isSelfStock = true;
					quickMenuWindow.setMenuItemText(0, "删自选");
				}else{
					isSelfStock = false;
					quickMenuWindow.setMenuItemText(0, "加自选");
				}
				if (PbDataTools.isStockBKIndex(selectedCode.MarketID,selectedCode.GroupFlag) || PbDataTools.isStockIndex(selectedCode.MarketID,selectedCode.GroupFlag)) {
					quickMenuWindow.setButtonEnable(101, false);
					quickMenuWindow.setButtonEnable(102, false);
				} else {
					quickMenuWindow.setButtonEnable(101, true);
					quickMenuWindow.setButtonEnable(102, true);
				}

				int[] location = new int[2];
				view.getLocationOnScreen(location);	// coordinate of item
				int itemtop = location[1];
				// The menu is placed at x 0 and at the row's screen top minus the row height plus
				// 5; a row at y 600 that is 120 px tall puts it at 485.
				quickMenuWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0 ,
						itemtop - view.getHeight() + 5);
				return true;
		}

		return false;
	}

	/**
	 * A newly added view is scrolled to the first registered view's offset. The scroll is posted
	 * to listView so it runs on a later pass of the UI thread, and it is skipped when that offset
	 * is 0.
	 */
	@Override
	public void addHViews(final PbCHScrollView hScrollView) {
		if (!mHScrollViews.isEmpty()) {
			int size = mHScrollViews.get(0).getScrollX();
			if (size != 0) {
				listView.post(new Runnable() {
					@Override
					public void run() {
						scrollHeaderTo(hScrollView, size);
					}
				});
			}
		}
		mHScrollViews.add(hScrollView);
		if(hScrollView instanceof PbObserverCHScrollView) {

			((PbObserverCHScrollView)hScrollView).setOnScrollStopListner(this);
		}
	}

	private static void scrollHeaderTo(PbCHScrollView view, int scrollX) {
		view.scrollTo(scrollX, 0);
	}

    //同步其他横向滚动视图的位置
    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Every registered view except mTouchView smooth-scrolls to the new position, which keeps
        // the header and the rows aligned.
        for (PbCHScrollView scrollView : mHScrollViews) {
            if (mTouchView != scrollView) {
                scrollView.smoothScrollTo(x, y);
            }
        }
    }
}
