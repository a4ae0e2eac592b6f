/*
 * Stand-in for the pre-Apache log4j package org.log4j (see Category): configures log4j 1.x
 * (reload4j) from a properties file.
 */
package org.log4j;

public class PropertyConfigurator {
    public static void configure(String fileName) {
        org.apache.log4j.PropertyConfigurator.configure(fileName);
    }
}
