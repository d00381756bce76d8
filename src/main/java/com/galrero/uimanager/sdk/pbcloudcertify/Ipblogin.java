/*
 * Blocking calls for cloud-certify login, registration, password reset and verification codes.
 * Every argument and every result is a plain String, so callers parse the reply themselves.
 */
package com.galrero.uimanager.sdk.pbcloudcertify;

/**
 * 云认证服务器接口（地址见 PbSysCfg.ini [URL] CloudCertify）。网络请求，不能在主线程调用；返回服务器应答正文。
 */
public interface Ipblogin {

    String loginCloudCertifyServerWithUserAccount(String name, String pwd, String deviceId);

    String registerCloudCertifyAccount(String name, String pwd, String otp, String deviceId);

    String resetCloudCertifyPassword(String name, String newPwd, String userID, String deviceId, String otp);

    String requestGraphicVerifyCode();

    String requestOTPforRegisterByCode(String name, String input, String codeId);

    String requestOTPforPasswordReset(String name, String input, String codeId, String deviceId);
}
