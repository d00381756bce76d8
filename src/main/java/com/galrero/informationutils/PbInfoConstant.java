package com.galrero.informationutils;

/**
 * 资讯服务地址。取值来自配置文件 infoserver.cfg 的 infoListUrl、infoDetailUrl（PbInformationModuleImpl.init），
 * 参数直接接在地址后面，所以地址以 "?" 结尾；未配置时为空，不发网络请求
 */
public class PbInfoConstant {

    /** 资讯列表根地址 */
    public static String LIST_ROOT_URL = "";

    /** 资讯详情根地址 */
    public static String DETAIL_ROOT_URL = "";
}
