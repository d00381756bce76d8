/*
 * Stand-in for the broker's native SDK, shared part of the JNI shims: every native method of the
 * project's Native* classes (and of hqunit) is forwarded to the static method
 *     Object call(Object self, String method, Object[] args)
 * of the Java stand-in PB_SERVER (stubs/java/com/galrero/stubs), with its arguments boxed (int-like
 * ones as Integer, boolean as Boolean) and the method named "Class.method". FindClass from a native
 * method uses the loader of the method's class, so the stand-in is found in Robolectric's sandbox.
 */
#include <jni.h>
#include <stdarg.h>

static jobject pb_call(JNIEnv *env, jobject self, const char *name, const char *kinds, ...)
{
	jclass server = (*env)->FindClass(env, PB_SERVER);
	jclass objCls = (*env)->FindClass(env, "java/lang/Object");
	jclass intCls = (*env)->FindClass(env, "java/lang/Integer");
	jclass boolCls = (*env)->FindClass(env, "java/lang/Boolean");
	jmethodID intOf, boolOf, call;
	jobjectArray args;
	va_list ap;
	int i, n = 0;

	if (server == NULL)
		return NULL;
	while (kinds[n])
		n++;
	(*env)->EnsureLocalCapacity(env, n + 8);
	intOf = (*env)->GetStaticMethodID(env, intCls, "valueOf", "(I)Ljava/lang/Integer;");
	boolOf = (*env)->GetStaticMethodID(env, boolCls, "valueOf", "(Z)Ljava/lang/Boolean;");
	args = (*env)->NewObjectArray(env, n, objCls, NULL);
	va_start(ap, kinds);
	for (i = 0; i < n; i++) {
		jobject v;
		if (kinds[i] == 'I')
			v = (*env)->CallStaticObjectMethod(env, intCls, intOf, va_arg(ap, jint));
		else if (kinds[i] == 'Z')
			v = (*env)->CallStaticObjectMethod(env, boolCls, boolOf, (jboolean) va_arg(ap, int));
		else
			v = va_arg(ap, jobject);
		(*env)->SetObjectArrayElement(env, args, i, v);
	}
	va_end(ap);
	call = (*env)->GetStaticMethodID(env, server, "call",
			"(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	if (call == NULL)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, server, call, self, (*env)->NewStringUTF(env, name), args);
}

/* the int value of a stand-in's answer; 0 when it answered nothing or threw */
static jint pb_int(JNIEnv *env, jobject r)
{
	jclass numCls;
	if (r == NULL || (*env)->ExceptionCheck(env))
		return 0;
	numCls = (*env)->FindClass(env, "java/lang/Number");
	return (*env)->CallIntMethod(env, r, (*env)->GetMethodID(env, numCls, "intValue", "()I"));
}

/* one line per native method: JNI name, "Class.method", argument kinds, C parameters, arguments */
#define PB_PARAMS(...) __VA_ARGS__
#define PB_INT(fn, name, kinds, params, ...) \
	JNIEXPORT jint JNICALL fn(JNIEnv *env, jobject self PB_PARAMS params) \
	{ return pb_int(env, pb_call(env, self, name, kinds, ##__VA_ARGS__)); }
#define PB_STR(fn, name, kinds, params, ...) \
	JNIEXPORT jobject JNICALL fn(JNIEnv *env, jobject self PB_PARAMS params) \
	{ return pb_call(env, self, name, kinds, ##__VA_ARGS__); }
