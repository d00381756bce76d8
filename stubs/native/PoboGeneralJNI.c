/* Stand-in for the broker's native library libPoboGeneralJNI: JNI shims of NativePbGeneralModule, NativePbGeneralService,
 * each forwarded to com.galrero.stubs.PbModuleServer (see pbstub.h). */
#define PB_SERVER "com/galrero/stubs/PbModuleServer"
#include "pbstub.h"

PB_INT(Java_com_galrero_generalmodule_NativePbGeneralModule_Init, "NativePbGeneralModule.Init", "LILLL", (, jobject a0, jint a1, jobject a2, jobject a3, jobject a4), a0, a1, a2, a3, a4)
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralModule_ModifyParam, "NativePbGeneralModule.ModifyParam", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralModule_ReStart, "NativePbGeneralModule.ReStart", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralModule_Start, "NativePbGeneralModule.Start", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralModule_Stop, "NativePbGeneralModule.Stop", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_Init, "NativePbGeneralService.Init", "", ())
PB_STR(Java_com_galrero_generalmodule_NativePbGeneralService_GetModulName, "NativePbGeneralService.GetModulName", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_GetVersion, "NativePbGeneralService.GetVersion", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_GetRunStatus, "NativePbGeneralService.GetRunStatus", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_PBGPSetSessionInfo, "NativePbGeneralService.PBGPSetSessionInfo", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_PBGPActiveSession, "NativePbGeneralService.PBGPActiveSession", "", ())
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_PBGPSendSyncRequest, "NativePbGeneralService.PBGPSendSyncRequest", "ILI", (, jint a0, jobject a1, jint a2), a0, a1, a2)
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_PBGPReadSyncResponse, "NativePbGeneralService.PBGPReadSyncResponse", "ILI", (, jint a0, jobject a1, jint a2), a0, a1, a2)
PB_INT(Java_com_galrero_generalmodule_NativePbGeneralService_PBGPSendAsyncRequest, "NativePbGeneralService.PBGPSendAsyncRequest", "IIILI", (, jint a0, jint a1, jint a2, jobject a3, jint a4), a0, a1, a2, a3, a4)
