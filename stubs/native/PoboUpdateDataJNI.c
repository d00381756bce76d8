/* Stand-in for the broker's native library libPoboUpdateDataJNI: JNI shims of NativePbUpdateModule, NativePbUpdateService,
 * each forwarded to com.galrero.stubs.PbModuleServer (see pbstub.h). */
#define PB_SERVER "com/galrero/stubs/PbModuleServer"
#include "pbstub.h"

PB_INT(Java_com_galrero_updatemodule_NativePbUpdateModule_Init, "NativePbUpdateModule.Init", "LILLL", (, jobject a0, jint a1, jobject a2, jobject a3, jobject a4), a0, a1, a2, a3, a4)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateModule_Start, "NativePbUpdateModule.Start", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateModule_Stop, "NativePbUpdateModule.Stop", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateModule_ModifyParam, "NativePbUpdateModule.ModifyParam", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateModule_ReStart, "NativePbUpdateModule.ReStart", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_Init, "NativePbUpdateService.Init", "", ())
PB_STR(Java_com_galrero_updatemodule_NativePbUpdateService_GetModulName, "NativePbUpdateService.GetModulName", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_GetVersion, "NativePbUpdateService.GetVersion", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_GetRunStatus, "NativePbUpdateService.GetRunStatus", "", ())
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_RequestUpdateResource, "NativePbUpdateService.RequestUpdateResource", "IIL", (, jint a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_BeginUpdate, "NativePbUpdateService.BeginUpdate", "IL", (, jint a0, jobject a1), a0, a1)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_EndUpdate, "NativePbUpdateService.EndUpdate", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_ResetUpdateStep, "NativePbUpdateService.ResetUpdateStep", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_RequestDownloadResource, "NativePbUpdateService.RequestDownloadResource", "IIL", (, jint a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_RequestVersionCheck, "NativePbUpdateService.RequestVersionCheck", "IIL", (, jint a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_RequestUpdateFeedback, "NativePbUpdateService.RequestUpdateFeedback", "IIL", (, jint a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_updatemodule_NativePbUpdateService_GetUpdateAppInfo, "NativePbUpdateService.GetUpdateAppInfo", "LIL", (, jobject a0, jint a1, jobject a2), a0, a1, a2)
