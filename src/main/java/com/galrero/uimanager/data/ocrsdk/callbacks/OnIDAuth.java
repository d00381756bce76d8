package com.galrero.uimanager.data.ocrsdk.callbacks;

/**
 * 身份认证结果的接收方（结果经 Handler 送往 H5，见 BaseOCRManager）
 */
public interface OnIDAuth {
}
