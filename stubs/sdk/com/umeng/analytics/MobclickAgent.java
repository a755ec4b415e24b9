// Stand-in for Umeng's MobclickAgent: prints the event and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        System.out.println("MobclickAgent.onEvent " + eventId);
    }
}
