// Stand-in for the TuSDK camera SDK's entry class: it only logs what it is given; it holds no licence and makes no key.
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

public class TuSdk {
    private static final String TAG = "TuSdk";

    public static void setResourcePackageClazz(Class<?> clazz) {
        Log.i(TAG, "resource class: " + clazz.getName());
    }

    public static void enableDebugLog(boolean enable) {
        Log.i(TAG, "debug log: " + enable);
    }

    public static void init(Context context, String appKey, String devType) {
        Log.i(TAG, "init (stand-in): devType=" + devType);
    }
}
