/*
 * Plugs the watch-list feature into the platform module framework as a singleton. init stores the
 * platform interfaces and may override the cloud service URL from a config file. start then
 * creates the service once and registers it as "PbModuleSelfStock", and stop unregisters it. init
 * must come before start.
 */
package com.galrero.pbselfstock.module;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.pbselfstock.constant.PbSelfStockConstants;
import com.galrero.pbselfstock.service.PbSelfStockService;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 自选股模块
 *
 */
public class PbSelfStockModule implements PbSelfStockModuleInterface{
	private static Context mContext = null;
	private int mModuleId;
	private static PbSelfStockModule instance=null;
    public PbAPIManagerInterface mForPlatModule = null; //平台模块对象
    public PbModuleCallbackInterface mForPlatData = null; //平台数据对象
    public PbSelfStockService mService = null;
    private boolean mbLocalOnly=false; //只使用本地自选股数据
    public static final synchronized PbSelfStockModule getInstance() {
        if (instance == null) {
            instance=new PbSelfStockModule();
        }
        return instance;
    }

	@Override
	public int init(Context context, int moduleId, String modulePath, PbAPIManagerInterface interfaceForModule, PbModuleCallbackInterface interfaceForData, boolean bLocalOnly) {
		// 调用模块服务管理对象
		mForPlatModule = interfaceForModule;

		// 调用模块数据管理对象
		mForPlatData = interfaceForData;

		// 模块id
		mModuleId = moduleId;

		mContext = context;

		mbLocalOnly=bLocalOnly;
		// modulePath may name the config file itself or its folder; for a folder,
		// "/selfstockserver.cfg" is appended.
		if(modulePath!=null &&! modulePath.isEmpty()){
			PbFileService pbGroupFileService = new PbFileService(mContext);
			String content = null;
			if(modulePath.contains("/selfstockserver.cfg")){
				content = pbGroupFileService.readFileFromPath(modulePath);
			}else {
				content = pbGroupFileService.readFileFromPath(modulePath+"/selfstockserver.cfg");

			}
			if(content!=null && !content.isEmpty()){
				// Parse failures are swallowed, leaving the default cloud URL in place.
				try {
					JSONObject jsonOut = (JSONObject)JSONValue.parse(content);
					String cloudServiceUrl = jsonOut.getAsString("cloudServiceUrl");
					if(cloudServiceUrl!=null && !cloudServiceUrl.isEmpty()){
						// This changes a static constant field, so the new URL is visible to every
						// reader of the constants, not only this module.
						PbSelfStockConstants.SelfSTOCK_PATH_YUN = cloudServiceUrl;
					}
				}catch (Exception ex){

				}
			}
		}
		return 0;
	}

	@Override
	public int modifyParam(String str) {
		// Before the first start there is no service, and the call has no effect.
		if(mService!=null){
			mService.modifySelfStockParam(str);
		}
		return 0;
	}

	@Override
	public int restart() {
		return 0;
	}

	@Override
	public int start() {
		// The service is built and initialised only once; later starts re-register the same
		// instance.
		if(mService==null){
			mService = PbSelfStockService.getInstance();
			mService.init(mContext, mModuleId, mForPlatData,mbLocalOnly);
		}
		mForPlatModule.RegModule("PbModuleSelfStock", 0, mService);
		return 0;
	}

	@Override
	public int stop() {
		// mService is kept after unregistering, so a later start reuses it without running init
		// again.
		mForPlatModule.UnRegModule("PbModuleSelfStock", 0, mService);
		return 0;
	}

}
