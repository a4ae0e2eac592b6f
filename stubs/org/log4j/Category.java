/*
 * Stand-in for the pre-Apache log4j package org.log4j, which no registry serves:
 * only the members the program calls, handing on to log4j 1.x (reload4j).
 */
package org.log4j;

import org.apache.log4j.Logger;

public class Category {
    private final Logger logger;

    private Category(Logger logger) {
        this.logger = logger;
    }

    public static Category getInstance(String name) {
        return new Category(Logger.getLogger(name));
    }

    public void debug(Object message) { logger.debug(message); }
    public void debug(Object message, Throwable t) { logger.debug(message, t); }
    public void info(Object message) { logger.info(message); }
    public void info(Object message, Throwable t) { logger.info(message, t); }
    public void warn(Object message) { logger.warn(message); }
    public void warn(Object message, Throwable t) { logger.warn(message, t); }
    public void error(Object message) { logger.error(message); }
    public void error(Object message, Throwable t) { logger.error(message, t); }
}
