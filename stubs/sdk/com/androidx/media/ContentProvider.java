// Stand-in for the in-house ad SDK's ContentProvider (not android.content's): server time sync,
// here the device clock.
package com.androidx.media;

public class ContentProvider {
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
