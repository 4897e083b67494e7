/*
 * Stand-in for the JPush push service's Android client, which the package registries do not
 * serve. It holds only the two calls this app makes; they report an activity's resume and pause
 * to the push service, and here they do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
