/*
 * Reads runtime settings by name from one property source obtained at class initialization. Each
 * getter reads its property anew on every call, with no caching. String getters return the raw
 * value or null, and flag getters report only whether the property is present. Numeric getters
 * parse the value and fall back to a default when it is absent or not a number.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.PropertySource;

class RuntimeSettings {
    /**
     * Loads the two classes by name, caches them in implClass and fallbackImplClass, and passes
     * both to Manager.get. The result must be a PropertySource, or the cast fails and the class
     * fails to initialize.
     */
    private static PropertySource propertySource = (PropertySource)Manager.get(RuntimeSettings.implClass == null ? (RuntimeSettings.implClass = loadClass(decodeString("")))
                                                                                             : RuntimeSettings.implClass,
                                                                               RuntimeSettings.fallbackImplClass == null ? (RuntimeSettings.fallbackImplClass = loadClass(decodeString("")))
                                                                                                      : RuntimeSettings.fallbackImplClass);
    static Class implClass;
    static Class fallbackImplClass;

    static String getHostName() {
        return getRawProperty(decodeString(""));
    }

    static String getLogFileName() {
        return getRawProperty(decodeString(""));
    }

    static boolean isFlagSetting1() {
        return hasProperty(decodeString(""));
    }

    static boolean isOldUuidFormat() {
        return hasProperty(decodeString(""));
    }

    static boolean isMemoryLogged() {
        return hasProperty(decodeString(""));
    }

    static boolean isLogFileTimestamped() {
        return hasProperty(decodeString(""));
    }

    static int getIntSetting1() {
        return readIntProperty(decodeString(""), -1);
    }

    static int getIntSetting2() {
        return readIntProperty(decodeString(""), -1);
    }

    /**
     * Parsed as an int and widened, so a value outside int range, such as 3000000000, falls back
     * to 0.
     */
    static long getLogFlushInterval() {
        return readIntProperty(decodeString(""), 0);
    }

    static int getLogLevel() {
        return readIntProperty(decodeString(""), 0);
    }

    static long getIdleThreadTimeout() {
        return readIntProperty(decodeString(""), 300000);
    }

    static String getNtlmCredentials() {
        return getRawProperty(decodeString(""));
    }

    static boolean isSecureMode() {
        return hasProperty(decodeString(""));
    }

    static int getMaxThreads() {
        return readIntProperty(decodeString(""), 20);
    }

    static boolean isFlagSetting6() {
        return hasProperty(decodeString(""));
    }

    static boolean isThreadContextUsed() {
        return hasProperty(decodeString(""));
    }

    static boolean isTcpNoDelay() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting9() {
        return hasProperty(decodeString(""));
    }

    static boolean isReleaseWhenEmpty() {
        return hasProperty(decodeString(""));
    }

    /**
     * An argument of -1 is replaced by a random default from 1025 to 4024. Math.random() is below
     * 1, so the product truncates to 0..2999 before 1025 is added. The property still wins when it
     * is present and numeric.
     */
    static int getRandomizedIntSetting(int initOverride) {
        if (initOverride == -1) {
            initOverride = 1025 + (int)(Math.random() * 3000.0);
        }
        return readIntProperty(decodeString(""), initOverride);
    }

    static boolean isFlagSetting11() {
        return hasProperty(decodeString(""));
    }

    static String getStringSetting4() {
        return getRawProperty(decodeString(""));
    }

    static int getSoTimeout() {
        return readIntProperty(decodeString(""), 0);
    }

    static boolean isRestrictedMode() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting13() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting14() {
        return hasProperty(decodeString(""));
    }

    static String getStringSetting5() {
        return getRawProperty(decodeString(""));
    }

    static int getIntSetting6() {
        return readIntProperty(decodeString(""), 0);
    }

    static boolean isFlagSetting15() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting16() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting17() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting18() {
        return hasProperty(decodeString(""));
    }

    static boolean isMainThreadGroupUsed() {
        return hasProperty(decodeString(""));
    }

    static int getAccessTimeoutMinutes() {
        return readIntProperty(decodeString(""), ComConstants.ORPHAN_TIMEOUT_MINUTES);
    }

    /**
     * The property name is a fixed prefix plus pairName. The value is cut at the first separator
     * and the part before it is parsed. An absent property gives 0, but a non-numeric part throws
     * NumberFormatException, unlike readIntProperty.
     */
    static int getIntPairFirst(String pairName) {
        String valueStr = getRawProperty(decodeString("") + pairName);
        if (valueStr != null) {
            valueStr = valueStr.substring(0, valueStr.indexOf(""));
            return Integer.parseInt(valueStr);
        } else {
            return 0;
        }
    }

    /**
     * Uses the same lookup as getIntPairFirst but parses the part after the first separator.
     */
    static int getIntPairSecond(String pairName) {
        String valueStr = getRawProperty(decodeString("") + pairName);
        if (valueStr != null) {
            valueStr = valueStr.substring(valueStr.indexOf("") + 1);
            return Integer.parseInt(valueStr);
        } else {
            return 0;
        }
    }

    /**
     * Falls back to the second property only when the first is absent; a first value that is
     * present but empty is returned as is.
     */
    static String getStringSetting6() {
        String value = getRawProperty(decodeString(""));
        return value != null ? value : getRawProperty(decodeString(""));
    }

    static int getIntSetting8() {
        return readIntProperty(decodeString(""), 0);
    }

    static boolean isFlagSetting20() {
        return hasProperty(decodeString(""));
    }

    /**
     * Uses Long.parseLong, so values beyond int range are accepted here.
     */
    static long getReferenceTimeout() {
        return readLongProperty(decodeString(""), 0L);
    }

    static boolean isFlagSetting21() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting22() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting23() {
        return hasProperty(decodeString(""));
    }

    static boolean isFlagSetting24() {
        return hasProperty(decodeString(""));
    }

    private static String getRawProperty(String name) {
        return propertySource.getStringProperty(name);
    }

    /**
     * Catches Throwable, so a missing value, a bad number or any error from the lookup yields
     * defaultVal. For example, 12x gives defaultVal.
     */
    private static int readIntProperty(String name, int defaultVal) {
        int result;
        try {
            String valueStr = getRawProperty(name);
            if (valueStr != null) {
                result = Integer.parseInt(valueStr);
            } else {
                result = defaultVal;
            }
        } catch (Throwable t) {
            result = defaultVal;
        }

        return result;
    }

    private static long readLongProperty(String name, long defaultVal) {
        long result;
        try {
            String valueStr = getRawProperty(name);
            if (valueStr != null) {
                result = Long.parseLong(valueStr);
            } else {
                result = defaultVal;
            }
        } catch (Throwable t) {
            result = defaultVal;
        }

        return result;
    }

    /**
     * Only presence counts, so a property set to false still reads as true.
     */
    private static boolean hasProperty(String name) {
        return getRawProperty(name) != null;
    }
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the method
     * can be called from field initializers.
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	}
    	catch(ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());		
    	}
    }
    
    /**
     * XORs each char with one of five constants picked by position modulo 5; applying it twice
     * restores the input.
     */
    private static String decodeString(String encoded) {
      char[] encodedChars = encoded.toCharArray();
      int len = encodedChars.length;
      for(int i = 0; i < len; i++) {
      	encodedChars[i] = (char)(encodedChars[i] ^ 
      	  (i % 5 == 0 ? 0x1C : 
      	  (i % 5 == 1 ? 0x23 : 
      	  (i % 5 == 2 ? 0x01 : 
      	  (i % 5 == 3 ? 0x59 : 0x7D)))));
      }
      return new String(encodedChars);
    }    
        
}
