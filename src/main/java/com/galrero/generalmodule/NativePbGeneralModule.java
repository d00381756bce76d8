/*
 * Java side of the native general module: native Init, ModifyParam, ReStart, Start and Stop, plus
 * Java methods through which the module queries, registers and unregisters capabilities with the
 * platform API manager. setAPIManagerListener must run before QueryModule, RegModule or
 * UnRegModule, because all three dereference the stored manager; PbGeneralModule.init calls it
 * just before the native Init.
 */
package com.galrero.generalmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbGeneralModule
{
	private   PbAPIManagerInterface pbAPIManagerImpl;
	private   PbGeneralModule       pbGeneralModule;
	public    int                   mNativeGeneralServicePtr;

	public native int     Init( String ModuleName, int NoticeRight,PbAPIManagerInterface PlatModule, PbModuleCallbackInterface callback, String param);
	public native int     ModifyParam(String param);
	public native int     ReStart();
	public native int     Start();
	public native int     Stop();

    /**
     * 模块接口管理类调用实现,拉通PlatModule和GeneralModule的交互
     */
    //获取模块能力，供GeneralModule功能使用
	public Object QueryModule(String interfaceMode, int nRight)
	{
		// Passed to the manager as an out-parameter, and the answer is read back from its
		// mModuleObj field after the call.
		PbModuleObject Obj = new PbModuleObject();
		pbAPIManagerImpl.QueryModule(interfaceMode, nRight, Obj);
		return Obj.mModuleObj;
	}

	//注册模块对外能力到PlatModule
	@SuppressWarnings("rawtypes")
	public int    RegModule(String interfaceMode, int nRight, Object funcCallback)
	{
		// When setAPIManagerListener has not supplied a module, this falls back to the shared
		// PbGeneralModule instance. The object registered is that module's general service.
		if (pbGeneralModule == null)
		{
			pbGeneralModule = PbGeneralModule.getInstance();
		}
		return pbAPIManagerImpl.RegModule(interfaceMode,nRight, pbGeneralModule.getGeneralService());
	}

	//注销指定名称模块能力
	@SuppressWarnings("rawtypes")
	public int    UnRegModule(String interfaceMode, int nRight, Object funcCallback)
	{
		if (pbGeneralModule == null)
		{
			pbGeneralModule = PbGeneralModule.getInstance();
		}
		return pbAPIManagerImpl.UnRegModule(interfaceMode,nRight, pbGeneralModule.getGeneralService());
	}

	public void setAPIManagerListener(PbGeneralModule module, PbAPIManagerInterface pbAPIManagerImpl)
	{
		this.pbAPIManagerImpl = pbAPIManagerImpl;
		pbGeneralModule = module;
	}

}
