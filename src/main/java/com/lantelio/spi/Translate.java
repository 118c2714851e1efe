package com.lantelio.spi;

/**
 * Translates message texts.
 */
public interface Translate {

    /**
     * Returns the translation of the text of the message field with the given name.
     */
    String textOf(String fieldName, String text);
}
