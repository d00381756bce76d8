/*
 * Shows a dialog for the notifications carried in the activity's intent, and finishes the activity
 * at once when there are none to show. Entries whose key PbYTZUtils.isMessageTrigged reports are
 * dropped first, and every remaining key is marked with addMessageToTriggedMap before display.
 * onPreCreated installs the handler and gets the shared dialog queue before the first display, and
 * onNewIntent swaps in the new intent and runs the same path. Several notifications share one
 * dialog with a single dismissing button. A lone notification gets buttons chosen by msgTypeInt,
 * msgStatus and platform, some of which open a list page, a detail page or a quick trade.
 */
package com.galrero.pbmobile.customui.pbytzui.pbdialogmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.pbytzui.PbDialogViewHolder;
import com.galrero.pbmobile.customui.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.customui.pbytzui.PbYTZUtils;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

/**
 * 通知弹窗Activity，显示Intent中携带的通知消息
 */
public class PbYTZDialogManagementActivity extends PbBaseActivity
{
    /**
     * Shared queue instance, handed to every dialog this activity builds.
     */
    private PbYTZDialogQueue dialogQueue;
    /**
     * Looked up by module name and cast, so a module of another type registered under that name
     * throws ClassCastException here.
     */
    private PbYunTZRequestService yunRequestService;

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // Replaces the base handler so that messages routed through mBaseHandler reach
        // DialogUpdateHandler.
        mBaseHandler = new DialogUpdateHandler(this);
        yunRequestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        mPagerId = 808000;
        // Must be set before showNotificationsFromIntent below, which passes it to the dialog.
        dialogQueue = PbYTZDialogQueue.getInstance(false);
        showNotificationsFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without this, getIntent() in showNotificationsFromIntent would keep returning the intent that first
        // started the activity, so the new notifications would be ignored.
        setIntent(intent);
        showNotificationsFromIntent();

    }

    /**
     * Map keys are notification IDs, and the dialog receives the map after filtering, so it only
     * ever sees keys not yet marked.
     */
    private void showNotificationsFromIntent()
    {
        LinkedHashMap<Long, PbNotificationBean> map = PbYTZUtils.getNotificationMapFromIntent(getIntent());

        // Nothing to show, so the activity closes rather than staying open and empty.
        if (map == null || map.size() < 1)
        {
            finish();
            return;
        }

        // An explicit iterator is needed because removing through the map inside a for-each would
        // throw ConcurrentModificationException.
        Iterator<Map.Entry<Long, PbNotificationBean>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Long, PbNotificationBean> entry = iterator.next();
            if (PbYTZUtils.isMessageTrigged(String.valueOf(entry.getKey())))
            {
                iterator.remove();
            }
        }
        // Filtering can empty the map: for example, keys 10 and 11 that were both already marked
        // leave size 0, and the activity finishes.
        if (map == null || map.size() < 1)
        {
            finish();
            return;
        }
        PbNotificationDialog alertDialog = new PbNotificationDialog(this, map);
        alertDialog.setDialogQueue(dialogQueue);
        // Marking happens before show, so a later intent carrying the same keys has them removed
        // by the loop above.
        for (Map.Entry<Long,PbNotificationBean> entry : map.entrySet()){
            PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
        }
        // With two or more entries, only the right button is shown, and both listeners just
        // dismiss; the early return skips the single-entry setup below.
        if (map.size() > 1)
        {
            alertDialog.setButtonsShown(false, true).setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
            {
                @Override
                public void onLeftClicked(View view, PbNotificationDialog dialog)
                {
                    dialog.dismiss();
                }
                @Override
                public void onRightClicked(View view, PbNotificationDialog dialog)
                {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            return;

        }else{
            PbYTZUtils.getKeyFromSingleMap(map);
            // The map holds exactly one entry here, so position 0 is that notification; its fields
            // are copied into finals so the anonymous listeners can capture them.
            final PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(map, 0);
            final int msgType = notification.msgTypeInt;
            final int platform = notification.platform;

            //只一个通知，可显示具体信息
            switch (msgType)
            {
                // Types 2 and 3 get the same single right button and dismiss-only behaviour as the
                // default case.
                case 2:
                case 3:
                    alertDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog dialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    break;
                case 4:
                case 6:
                    // Only these three status values get the two-button form with a navigation
                    // action; any other status falls to the single-button branch below.
                    if ("27".equals(notification.msgStatus)
                            ||"28".equals(notification.msgStatus)
                            ||"29".equals(notification.msgStatus))
                    {
                        // When isShowing reports true, the content is refreshed in place and the
                        // method returns without setting buttons or calling show.
                        if (alertDialog.isShowing()) {
                            alertDialog.updateDialogContent();
                            return;
                        } else {
                            alertDialog.setButtonsShown(true, true).setButtonsAppearance(true, "取消", true, "去处理")
                                    .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog dialog) {
                                    // The page depends on two values: msgType 4 opens the
                                    // condition list, and 6 the stop-profit list, while platform 1
                                    // selects the mobileList/1 route and any other platform
                                    // pcList/2. For example, msgType 6 with platform 2 opens
                                    // "web0/modules/stopProfit/index.html#/pcList/2" through
                                    // checkAndStartZSZYListPage.
                                    if (msgType == 4) {
                                        String url;
                                        if (platform == 1) {
                                            url = "web0/modules/condition/index.html#/mobileList/1";
                                        } else {
                                            url = "web0/modules/condition/index.html#/pcList/2";
                                        }
                                        PbYTZUtils.checkAndStartConditionListPage(PbYTZDialogManagementActivity.this, url, "8");
                                    } else {
                                        String url;
                                        if (platform == 1) {
                                            url = "web0/modules/stopProfit/index.html#/mobileList/1";
                                        } else {
                                            url = "web0/modules/stopProfit/index.html#/pcList/2";
                                        }
                                        PbYTZUtils.checkAndStartZSZYListPage(PbYTZDialogManagementActivity.this, url, "8");
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    }else{
                        alertDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确认")
                                .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                        {
                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                    break;

                case 5:
                    // Both buttons act on the notification: the left one opens its detail page and
                    // the right one starts a quick trade. Each click builds a fresh stock record
                    // from the notification.
                    alertDialog.setButtonsShown(true, true).setButtonsAppearance(true, "查看", true, "下单")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog dialog)
                        {
                            PbStockRecord record = PbYTZUtils.generateStockRecordObject(notification);
                            PbYTZUtils.turnToDetailPage(PbYTZDialogManagementActivity.this, record);

                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog dialog)
                        {
                            PbQuickTradeManager.getInstance().quickJumpTrade(true, PbYTZUtils.generateStockRecordObject(notification), 802301);
                            dialog.dismiss();
                        }
                    });
                    break;
                default:
                    alertDialog.setButtonsShown(false, true).setButtonsAppearance(false, "", true, "确定")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog dialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog dialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }


        // Reached only for a single notification, unless the refresh branch above returned first.
        alertDialog.show();

    }

    /**
     * Static, so it holds no implicit reference to the activity; the activity is passed in and
     * kept in an explicit field instead.
     */
    private static class DialogUpdateHandler extends PbHandler
    {
        private final PbYTZDialogManagementActivity activity;

        public DialogUpdateHandler(PbYTZDialogManagementActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Each guard returns silently: no bundle, a message that preHandleMessage rejects, or
            // no "jData" entry. Only a message that passes all three is logged.
            Bundle bundle = msg.getData();
            if (bundle == null)
            {
                return;
            }

            boolean valid = preHandleMessage(msg);
            if (!valid)
            {
                return;
            }
            // The payload must be a net.minidev JSONObject; any other Serializable under this key
            // throws ClassCastException.
            JSONObject responseData = (JSONObject) bundle.getSerializable("jData");
            if (responseData == null)
            {
                return;
            }

            PbLog.e("yuntrade", " dialog management activity receiver:" + responseData.toString());
            bundle.getInt("functionNO");
        }
    }
}
