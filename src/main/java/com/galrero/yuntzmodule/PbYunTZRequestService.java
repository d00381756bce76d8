package com.galrero.yuntzmodule;

/**
 * 云通知业务类
 * 
 */
public class PbYunTZRequestService {

	/**
	 * Shared instance from getInstance. The public constructor can still create separate
	 * instances, each with its own native wrapper.
	 */
	private static PbYunTZRequestService instance = null;
	/**
	 * Every method forwards to this wrapper unchanged. Nulls, buffer lengths and IDs are not
	 * checked on the Java side.
	 */
	private NativePbYunTZRequestService mNativeYTZService = null;
	
	/* 初始化云通知服务
	 * @return 0:成功； 其它：错误码
	 * */
	public int Init() {
		// Called by the first PbYunTZModule.start(), so a later start() does not run it again.
		return mNativeYTZService.Init();
	}
	
	/* 框架调用时获取模块名
	 * return 模块名
	 * */
	public String GetModulName() {
		return mNativeYTZService.GetModulName();
	}
	
	/* 获取模块版本号
	 * return 模块版本号
	 * */
	public int GetVersion() {
		return mNativeYTZService.GetVersion();
	}
	
	/* 查询模块当前运行状态
	 * return 模块运行状态
	 * */
	public int GetRunStatus() {
		return mNativeYTZService.GetRunStatus();
	}
	
	/* 修改参数接口
	 * @param jsonParam 修改的参数内容，util层定的json命令
	 * */
	public int ModifyParam(String jsonParam) {
		// Takes a JSON command, unlike PbYunTZModule.modifyParam, which takes the XML module
		// parameters.
		return mNativeYTZService.ModifyParam(jsonParam);
	}
	
	/* 请求测试接口
	 * @param nRequestID 回调函数收到的ID
	 * */
	public int CloudRequestInquire(int nClientID, int nRequestID) {
		// Request methods here all take nClientID before nRequestID. Keep that order when adding
		// calls.
		return mNativeYTZService.CloudRequestInquire(nClientID, nRequestID);
	}
	
	/* 查询是否存在绑定关系
	 * @param nRequestID 回调函数收到的ID
	 * */
	public int CloudRequestBindingEquipmentMsgQuery(int nClientID, int nRequestID) {
		return mNativeYTZService.CloudRequestBindingEquipmentMsgQuery(nClientID, nRequestID);
	}
	
	/* 绑定特定设备接口
	 * @param nRequestID 回调函数收到的ID
	 * @param nEquimentType 设备类型
	 * */
	public int CloudRequestBindingEquipment(int nClientID, int nRequestID, int nEquimentType) {
		return mNativeYTZService.CloudRequestBindingEquipment(nClientID, nRequestID, nEquimentType);
	}
	
	/* 请求其他账号绑定
	 * @param nRequestID 回调函数收到的ID
	 * @param strAccount 投资者账号
	 * @param nAccountType 账号类型
	 * @param strPinCode 投资者PIN码
	 * @param nState 绑定状态
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int CloudRequestBindOtherAccount(int nClientID, int nRequestID, String strAccount, int nAccountType, String strPinCode, int nState, String jsonStringCommand) {
		// The account and PIN strings are handed to native code as given. Nothing here trims or
		// validates them.
		return mNativeYTZService.CloudRequestBindOtherAccount(nClientID, nRequestID, strAccount, nAccountType, strPinCode, nState, jsonStringCommand);
	}
	
	/* 查询当前所有投资者关联的账号列表
	 * @param nRequestID 回调函数收到的ID
	 * @param strAccount 投资者账号
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int CloudRequestOtherAccountBindRelateQuery(int nClientID, int nRequestID, String strAccount, String jsonStringCommand) {
		return mNativeYTZService.CloudRequestOtherAccountBindRelateQuery(nClientID, nRequestID, strAccount, jsonStringCommand);
	}
	
	/* 获取消息历史记录列表
	 * @param nRequestID 回调函数收到的ID
	 * @param nMsgType 消息类型
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int HandleMsgHistoryQuery(int nClientID, int nRequestID, int nMsgType, String jsonStringCommand) {
		return mNativeYTZService.HandleMsgHistoryQuery(nClientID, nRequestID, nMsgType, jsonStringCommand);
	}
	
	/* 请求离线消息
	 * @param nRequestID 回调函数收到的ID
	 * @param nIsFirstOpen 是否第一次打开标识
	 * @param isOpenApp 是否进入应用
	 * */
	public int CloudRequestOffLineMsg(int nClientID, int nRequestID, int nIsFirstOpen, Boolean isOpenApp) {
		// isOpenApp is a boxed Boolean and is passed on without a null check.
		return mNativeYTZService.CloudRequestOffLineMsg(nClientID, nRequestID, nIsFirstOpen, isOpenApp);
	}
	
