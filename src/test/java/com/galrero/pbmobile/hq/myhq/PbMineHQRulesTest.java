/*
 * Checks the "my quotes" market settings: which markets start selected, how the unselected ones
 * fall into stock, futures and other groups, how a saved choice is read back, and how the drag
 * adapter handles the empty row. @Before adds markets to the shared market info on top of those
 * already present, so the expected names depend on both. initMyHqSettingData rebuilds the
 * manager's lists from what was saved, so every save is followed by an init before it is checked.
 */
package com.galrero.pbmobile.hq.myhq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.hq.myhq.adapter.PbDragAdapter;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQDataManager;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * 我的行情设置的规则：默认选中股票市场、各组为未选中的市场、空组有占位项、保存的顺序读回、拖动换位与移进移出。
 */
@RunWith(RobolectricTestRunner.class)
public class PbMineHQRulesTest {

	private static void market(int id, String name) {
		PbMarketBasicInfo info = new PbMarketBasicInfo();
		info.MarketId = (short) id;
		info.Name = name;
		PbHQDataManager.getInstance().getMarketInfo().addItem(info);
	}

	private static String names(ArrayList<PbMineHQModel> models) {
		StringBuilder text = new StringBuilder();
		for (PbMineHQModel model : models) {
			// An empty short name prints as "_", so a list holding only the empty row renders as
			// "_".
			text.append(model.shortName.isEmpty() ? "_" : model.shortName).append(' ');
		}
		return text.toString().trim();
	}

	/** 行情服务替身的市场（上海证券 1000、上海期货 2000 等）之外再加几个；1000 改名为上证 */
	@Before
	public void markets() {
		// Preferences must be set up before the manager reads or writes a saved selection.
		PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
		market(1000, "上证");
		market(1001, "深证");
		market(2100, "上期所");
		market(2200, "大商所");
	}

	@Test
	public void defaultsThenSavedOrderIsReadBack() {
		PbMineHQDataManager manager = PbMineHQDataManager.getInstance();
		// Nothing has been saved yet, so the defaults load: stock markets selected, all futures
		// unselected, and the stock and other groups each holding one empty row.
		manager.initMyHqSettingData();
		assertEquals("上证 深证", names(manager.getUserSelectedMarket()));
		assertEquals("上海期货 上期所 大商所", names(manager.getUnSelectedMarketQH()));
		assertEquals("_", names(manager.getUnSelectedMarketGP()));
		assertEquals("_", names(manager.getUnSelectedMarketWP()));

		// 大商所移进来放在最前，深证移出
		ArrayList<PbMineHQModel> chosen = new ArrayList<PbMineHQModel>();
		// Index 2 of the futures defaults is 大商所 and index 0 of the stock defaults is 上证; the list
		// order becomes the saved order, as the readback shows.
		chosen.add(manager.getDefaultMarketQH().get(2));
		chosen.add(manager.getDefaultMarketGP().get(0));
		manager.saveMyHqSettingData(chosen);
		manager.initMyHqSettingData();
		assertEquals("大商所 上证", names(manager.getUserSelectedMarket()));
		assertEquals("上海期货 上期所", names(manager.getUnSelectedMarketQH()));
		assertEquals("深证", names(manager.getUnSelectedMarketGP()));

		// 只剩占位项时保存为空选择，读回仍是一个占位项而不是默认
		ArrayList<PbMineHQModel> none = new ArrayList<PbMineHQModel>();
		// A list with only the empty row is saved as an empty choice. It reads back as one empty
		// row, not as the defaults a never-saved state would give.
		none.add(PbMineHQModel.empty());
		manager.saveMyHqSettingData(none);
		manager.initMyHqSettingData();
		assertEquals("_", names(manager.getUserSelectedMarket()));
		assertEquals("上证 深证", names(manager.getUnSelectedMarketGP()));
	}

	@Test
	public void dragExchangeAndMovesKeepThePlaceholderRule() {
		ArrayList<PbMineHQModel> list = new ArrayList<PbMineHQModel>();
		list.add(PbMineHQModel.empty());
		// The adapter edits this same list, so names(list) sees its changes; the first real item
		// replaces the empty row instead of following it.
		PbDragAdapter adapter = new PbDragAdapter(RuntimeEnvironment.getApplication(), list, true);
		adapter.addItem(new PbMineHQModel(1000, "上证"));
		adapter.addItem(new PbMineHQModel(1001, "深证"));
		adapter.addItem(new PbMineHQModel(2100, "上期所"));
		assertEquals("上证 深证 上期所", names(list));

		// Moving index 2 to 0 shifts the others down, so [上证, 深证, 上期所] becomes [上期所, 上证, 深证].
		adapter.exchange(2, 0);
		assertEquals("上期所 上证 深证", names(list));

		// setRemove marks an index and remove() deletes it; after all three are gone the adapter
		// puts back an empty row, so the list never ends up empty.
		adapter.setRemove(1);
		adapter.remove();
		adapter.setRemove(0);
		adapter.remove();
		adapter.setRemove(0);
		adapter.remove();
		assertEquals("_", names(list));
		assertTrue(adapter.getItem(0).shortName.isEmpty());
	}
}
