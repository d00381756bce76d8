/*
 * Offers sharing of an app recommendation through optional handler classes loaded by reflection,
 * or through the system chooser. The constructor checks which handler classes can be loaded and
 * fills two parallel lists, shareTypes and shareItems, whose entries match index by index.
 * showShareSheet shows shareItems in an action sheet and maps a tapped row back to a ShareType.
 * shareByType then builds the recommendation JSON and passes it to the matching handler's send
 * method, or falls back to an ACTION_SEND chooser; share follows the same routing for a JSONObject
 * built by the caller.
 */
package io.dcloud.appstream.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import io.dcloud.RInformation;
import io.dcloud.appstream.StreamAppManager;
import io.dcloud.streamdownload.utils.StorageUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
	/**
	 * Menu order of the types found; entry i matches entry i of shareItems, so the two lists must
	 * always be appended together.
	 */
	private ArrayList<ShareType> shareTypes;
	private JSONArray shareItems;
	private StreamAppManager appManager;
	/**
	 * The handler classes are looked up by name at runtime, so each sharing module is optional and
	 * its menu entry appears only when its class can be loaded.
	 */
	private String qqClassName = "io.dcloud.share.qq.QQApiManager";
	private String sinaClassName = "io.dcloud.share.sina.SinaWeiboApiManager";
	private String weixinClassName = "io.dcloud.share.mm.WeiXinApiManager";

	public enum ShareType {
		QQTYPE, WEIXIN, WEIXIN_QUAN, MORE, SINA
	}

	public ShareManager(StreamAppManager appManager) {
		initShareItems();
		this.appManager = appManager;
	}

	/**
	 * shareTarget becomes the flag field of the JSON. WEIXIN and WEIXIN_QUAN go to the same
	 * handler class and differ only in that flag.
	 */
	private void shareByType(ShareType type, Activity mA, String appid,
			String appName, int shareTarget) {
		String json = buildShareJson(mA, appid, appName, shareTarget);
		switch (type) {
		case QQTYPE:
			sendToPlatform(mA, json, qqClassName);
			break;
		case WEIXIN:
		case WEIXIN_QUAN:
			sendToPlatform(mA, json, weixinClassName);
			break;
		case SINA:
			sendToPlatform(mA, json, sinaClassName);
			break;
		default:
			// MORE uses the system chooser, and its text is content followed directly by href with
			// no separator.
			JSONObject jo = buildShareObject(mA, appid, appName, shareTarget);
			sendSystemShare(mA, jo.optString("title"),
					jo.optString("content") + jo.optString("href"),
					jo.optString("thumbs"));

		}
	}

	/**
	 * The platform handlers receive jo.toString() unchanged, so the caller decides every field of
	 * the payload.
	 */
	public void share(ShareType type, Activity mA, JSONObject jo) {
		switch (type) {
		case QQTYPE:
			String json = jo.toString();
			sendToPlatform(mA, json, qqClassName);
			break;
		case WEIXIN:
		case WEIXIN_QUAN:
			json = jo.toString();
			sendToPlatform(mA, json, weixinClassName);
			break;
		case SINA:
			json = jo.toString();
			sendToPlatform(mA, json, sinaClassName);
			break;
		default:
			sendSystemShare(mA, jo.optString("title"),
					jo.optString("content") + jo.optString("href"),
					jo.optString("thumbs"));

		}
	}

	public void showShareSheet(final Activity mA, final String appid,
			final String name) {
		if (shareTypes.size() == 0) {
			return;
		}
		mA.setTheme(RInformation.ACTS_STYLE_ActionSheetStyleIOS7);
		ActionSheetDialog actionSheet;
		if (Build.VERSION.SDK_INT >= 21) {
			actionSheet = new ActionSheetDialog(mA);
		} else {
			actionSheet = new ActionSheetDialog(mA,
					android.R.style.Theme_Light_NoTitleBar);
		}
		if (actionSheet != null) {
			actionSheet.setCancelButtonTitle("取消");
			actionSheet.setTitle("分享");
			actionSheet.setItems(shareItems);
			actionSheet.setOnItemClickListener(new ActionSheetDialog.ItemClickListener() {
				@Override
				public void onItemClick(int position) {
					// Position 0 is ignored, and row n maps to shareTypes[n - 1]. For example,
					// with all three handler classes present, shareTypes is SINA, WEIXIN_QUAN,
					// WEIXIN, QQTYPE, MORE, so position 2 picks WEIXIN_QUAN and sends flag 1.
					if (position > 0) {
						ShareType item = shareTypes.get(position - 1);
						shareByType(item, mA, appid, name,
								(item == ShareType.WEIXIN_QUAN ? 1 : 0));
					}

				}
			});
			actionSheet.setCancelableOnTouchOutside(true);
			actionSheet.showSheet();
		}

	}

	public ArrayList<ShareType> getShareTypes() {
		return shareTypes;
	}

	public JSONArray getShareItems() {
		return shareItems;
	}

	/**
	 * The order of the checks sets the menu order: sina, then the two weixin entries, then qq,
	 * then MORE, which is always added last. Each branch appends to both lists in the same order,
	 * which keeps their indexes aligned.
	 */
	private void initShareItems() {
		if (shareTypes == null) {
			shareTypes = new ArrayList<ShareType>();
		}
		if (shareItems == null) {
			shareItems = new JSONArray();
		}
		shareTypes.clear();
		if (isClassAvailable(sinaClassName)) {
			shareTypes.add(ShareType.SINA);
			JSONObject jo = new JSONObject();
			try {
				jo.put("title", "新浪微博");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			shareItems.put(jo);
		}
		if (isClassAvailable(weixinClassName)) {
			shareTypes.add(ShareType.WEIXIN_QUAN);
			shareTypes.add(ShareType.WEIXIN);
			JSONObject jo = new JSONObject();
			JSONObject jo2 = new JSONObject();
			try {
				jo.put("title", "微信朋友圈");
				jo2.put("title", "微信好友");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			shareItems.put(jo);
			shareItems.put(jo2);
		}
		if (isClassAvailable(qqClassName)) {
			shareTypes.add(ShareType.QQTYPE);
			JSONObject jo = new JSONObject();
			try {
				jo.put("title", "QQ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			shareItems.put(jo);
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("title", "更多分享");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shareItems.put(jo);
		shareTypes.add(ShareType.MORE);
	}

	/**
	 * Only tests whether the class can be loaded; any failure is logged and counts as unavailable.
	 */
	private boolean isClassAvailable(String className) {
		try {
			Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// loads the platform share class by name and calls its send(Activity, String)
	private void sendToPlatform(Activity mA, String json, String className) {
		try {
			// The handler needs a public no-argument constructor and a public send(Activity,
			// String). Any exception is printed and swallowed, so the caller gets no signal that a
			// share failed.
			Object newInstance = Class.forName(className).newInstance();
			Method method = newInstance.getClass().getMethod("send",
					Activity.class, String.class);
			method.invoke(newInstance, mA, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts appName in title and content, appid in href, the stored icon path for appid in thumbs,
	 * and shareTarget in flag. On a JSONException, the fields already put are kept.
	 */
	private String buildShareJson(Activity mA, String appid, String appName,
			int shareTarget) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("title", "推荐 - " + appName);
			jo.put("flag", shareTarget);
			jo.put("content", "“" + appName + "”是个很赞的App，如果你有流应用引擎还能省流量秒装，快来体验吧。");
			jo.put("href", "http://share.example/s/" + appid + "?__f=d2&__streamapp");
			jo.put("thumbs",
					StorageUtils.getAppIconPath(mA, appid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	private JSONObject buildShareObject(Activity mA, String appid,
			String appName, int shareTarget) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("title", "推荐 - " + appName);
			jo.put("flag", shareTarget);
			jo.put("content", "“" + appName + "”是个很赞的App，如果你有流应用引擎还能省流量秒装，快来体验吧。");
			jo.put("href", "http://share.example/s/" + appid + "?__f=d2&__streamapp");
			jo.put("thumbs",
					StorageUtils.getAppIconPath(mA, appid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public void sendSystemShare(Activity mA, String subject, String content,
			String thumbImg) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Create intent to show chooser
		mA.startActivity(Intent.createChooser(sendIntent, subject));
	}
}
