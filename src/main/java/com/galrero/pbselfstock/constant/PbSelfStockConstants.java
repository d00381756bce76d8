package com.galrero.pbselfstock.constant;

/**
 * 自选股模块常量
 */
public class PbSelfStockConstants {

	/**
	 * 自选股云端服务地址，取自配置文件 selfstockserver.cfg 的 cloudServiceUrl（PbSelfStockModule.init）；未配置时为空
	 */
	public static String SelfSTOCK_PATH_YUN = "";
}
