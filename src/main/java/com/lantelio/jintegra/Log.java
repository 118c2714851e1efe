package com.lantelio.jintegra;

import com.lantelio.spi.Logger;
import com.lantelio.spi.Manager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
* Logging. Messages are written with a level from 0 (off) to 3 (debug) to a print
* stream or to a log file.
*
* @see #logImmediately(int,PrintStream)
*/
public final class Log {

    private static Logger logger = (Logger) Manager.get(Log.primaryLoggerClass != null ? Log.primaryLoggerClass : (Log.primaryLoggerClass = loadClass(decodeString(""))),Log.fallbackLoggerClass != null ? Log.fallbackLoggerClass : (Log.fallbackLoggerClass = loadClass(decodeString(""))));

    /** To set the log level to nothing */
    static final int LEVEL_OFF = 0;
    /** To set the log level to information */
    static final int LEVEL_INFO = 1;
    /** To set the log level to a warning */
    static final int LEVEL_WARN = 2;
    /** To set the log level to debug */
    static final int LEVEL_DEBUG = 3;

    static final boolean consoleEnabled = true;
    static final boolean fileEnabled = true;

    static int level = LEVEL_DEBUG;
    static final String[] levelPrefixes = {"", decodeString(""), decodeString(""), decodeString("")};
    static final String[] levelNames = { decodeString(""), decodeString(""), decodeString(""), decodeString("") };
    static long flushInterval = 0;
    static long messageCount = 0;
    static String fileName;
    static boolean logMemory;
    static SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(""));
    static {
        logMemory = RuntimeSettings.isMemoryLogged();

        final String fileNameFromProperty = RuntimeSettings.getLogFileName();
        int startUpLevel = RuntimeSettings.getLogLevel();

        if (startUpLevel != LEVEL_OFF) {
            // enable logging to console if no logging to file
            if (fileNameFromProperty != null) {
                logImmediately(startUpLevel, fileNameFromProperty);
            }
            else {
                logImmediately(startUpLevel, System.err);
            }
        }

        // read the flush interval from the runtime settings
        flushInterval = RuntimeSettings.getLogFlushInterval();
    }

    static boolean isDebugEnabled() {
        return level >= LEVEL_DEBUG;
    }

    /**
    * Logs Jintegra messages to a file.
    *
    * @param level The log level.
    * @param fileName The name of the base log file to use.
    * @see #logImmediately(int,PrintStream)
    */
    public static void logImmediately(int level,String fileName) {
        Log.fileName = fileName;
        try {
            // apply timestamp in filename if flushInterval is non-zero or the setting asks for it
            if (flushInterval != 0 || RuntimeSettings.isLogFileTimestamped()) {
                int dotIndex = fileName.lastIndexOf('.');
                if (dotIndex >= 0) {
                    String extension = fileName.substring(dotIndex);
                    fileName = fileName.substring(0, dotIndex) + timestamp() + extension;
                }
            }
            Log.debug(decodeString("")+fileName);
            PrintStream ps = new PrintStream(new FileOutputStream(fileName));
            logImmediately(level,ps);
        }
        catch (IOException ioe) {
            // If we couldn't create the log file then report it on System.err.
            System.err.println(Messages.translate(Messages.CANNOT_CREATE_LOG_FILE,ioe));
        }
    }

    private static String timestamp()
    {
        return new SimpleDateFormat(decodeString("")).format(new java.util.Date());
    }

    /**
    * Logs Jintegra output at the appropriate level to the supplied print stream.
    *
    * @param level The log level; see LEVEL_ values for details.
    * @param printStream Output print stream (such as System.out, System.err).
    * @see #LEVEL_OFF
    * @see #LEVEL_INFO
    * @see #LEVEL_WARN
    * @see #LEVEL_DEBUG
    */
    public synchronized static void logImmediately(int level,PrintStream printStream) {
        if (level < LEVEL_OFF || level > LEVEL_DEBUG) {
            throw new RuntimeException(Messages.LOG_IMMEDIATELY_INVALID_LOG_LEVEL);
        }

        if (printStream == System.err) {
            Log.debug(decodeString(""));
        }
        if (printStream == System.out) {
            Log.debug(decodeString(""));
        }

        Log.level = level;

        logger.suggestOutput(printStream);

        logger.println(LEVEL_WARN,decodeString("")+Build.VERSION+decodeString("")+new java.util.Date()+decodeString("")+Log.level+decodeString("")+levelNames[Log.level]+"");
        logger.println(LEVEL_WARN,decodeString("")+Dispatch.description);
        try {
            Object o = new Object();
            ClassLoader cl = o.getClass().getClassLoader();
            logger.println(LEVEL_WARN,decodeString("")+(cl == null ? decodeString("") : cl));
        }
        catch (Throwable t) {
            logger.println(LEVEL_WARN,decodeString(""));
        }
        try {
            logger.println(LEVEL_WARN,decodeString("")+System.getProperty(decodeString("")));
            logger.println(LEVEL_WARN,decodeString("")+System.getProperty(decodeString("")));
            logger.println(LEVEL_WARN,decodeString("")+System.getProperty(decodeString("")));
            logger.println(LEVEL_WARN,decodeString("")+System.getProperty(decodeString("")));
            logger.println(LEVEL_WARN,decodeString("")+System.getProperty(decodeString(""))+""+System.getProperty(decodeString(""))+""+System.getProperty(decodeString("")));
        }
        catch (Throwable t) {
            logger.println(LEVEL_WARN,decodeString(""));
        }
    }

    /**
    * Logs a message, at info level.
    * @param message The message to log.
    */
    static void info(String message) {
        log(LEVEL_INFO,message);
    }

    /**
    * Logs a message, at debug level.
    * @param message The message to log.
    */
    static void debug(String message) {
        log(LEVEL_DEBUG,message);
    }

    /**
    * Logs a stack trace, at debug level.
    */
    public static void printStackTrace()
    {
        try
        {
            throw new Exception(Messages.DELIBERATE_EXCEPTION);
        }
        catch (Exception e)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            Log.debug(stringWriter.toString());
        }
    }

    /**
    * Logs a stack trace with the cause if any, at debug level.
    */
    public static void printStackTrace(Throwable t)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        t.printStackTrace(printWriter);
        printWriter.flush();
        Log.debug(stringWriter.toString());
    }


    private static synchronized void checkFlushInterval() {
        messageCount++;
        if (messageCount >= flushInterval) {
            messageCount = 0;
            if (fileName != null)
                logImmediately(level,fileName);
        }
    }

    /**
    * Logs a message with given logLevel.
    * @param message The message to log.
    */
    public static void log(int logLevel,String message) {
        // Do not log if the level isn't high enough, or we don't have a Logger.
        if (logger == null || level < logLevel) {
            return;
        }

        if (flushInterval != 0) {
            checkFlushInterval();
        }

        // Include memory if logMemory is true
        String memory = logMemory ? decodeString("") + Runtime.getRuntime().freeMemory() + "" : "";

        logger.println(logLevel,(System.currentTimeMillis()+memory+" "+levelPrefixes[logLevel]+message));
    }

    /**
    * Flushes the log.
    */
    public static void flush() {
        logger.flush();
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class primaryLoggerClass;
    static Class fallbackLoggerClass;

    private static String decodeString(String s) {
        char [] cs = s.toCharArray(); int n = cs.length;
        for (int i = 0; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 80;
                break;
            case 1:
                key = 12;
                break;
            case 2:
                key = 76;
                break;
            case 3:
                key = 90;
                break;
            default:
                key = 40;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }

    public static boolean verbose;

}
