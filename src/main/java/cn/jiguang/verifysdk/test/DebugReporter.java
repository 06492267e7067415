package cn.jiguang.verifysdk.test;

import android.util.Log;

/**
 * Debug hook: logs what the SDK reports.
 */
public class DebugReporter {
    private static final String TAG = "DebugReporter";

    public static void report(int code, String title, String content) {
        // One line per report: code 7 with title "a" gives "7 a: content".
        Log.d(TAG, code + " " + title + ": " + content);
    }
}
