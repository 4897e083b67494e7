package com.dalvazo.easeview;

import android.app.Application;

public class MainApplication extends Application {
    /**
     * True while a CanvasActivity is resumed.
     */
    public static boolean isForeground = false;
}