	/* 更新最新消息
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int UpdateLatestMsg(String jsonStringCommand, int nIsUpdateLastMsgCount) {
		return mNativeYTZService.UpdateLatestMsg(jsonStringCommand, nIsUpdateLastMsgCount);
	}
	
	/* 更新未读消息
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int UpdateReaded(String jsonStringCommand) {
		return mNativeYTZService.UpdateReaded(jsonStringCommand);
	}
	
	/* 告知服务器消息已经阅读
	 * @param nRequestID 回调函数收到的ID
	 * @param strMsgId 消息ID
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int CloudReportOnMsgReadedStatus(int nClientID, int nRequestID, String strMsgId, String jsonStringCommand) {
		return mNativeYTZService.CloudReportOnMsgReadedStatus(nClientID, nRequestID, strMsgId, jsonStringCommand);
	}
	
	/* 添加个人信息中的浮层
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int AddProfileMsg(String jsonStringCommand) {
		return mNativeYTZService.AddProfileMsg(jsonStringCommand);
	}
	
	/* 删除个人信息中的浮层
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int DeleteProfileMsg(String jsonStringCommand) {
		return mNativeYTZService.DeleteProfileMsg(jsonStringCommand);
	}
	
	/* 更新个人信息中的浮层
	 * @param strMsgId 消息ID
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int UpdateProfileMsg(String strMsgId, String jsonStringCommand) {
		return mNativeYTZService.UpdateProfileMsg(strMsgId, jsonStringCommand);
	}
	
	/* push通知服务启动
	 * @param jsonStringCommand 可选的json命令
	 * */
	public int StartPushService(String jsonStringCommand) {
		// Pairs with StopPushService. Starting and stopping are separate native calls, and no
		// running state is kept here.
		return mNativeYTZService.StartPushService(jsonStringCommand);
	}
	
	/* push通知服务停止
	 * */
	public int StopPushService() {
		return mNativeYTZService.StopPushService();
	}
	
