/* Stand-in for the broker's native library libPoboTradeSpeedJNI: JNI shims of NativeTradeSpeedModule, NativeTradeSpeedService,
 * each forwarded to com.galrero.stubs.PbModuleServer (see pbstub.h). */
#define PB_SERVER "com/galrero/stubs/PbModuleServer"
#include "pbstub.h"

PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedModule_Init, "NativeTradeSpeedModule.Init", "LILLL", (, jobject a0, jint a1, jobject a2, jobject a3, jobject a4), a0, a1, a2, a3, a4)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedModule_ModifyParam, "NativeTradeSpeedModule.ModifyParam", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedModule_Start, "NativeTradeSpeedModule.Start", "", ())
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedModule_Stop, "NativeTradeSpeedModule.Stop", "", ())
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedModule_ReStart, "NativeTradeSpeedModule.ReStart", "", ())
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_Init, "NativeTradeSpeedService.Init", "", ())
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_GetModulInfo, "NativeTradeSpeedService.GetModulInfo", "LI", (, jobject a0, jint a1), a0, a1)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_GetRunStat, "NativeTradeSpeedService.GetRunStat", "LI", (, jobject a0, jint a1), a0, a1)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1SetCurrentNode, "NativeTradeSpeedService.TSP_SetCurrentNode", "LIZ", (, jobject a0, jint a1, jboolean a2), a0, a1, a2)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetCurrentNode, "NativeTradeSpeedService.TSP_GetCurrentNode", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetDefaultNode, "NativeTradeSpeedService.TSP_GetDefaultNode", "L", (, jobject a0), a0)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1SetDefaultNode, "NativeTradeSpeedService.TSP_SetDefaultNode", "LI", (, jobject a0, jint a1), a0, a1)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1SetConLastServer, "NativeTradeSpeedService.TSP_SetConLastServer", "LL", (, jobject a0, jobject a1), a0, a1)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1SpeedTest, "NativeTradeSpeedService.TSP_SpeedTest", "LII", (, jobject a0, jint a1, jint a2), a0, a1, a2)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetServerList, "NativeTradeSpeedService.TSP_GetServerList", "LIL", (, jobject a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetServerListInNode, "NativeTradeSpeedService.TSP_GetServerListInNode", "LIILL", (, jobject a0, jint a1, jint a2, jobject a3, jobject a4), a0, a1, a2, a3, a4)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetServerListOrg, "NativeTradeSpeedService.TSP_GetServerListOrg", "LIL", (, jobject a0, jint a1, jobject a2), a0, a1, a2)
PB_INT(Java_com_galrero_tradespeedunit_jni_NativeTradeSpeedService_TSP_1GetServerFromFile, "NativeTradeSpeedService.TSP_GetServerFromFile", "IL", (, jint a0, jobject a1), a0, a1)
