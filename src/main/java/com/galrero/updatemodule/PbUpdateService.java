package com.galrero.updatemodule;

/**
 * 版本更新业务类
 * 
 */
public class PbUpdateService {

	/**
	 * Shared instance from getInstance. The public constructor can still create separate
	 * instances, each with its own native wrapper.
	 */
	private static PbUpdateService instance = null;
	/**
	 * Every method forwards to this wrapper unchanged. Nulls, lengths and IDs are not checked on
	 * the Java side.
	 */
	private NativePbUpdateService mNativeUpdateService = null;
	
	/**
	 * Called once by the first PbUpdateModule.start().
	 */
	public int Init() {
		return mNativeUpdateService.Init();
	}
	
	/* 框架调用时获取模块名
	 * return 模块名
	 * */
	public String GetModulName() {
		return mNativeUpdateService.GetModulName();
	}
	
	/* 获取模块版本号
	 * return 模块版本号
	 * */
	public int GetVersion() {
		return mNativeUpdateService.GetVersion();
	}
	
	/* 查询模块当前运行状态
	 * return 模块运行状态
	 * */
	public int GetRunStatus() {
		return mNativeUpdateService.GetRunStatus();
	}
	
	/* 版本升级接口
	 * @param nRequestID 回调函数收到的ID
	 * @param commandType 版本的升级命令类型
	 * @param actionID 升级action名称
	 * */
	public int RequestUpdateResource(int nRequestID, int commandType, String actionID) {
		return mNativeUpdateService.RequestUpdateResource(nRequestID, commandType, actionID);
	}
	
	/**
	 * 开始版本升级
	 * @return 0:成功，其它：错误码
	 */
	public int BeginUpdate(int nRequestID, String actionID) {
		return mNativeUpdateService.BeginUpdate(nRequestID, actionID);
	}
	
	/**
	 * 结束版本升级
	 * @return 0:成功，其它：错误码
	 * */
	public int EndUpdate(String actionID) {
		return mNativeUpdateService.EndUpdate(actionID);
	}
	
	/**
	 * 重置引擎版本未全部下载的升级步骤
	 * @param actionID 升级action名称
	 * @return 0:成功，其它：错误码
	 * */
	public int ResetUpdateStep(String actionID) {
		return mNativeUpdateService.ResetUpdateStep(actionID);
	}
	
	/**
	 * 获取指定action名称的引擎升级信息
	 * @param nRequestID 回调函数收到的ID
	 * @param actionID 升级action名称
	 * @return 0:成功，其它：错误码
	 * */
	public int RequestDownloadResource(int nClientID, int nRequestID, String actionID) {
		return mNativeUpdateService.RequestDownloadResource(nClientID, nRequestID, actionID);
	}
	
	/**
	 * 获取版本升级查询接口
	 * @param nClientID 制定的请求接口 0：手机版本升级查询接口
	 * @param nRequestID 回调函数收到的ID
	 * @param actionID 升级action名称
	 * @return 0:成功，其它：错误码
	 * */
	public int RequestVersionCheck(int nClientID, int nRequestID, String actionID) {
		return mNativeUpdateService.RequestVersionCheck(nClientID, nRequestID, actionID);
	}
	
	/**
	 * 版本更新反馈接口
	 * @param nClientID 制定的请求接口 0：手机版本更新反馈接口
	 * @param nRequestID 回调函数收到的ID
	 * @param actionID 升级action名称
	 * @return 0:成功，其它：错误码
	 * */
	public int RequestUpdateFeedback(int nClientID, int nRequestID, String actionID) {
		return mNativeUpdateService.RequestUpdateFeedback(nClientID, nRequestID, actionID);
	}
	
	/**
	 * 更新版本信息接口
	 * @param jsonFileDataBuff 文件内容
	 * @param jsonFileLength 文件长度
	 * @param jsonFileName 文件名
	 * @return 0:成功，其它：错误码
	 */
	public int GetUpdateAppInfo(
			byte[] jsonFileDataBuff, int jsonFileLength, String jsonFileName) {
		// jsonFileLength is passed on as given and is not compared with jsonFileDataBuff.length
		// here.
		return mNativeUpdateService.GetUpdateAppInfo(jsonFileDataBuff, jsonFileLength, jsonFileName);
	}
	
	// 获取实例
	public static PbUpdateService getInstance() {
		if (instance == null) {
			instance = new PbUpdateService();
		}
		return instance;
	}

	// 构造函数
	public PbUpdateService() {
		if (mNativeUpdateService == null) {
			// The field is always null at this point, so every construction allocates a fresh
			// native wrapper.
			mNativeUpdateService = new NativePbUpdateService();
		}
	}
	
	/**
	 * The native pointer comes back as an int. PbUpdateModule.getNativeServicePtr() reaches it
	 * through the singleton.
	 */
	public int getNativeServicePtr() {
		return mNativeUpdateService.getNativeUpdateServicePtr();
	}
}
