package com.galrero.informationservice.interf;

/**
 * 资讯模块对外服务接口（以 "PbModuleInformation" 注册到平台）。
 * 查询函数返回业务请求号，参数无效时返回 -1；数据通过模块数据回调 DataAllReturn 返回。
 */
public interface PbInformationModuleServiceInterface {

    /** 模块名称 */
    String getInformationModuleName();

    /** 模块运行状态 */
    String getInformationRunStatus();

    /** 模块版本号 */
    String getInformationVersion();

    /** 资讯列表（JSON 参数），先回本地缓存再回网络数据 */
    int inforQueryListWithJson(int owner, int requestID, String param);

    /** 资讯列表（JSON 参数），只回本地缓存 */
    int inforQueryListWithJsonRe(int owner, int requestID, String param);

    /** 资讯详情（JSON 参数） */
    int inforQueryDetailWithJson(int owner, int requestID, String param);

    /** 资讯详情（完整 URL） */
    int inforQueryDetailWithUrl(int owner, int requestID, String Url);

    /** 资讯列表（完整 URL），先回本地缓存再回网络数据 */
    int inforQueryListWithUrl(int owner, int requestID, String Url);

    /** 资讯列表（完整 URL），只回本地缓存 */
    int inforQueryListWithUrlRe(int owner, int requestID, String Url);
}
