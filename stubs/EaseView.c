/*
 * Stand-in for the native EaseView engine and renderer (libEaseView.so). Each JNI function
 * prints "EaseView: <name> <arguments>" on one line to standard output and returns 0.
 */
#include <jni.h>
#include <stdio.h>

/* Prints the first count strings, "null" for a null one, then rest. */
static void say(JNIEnv *env, const char *name, int count, jstring a, jstring b, jstring c, const char *rest)
{
    jstring args[3] = { a, b, c };
    printf("EaseView: %s", name);
    for (int i = 0; i < count; i++) {
        if (args[i] == NULL) {
            printf(" null");
            continue;
        }
        const char *s = (*env)->GetStringUTFChars(env, args[i], NULL);
        printf(" %s", s);
        (*env)->ReleaseStringUTFChars(env, args[i], s);
    }
    printf("%s\n", rest);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_RootService_init(JNIEnv *env, jobject self,
        jstring resPath, jstring name, jstring password, jobject assets)
{
    say(env, "init", 3, resPath, name, password, "");
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_RootService_unInit(JNIEnv *env, jobject self)
{
    say(env, "unInit", 0, NULL, NULL, NULL, "");
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_RootService_setPhoneModel(JNIEnv *env, jobject self, jstring model)
{
    say(env, "setPhoneModel", 1, model, NULL, NULL, "");
}

JNIEXPORT jint JNICALL Java_com_dalvazo_easeview_RootService_downloadProjectList(JNIEnv *env, jobject self)
{
    say(env, "downloadProjectList", 0, NULL, NULL, NULL, "");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvazo_easeview_RootService_downloadProject(JNIEnv *env, jobject self, jstring id)
{
    say(env, "downloadProject", 1, id, NULL, NULL, "");
    return 0;
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_RootService_active(JNIEnv *env, jobject self)
{
    say(env, "active", 0, NULL, NULL, NULL, "");
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_RootService_inactive(JNIEnv *env, jobject self)
{
    say(env, "inactive", 0, NULL, NULL, NULL, "");
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_SkiaView_init(JNIEnv *env, jobject self,
        jstring projectId, jboolean useOpenGL, jint msaaSampleCount)
{
    char rest[32];
    snprintf(rest, sizeof rest, " %d %d", useOpenGL ? 1 : 0, (int) msaaSampleCount);
    say(env, "init", 1, projectId, NULL, NULL, rest);
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_SkiaView_resize(JNIEnv *env, jobject self, jint width, jint height)
{
    char rest[32];
    snprintf(rest, sizeof rest, " %d %d", (int) width, (int) height);
    say(env, "resize", 0, NULL, NULL, NULL, rest);
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_SkiaView_draw(JNIEnv *env, jobject self)
{
    say(env, "draw", 0, NULL, NULL, NULL, "");
}

JNIEXPORT jint JNICALL Java_com_dalvazo_easeview_SkiaView_projectOrientation(JNIEnv *env, jobject self, jstring projectId)
{
    say(env, "projectOrientation", 1, projectId, NULL, NULL, "");
    return 0;
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_SkiaView_unInit(JNIEnv *env, jobject self, jstring projectId)
{
    say(env, "unInit", 1, projectId, NULL, NULL, "");
}

JNIEXPORT void JNICALL Java_com_dalvazo_easeview_SkiaView_closeInteractiveUI(JNIEnv *env, jobject self,
        jstring pageName, jstring para)
{
    say(env, "closeInteractiveUI", 2, pageName, para, NULL, "");
}
