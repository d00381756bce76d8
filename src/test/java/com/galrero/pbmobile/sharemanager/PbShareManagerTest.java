/*
 * Drives the share popup three times, once per grid position, with WeChat, QQ and Weibo data beans
 * built against one Robolectric activity. Each round builds a fresh popup through the
 * PbShareManager singleton chain setDatas, setCallback, show, taps item i, and idles the main
 * looper so posted work runs. It then checks that the popup closed and what the latest toast says,
 * and at the end the order of the type values the callback collected.
 */
package com.galrero.pbmobile.sharemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享：弹框列出各目的地；点一项关闭弹框，目的地报告应用未安装，回调得到目的地类型
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PbMobileApplication.class)
public class PbShareManagerTest {

	@Test
	public void eachDestinationReportsItsAppMissing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PbShareDataInterface.WxDataBean wx = new PbShareDataInterface.WxDataBean();
		wx.contentType = "0";
		wx.webShareUrl = "http://127.0.0.1:18090/h5/page.html";
		wx.desType = "0";
		wx.typeName = "微信";
		wx.iconRes = R.drawable.pb_share_icon_wx_tofriend;
		wx.activity = activity;
		PbShareDataInterface.QQDataBean qq = new PbShareDataInterface.QQDataBean();
		qq.contentType = "0";
		qq.desType = "2";
		qq.typeName = "QQ";
		qq.typeIconRes = R.drawable.pb_share_icon_qq;
		qq.activity = activity;
		PbShareDataInterface.WeiboDataBean weibo = new PbShareDataInterface.WeiboDataBean();
		weibo.type = 1;
		weibo.content = "text";
		weibo.desType = "3";
		weibo.typeName = "微博";
		weibo.context = activity;
		List<String> tapped = new ArrayList<>();

		// toasts[i] is the text expected after tapping grid position i, so this array must keep
		// the setDatas argument order wx, qq, weibo.
		String[] toasts = {"请先安装微信!", "请先安装QQ软件!", "download WeiBo Please!"};
		for (int i = 0; i < 3; i++) {
			// The singleton is set up again every round because a tap dismisses the popup; show
			// returns the popup so its grid can be reached.
			PbShareGridViewPopupWindow window = PbShareManager.getInstance().setDatas(wx, qq, weibo)
					.setCallback((item, type) -> tapped.add(type))
					.show(activity.getWindow().getDecorView(), activity);
			GridView grid = (GridView) window.getContentView().findViewById(R.id.gridview);
			assertEquals(3, grid.getAdapter().getCount());
			assertEquals("QQ", ((PbShareDataInterface) grid.getAdapter().getItem(1)).getTypeName());
			// performItemClick with a null view fires the grid's item listener for position i as
			// if it were tapped.
			grid.performItemClick(null, i, i);
			// Idling the main looper runs work the click posted, such as the dismissal and the
			// toast, before the asserts read them.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(window.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// The callback receives the tapped bean's desType, so taps 0, 1 and 2 yield "0", "2" and
		// "3".
		assertEquals("[0, 2, 3]", tapped.toString());
	}
}