	/* 获取离线消息
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * */
	public int LoadOffLineMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength) {
		// The caller supplies the buffer. jsonFileLength is passed on as given and is not compared
		// with jsonMsgTempFileBuff.length here.
		return mNativeYTZService.LoadOffLineMsg(jsonMsgTempFileBuff, jsonFileLength);
	}
	
	/* 获取最新消息
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param bindingType 绑定类型
	 * */
	public int GetLatestMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int bindingType) {
		// Same buffer and length rule as LoadOffLineMsg, with bindingType added.
		return mNativeYTZService.GetLatestMsg(jsonMsgTempFileBuff, jsonFileLength, bindingType);
	}
	
	/* 获取云通知提示消息信息
	 * @param nRequestID 回调函数收到的ID
	 * @param strMsgID 消息ID
	 * */
	public int GetMsgInfoById(int nClientID, int nRequestID, String strMsgID) {
		return mNativeYTZService.GetMsgInfoById(nClientID, nRequestID, strMsgID);
	}
	
	/* 获取已经接收到的某类型消息ID
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param msgType 消息类型
	 * @param jsonStringCommand json解析用字符串
	 * */
	public int GetReceivedMsgIdsByType(byte[] jsonMsgTempFileBuff, int jsonFileLength, int msgType, String jsonStringCommand) {
		return mNativeYTZService.GetReceivedMsgIdsByType(jsonMsgTempFileBuff, jsonFileLength, msgType, jsonStringCommand);
	}
	
	
	/* 获取未读消息
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param jsonStringCommand json解析用字符串
	 * */
	public int LoadUnReadMsgByTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength, String jsonStringCommand) {
		return mNativeYTZService.LoadUnReadMsgByTypes(jsonMsgTempFileBuff, jsonFileLength, jsonStringCommand);
	}
	
	
	/* 获取高端消息类型
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * */
	public int LoadHDMsgDivdTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength) {
		return mNativeYTZService.LoadHDMsgDivdTypes(jsonMsgTempFileBuff, jsonFileLength);
	}
	
	
	/* 获取高端消息类型信息
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param unreaMsgType 未读消息类型
	 * */
	public int LoadHDMsgTypes(byte[] jsonMsgTempFileBuff, int jsonFileLength, int unreaMsgType) {
		return mNativeYTZService.LoadHDMsgTypes(jsonMsgTempFileBuff, jsonFileLength, unreaMsgType);
	}
	
	
	/* 获取个人信息列表中的浮层内容
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param strProfileKey 个人信息列表key
	 * */
	public int GetProFileMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, String strProfileKey) {
		// Keyed by strProfileKey. The same buffer and length rule as LoadOffLineMsg applies.
		return mNativeYTZService.GetProFileMsg(jsonMsgTempFileBuff, jsonFileLength, strProfileKey);
	}
	
	
	/* 获取个人信息列表中的高端内容
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param lMsgType 消息类型
	 * @param lProfileCount 需要显示的条数
	 * @param strProfileKey 个人信息列表key
	 * */
	public int LoadProfileTypeMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int lMsgType, int lProfileCount, String strProfileKey) {
		// lProfileCount limits how many entries are shown. The same buffer and length rule as
		// LoadOffLineMsg applies.
		return mNativeYTZService.LoadProfileTypeMsg(jsonMsgTempFileBuff, jsonFileLength, lMsgType, lProfileCount, strProfileKey);
	}
	
	
	/* 获取个人信息列表中泡泡的内容
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param msgType 消息类型
	 * @param jsonStringCommand json解析用字符串
	 * */
	public int LoadProFileMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, int msgType, String jsonStringCommand) {
		return mNativeYTZService.LoadProFileMsg(jsonMsgTempFileBuff, jsonFileLength, msgType, jsonStringCommand);
	}
	
	/* 检查所有消息类型的未读数量
	 * */
	public int CheckTodayMsgTypes() {
		return mNativeYTZService.CheckTodayMsgTypes();
	}
	
	/* 获取未读消息总数
	 * return 返回未读消息数量总数
	 * */
	public int GetUnReadMsgCount() {
		// The result is the count itself rather than a status code.
		return mNativeYTZService.GetUnReadMsgCount();
	}
	
	/* 获取某个消息类型未读消息总数
	 * return 返回某个消息类型未读消息数量
	 * */
	public int GetUnReadMsgCountByType(int nMsgId) {
		return mNativeYTZService.GetUnReadMsgCountByType(nMsgId);
	}
	
	/* 根据MsgType获取消息种类
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param MsgType 消息Type类型
	 * */
	public int GetMsgTypeById(byte[] jsonMsgTempFileBuff, int jsonFileLength, int MsgType) {
		// Same buffer and length rule as LoadOffLineMsg. MsgType picks the message type to look
		// up.
		return mNativeYTZService.GetMsgTypeById(jsonMsgTempFileBuff, jsonFileLength, MsgType);
	}
	
	/* 查询服务是否准备完毕
	 * */
	public int IsServiceReady() {
		return mNativeYTZService.IsServiceReady();
	}
	
	/* 获取消息列表中的高端内容
	 * @param jsonMsgTempFileBuff 内存存储UTF8格式的json字符串的buff
	 * @param jsonFileLength jsonFileBuff长度
	 * @param strKey 字符串key
	 * */
	public int LoadProfileTypesMsg(byte[] jsonMsgTempFileBuff, int jsonFileLength, String strKey) {
		return mNativeYTZService.LoadProfileTypesMsg(jsonMsgTempFileBuff, jsonFileLength, strKey);
	}
	
	
	// 构造函数
	public PbYunTZRequestService() {
		if (mNativeYTZService == null) {
			// The field is always null at this point, so every construction allocates a fresh
			// native wrapper.
			mNativeYTZService = new NativePbYunTZRequestService();
		}
	}
	
	// 获取实例
	public static PbYunTZRequestService getInstance() {
		if (instance == null) {
			instance = new PbYunTZRequestService();
		}
		return instance;
	}
	
	public int getNativeServicePtr() {
		// The native pointer comes back as an int. PbYunTZModule.getNativeServicePtr() reaches it
		// through the singleton.
		return mNativeYTZService.getNativeYTZServicePtr();
	}
}
