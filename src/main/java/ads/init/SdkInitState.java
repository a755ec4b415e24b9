/*
 * Static, process-wide init state: whether SDK setup succeeded, and listeners waiting for that
 * outcome.
 */
package ads.init;

import com.androidx.provider.callback.ClassifyListener;

import java.util.ArrayList;
import java.util.List;

public class SdkInitState {

    public static boolean initialized = false;

    public static List<ClassifyListener> pendingCallbacks = new ArrayList<>();

    public static boolean setInitialized(boolean value) {
        initialized = value;
        return initialized;
    }
}
