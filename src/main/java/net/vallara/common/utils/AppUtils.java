package net.vallara.common.utils;

import com.tormerio.commons.utils.Logger;

public class AppUtils {

    /**
     * Runs a call into an SDK that may be missing or too old: a missing class logs the first
     * message, a missing method the second.
     */
    public static class SafeCall {

        public static void run(Runnable call, String classMissingMessage, String methodMissingMessage) {
            try {
                call.run();
            } catch (NoClassDefFoundError e) {
                Logger.e("SafeCall", classMissingMessage);
            } catch (NoSuchMethodError e) {
                Logger.e("SafeCall", methodMissingMessage);
            }
        }
    }
}
