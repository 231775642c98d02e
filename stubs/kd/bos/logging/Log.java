/* Stand-in for the host platform's log, over java.util.logging. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    /** Logs a message with its parameters. */
    public void info(String message, Object... params) {
        logger.log(Level.INFO, message, params);
    }

    /** Logs an error with its cause. */
    public void error(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }
}
