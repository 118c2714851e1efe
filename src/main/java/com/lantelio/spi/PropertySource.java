package com.lantelio.spi;

/**
 * The source of the runtime's settings.
 */
public interface PropertySource {

    /**
     * Returns the value of the setting, or null when it is not set.
     */
    String getStringProperty(String name);
}
