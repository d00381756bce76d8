/*
 * Listens for download broadcasts about one stream app and advances its download state according
 * to the "flag" extra. A broadcast is ignored when it names a different appid, or when its file
 * name does not contain the app's id. "Sitemap" resets the download state, then either refreshes
 * the direct page or clears sitemapPending and raises a WindowMgr event. "direct_page_progressed"
 * rebroadcasts a download-finished notice while manifest.json is still absent, and starts the
 * download if the wap2app resources are not marked complete. "wap2app_src" handles the end of the
 * rest.zip download: on success it unpacks and cleans up the archive, then stops listening;
 * otherwise it offers a single retry-or-exit dialog.
 */
package io.dcloud.common.streamapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.adapter.util.InvokeExecutorHelper;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.ZipUtils;

import java.io.File;

class StreamAppDownloader$5 extends BroadcastReceiver
{
	final StreamAppDownloader this$0;
	/**
	 * True while the failure dialog is on screen, so repeated failure broadcasts do not stack
	 * dialogs. The dialog's dismiss listener sets it back to false.
	 */
	boolean dialogShown;

	StreamAppDownloader$5(StreamAppDownloader streamappdownloader)
	{
		super();
		this$0 = streamappdownloader;
		dialogShown = false;
	}

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		try
		{
			String appId = intent.getStringExtra("appid");
			// A missing or empty appid is accepted; only a different, non-empty appid is filtered
			// out. Any exception during this check also drops the broadcast.
			if (!TextUtils.isEmpty(appId) && !this$0.obtainAppId().equals(appId))
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		final Bundle bundle = intent.getExtras();
		String flag = intent.getStringExtra("flag");
		final String fileName = bundle.getString(InvokeExecutorHelper.AppStreamUtils.getString("CONTRACT_INTENT_EXTRA_FILE"));
		if (fileName!=null)
		{
			if(!fileName.contains(this$0.appId)){
				return;
			}
			if (!fileName.startsWith("file://"))
			{
				String fileName2 = "file://" + fileName;
			}
		}
		
		// Bundle.getInt yields 0 for a missing key, so an absent status compares as whatever
		// SUCCESS is not.
		int type = bundle.getInt(InvokeExecutorHelper.AppStreamUtils.getString("CONTRACT_INTENT_EXTRA_TYPE"));
		int status = bundle.getInt(InvokeExecutorHelper.AppStreamUtils.getString("CONTRACT_INTENT_EXTRA_STATUS"));
		int SUCCESS = InvokeExecutorHelper.AppStreamUtils.getInt("CONTRACT_STATUS_SUCCESS");
		int FAIL = InvokeExecutorHelper.AppStreamUtils.getInt("CONTRACT_STATUS_FAIL");

		Logger.e("download_manager", "listenDownloadBroadcast MaskLayer "+"status= "+status+ ";flag=" + flag+ ";SUCCESS="+SUCCESS);
		
		if (flag.compareTo("Sitemap")==0)
		{
			this$0.resetDownloadState();
			if (bundle.getBoolean("update"))
			{
				this$0.updateDirectPage(null);
			}
			else
			{
				this$0.sitemapPending = false;
				this$0.mgr.processEvent(IMgr.MgrType.WindowMgr, 49, this);
			}
		}
		else if (flag.compareTo("direct_page_progressed")==0)
		{
			File indexFile = new File(this$0.appPath + "manifest.json");
			if(!indexFile.exists())
			{
				Logger.i("Direct_page", "direct_page_progressed download " + this$0.appId + " index.zip rest.zip progress=" + intent.getIntExtra("progress", 50));
				Intent intentSend = new Intent();
				intentSend.setAction(context.getPackageName() + ".streamdownload.downloadfinish");
				intentSend.putExtra("appid", this$0.appId);
				intentSend.putExtra("flag", "StreamDownloadWap2appIndex");
				context.sendBroadcast(intentSend);
			}

				if(!BaseInfo.isWap2AppCompleted(this$0.appId))
				{
					Logger.d("Direct_page", "index.zip 启动下载 " + this$0.manifestBeParsed() + ";STREAMAPP_KEY_WAP2APP_SRC=");
					this$0.startDownload();
				}
		}
		else if (flag.compareTo("wap2app_src")==0){ // rest.zip下载结束后的回调
			Logger.d("Direct_page", "rest.zip 下载完毕 " + this$0.manifestBeParsed() + ";STREAMAPP_KEY_WAP2APP_SRC=");
			// A pending launch webview is checked before downloading is cleared, whichever way the
			// download ended.
			if (this$0.launchWebviewPending)
			{
				this$0.checkOrLoadlaunchWebview();
			}
			this$0.downloading = false;
			try
			{
				File zipFile = new File(BaseInfo.sBaseFsAppsPath + "/" + this$0.appId + "/wap2app__rest.zip");
				// Success needs both the reported status and a non-empty archive on disk; anything
				// else takes the failure branch.
				if (status==SUCCESS && zipFile.exists() && zipFile.length() !=0)
				{

					// The completion marker is created only after unpacking into the cache www
					// directory, and the zip is deleted only after that. The marker is what the
					// isWap2AppCompleted checks here read.
					ZipUtils.upZipFile(zipFile, BaseInfo.sCacheFsAppsPath + "/" + this$0.appId + "/www");
					//首先创建一个文件，表示解包已经结束
					InvokeExecutorHelper.AppStreamUtils.invoke("createCompletedFile", this$0.appId);

					//删除zip
					zipFile.delete();

					this$0.onWap2AppComplete(this$0);

					this$0.smartUpdate();
					Logger.e("download_manager", "download wap2app successful");
					this$0.callSysEventListener(ISysEventListener.SysEventType.onWebAppSrcUpZip, this);
					try
					{
						// After success this receiver is no longer needed. A failure to unregister
						// is only logged, so submitTypes5 still runs.
						this$0.getActivity().unregisterReceiver(this$0.downloadReceiver);
					}
					catch (Exception e)
					{
						Logger.e("WebApp", "e.getMessage()==" + e.getMessage());
					}
					this$0.submitTypes5();
				}
				else
				{

					// The dialog needs an Activity; with any other context a failure is silently
					// ignored.
					if (context instanceof Activity)
					{
						Activity activity = (Activity) context;
						if (activity.isFinishing())
						{
							return;
						}
						// 下载失败或zip不存在
						Logger.e("download_manager", "zipFile.length = " + zipFile.length());
						if(!dialogShown)
						{
						    // If another path has already marked the resources complete, the
						    // failure is not reported.
						    if (BaseInfo.isWap2AppCompleted(this$0.appId))
	                        {
	                            return;
	                        }
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							final AlertDialog dialog = builder.create();
							dialog.setTitle("提示");
							dialog.setCanceledOnTouchOutside(false);
							dialog.setMessage(BaseInfo.isForQihooBrowser(context) ? "连接服务器失败" : "资源下载失败");
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
							{

								public void onDismiss(DialogInterface dialog)
								{
									dialogShown = false;
								}

							});
							DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialogInterface, int which)
								{
									dialog.dismiss();
									// The positive button is labelled exit and finishes the
									// activity; the neutral retry button starts the download
									// again.
									if (which==DialogInterface.BUTTON_POSITIVE)
									{
										((Activity) context).finish();
									}
									else
									{
										this$0.startDownload();
									}
								}

							};
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
							{

								public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
								{
									// Back key (KEYCODE_BACK) exits the activity as the exit
									// button does, and consumes the event.
									if (keyCode==4)
									{
										((Activity) context).finish();
										dialog.dismiss();
										return true;
									}
									return false;
								}

							});
							dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "重试", callback);
							dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", callback);
							dialog.show();
							// Set after show, and cleared again by the dismiss listener, whichever
							// button or key closes the dialog.
							dialogShown = true;
						}
					}

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}


}
