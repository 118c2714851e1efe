package com.lantelio.jintegra;

import com.lantelio.spi.PropertySource;

/**
 * The PropertySource that RuntimeSettings is handed by default: the JVM's system properties.
 */
public class SystemPropertySource implements PropertySource {

    /**
     * Null when the property is not set.
     */
    public String getStringProperty(String name) {
        return System.getProperty(name);
    }
}
