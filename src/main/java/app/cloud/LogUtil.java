/*
 * Static log entry used by the HTTP client; null or empty messages return early.
 */
package app.cloud;

import com.fk189.fkcloud.utility.StringUtils;

public final class LogUtil {
    public static void log(String msg) {
        if (StringUtils.isNullOrEmpty(msg))
            return;
    }
}
