/*
 * Holds user-facing message texts as public static String fields, each filled during class
 * initialization by passing a literal through decrypt, which XORs every character with a key
 * chosen by its position. Static field initializers and static blocks run in source order, so
 * every field has its value before the static block at the end runs. That block asks Manager for a
 * Translate implementation. When it gets one, it walks the declared fields of the class held in
 * messageClass by reflection and replaces each String value with what textOf returns for the
 * field's name and current text. Callers read the fields directly and fill placeholders through
 * the translate overloads, which hand the pattern and arguments to java.text.MessageFormat.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.Translate;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/*
 * A translation point for messages to the outside world. When a Translate implementation is
 * available, the text of every String field declared here is replaced by the text it returns
 * for that field's name. If any input is translated then the variables should conform to
 * the requirements of java.text.MessageFormat.
 */

class Messages
{
    /**
     * The class whose declared fields the translation pass rewrites, and the first argument given
     * to Manager.get. Only the static block at the end assigns it in this code, so when that block
     * starts the field is still null and the class is loaded there by name.
     */
    static Class messageClass;

    /**
     * Each initializer like this one calls decrypt once while the class is being initialized, in
     * source order. The stored text is the XOR result, and the translation pass at the end may
     * replace it.
     */
    public static String ROOT_VERSION = decrypt("");
    /**
     * Unlike its neighbours, this value is a plain literal that never passes through decrypt. It
     * is still a String field, so the translation pass treats it exactly like the others.
     */
    public static String SB_VERSION = "";
    /**
     * Built once from ROOT_VERSION, a single space and SB_VERSION. Both are declared above, so
     * their initializers have already run. If ROOT_VERSION held 2.0 and SB_VERSION held b7, this
     * field would hold 2.0 b7. Translating either part later does not rebuild this value; this
     * field is sent to textOf under its own name and replaced separately.
     */
    public static String CONFIG_VERSION = new StringBuffer().append(Messages.ROOT_VERSION).append(" ").append(Messages.SB_VERSION)
            .toString();
    /**
     * These fields are public, static and non-final, which is what lets Field.set in the
     * translation pass overwrite them. Making one of them final would make that set call throw
     * IllegalAccessException, which the catch at the end turns into a failed class initialization.
     */
    public static String EXCEPTION_REJECTING_CALL = decrypt("");
    public static String OBJECT_EXPORT_BANNED = decrypt("");
    public static String OBJECT_EXPORT_CHECKER_ALREADY_INSTALLED = decrypt("");
    public static String NO_SPI_SOCKET_MANAGER = decrypt("");
    public static String NO_SPI_DES = decrypt("");
    public static String NO_SPI_LICENSE = decrypt("");
    public static String NO_SPI_THREAD_MANAGER = decrypt("");
    public static String NO_LICENSE = decrypt("");
    public static String BAD_LICENSE = decrypt("");
    public static String EXPIRED_LICENSE = decrypt("");
    /**
     * Used as the prefix of the RuntimeException thrown when the translation pass fails.
     * getDeclaredFields returns fields in no fixed order, so at that moment this text may or may
     * not have been replaced already.
     */
    public static String INTERNAL_ERROR_TRANSLATING = decrypt("");
    public static String RPC_LISTENER_STARTED = decrypt("");
    public static String REM_OR_TS = decrypt("");
    public static String LOGGER_THREAD_DESC = decrypt("");
    public static String NATIVE_INIT_THREAD_DESC = decrypt("");
    public static String PONG_THREAD_DESC = decrypt("");
    public static String CID_RH_THREAD_DESC = decrypt("");
    public static String RH_THREAD_DESC = decrypt("");
    // Messages keyed by their numeric message code
    public static String _5L = decrypt("");
    /**
     * When the translation pass visits this class, a field's name is passed to textOf exactly as
     * written. Renaming a field therefore changes the key the translator is asked about, even
     * though the Java code that reads the field still compiles.
     */
    public static String _12L = decrypt("");
    public static String _14L = decrypt("");
    public static String _32L = decrypt("");
    public static String _33L = decrypt("");
    public static String _58L = decrypt("");
    public static String _59L = decrypt("");
    public static String _64L = decrypt("");
    public static String _65L = decrypt("");
    public static String _67L = decrypt("");
    public static String _68L = decrypt("");
    public static String _69L = decrypt("");
    public static String _70L = decrypt("");
    public static String _71L = decrypt("");
    public static String _86L = decrypt("");
    public static String _89L = decrypt("");
    public static String _100L = decrypt("");
    public static String _101L = decrypt("");
    public static String _102L = decrypt("");
    public static String _103L = decrypt("");
    public static String _109L = decrypt("");
    public static String _111L = decrypt("");
    public static String _230L = decrypt("");
    public static String _231L = decrypt("");
    public static String _232L = decrypt("");
    public static String _233L = decrypt("");
    public static String _234L = decrypt("");
    public static String _240L = decrypt("");
    public static String _995L = decrypt("");
    public static String _996L = decrypt("");
    public static String _997L = decrypt("");
    public static String _998L = decrypt("");
    public static String _1001L = decrypt("");
    public static String _1056L = decrypt("");
    public static String _1057L = decrypt("");
    public static String _1058L = decrypt("");
    public static String _1059L = decrypt("");
    public static String _1060L = decrypt("");
    public static String _1061L = decrypt("");
    public static String _1062L = decrypt("");
    public static String _1064L = decrypt("");
    public static String _1067L = decrypt("");
    public static String _1069L = decrypt("");
    public static String _1070L = decrypt("");
    public static String _1114L = decrypt("");
    public static String _1115L = decrypt("");
    public static String _1150L = decrypt("");
    public static String _1151L = decrypt("");
    public static String _1152L = decrypt("");
    public static String _1153L = decrypt("");
    public static String _1154L = decrypt("");
    public static String _2202L = decrypt("");
    public static String _2250L = decrypt("");
    public static String _2401L = decrypt("");
    public static String _2402L = decrypt("");
    public static String _2404L = decrypt("");
    /**
     * The declarations do not follow numeric order here, and nothing depends on it. Each
     * initializer stands alone, and the translation pass finds fields by name, not by position.
     */
    public static String _1200L = decrypt("");
    public static String _1201L = decrypt("");
    public static String _1203L = decrypt("");
    public static String _1204L = decrypt("");
    public static String _1205L = decrypt("");
    public static String _1206L = decrypt("");
    public static String _1209L = decrypt("");
    public static String _1210L = decrypt("");
    public static String _1211L = decrypt("");
    public static String _1212L = decrypt("");
    public static String _1213L = decrypt("");
    public static String _1214L = decrypt("");
    public static String _1216L = decrypt("");
    public static String _1217L = decrypt("");
    public static String _1218L = decrypt("");
    public static String _1219L = decrypt("");
    public static String _1220L = decrypt("");
    public static String _1221L = decrypt("");
    public static String _1222L = decrypt("");
    public static String _1223L = decrypt("");
    public static String _1225L = decrypt("");
    public static String _1226L = decrypt("");
    public static String _1228L = decrypt("");
    public static String _1229L = decrypt("");
    public static String _1230L = decrypt("");
    public static String _1231L = decrypt("");
    public static String _1232L = decrypt("");
    public static String _1233L = decrypt("");
    public static String _1234L = decrypt("");
    public static String _1235L = decrypt("");
    public static String _1236L = decrypt("");
    public static String _1237L = decrypt("");
    public static String _1238L = decrypt("");
    public static String _1239L = decrypt("");
    public static String _1240L = decrypt("");
    public static String _1241L = decrypt("");
    public static String _1242L = decrypt("");
    public static String _1243L = decrypt("");
    public static String _1244L = decrypt("");
    public static String _1245L = decrypt("");
    public static String _1300L = decrypt("");
    public static String _1301L = decrypt("");
    public static String _1302L = decrypt("");
    public static String _1303L = decrypt("");



    public static String _1304L = decrypt("");
    public static String _1305L = decrypt("");
    public static String _1306L = decrypt("");
    public static String _1307L = decrypt("");
    public static String _1308L = decrypt("");
    public static String _1309L = decrypt("");
    public static String _1310L = decrypt("");
    public static String _1311L = decrypt("");
    public static String _1312L = decrypt("");
    public static String _1313L = decrypt("");
    public static String _1314L = decrypt("");
    public static String _1315L = decrypt("");
    public static String _1316L = decrypt("");
    public static String _1317L = decrypt("");
    public static String _1318L = decrypt("");
    public static String _1319L = decrypt("");
    public static String _1320L = decrypt("");
    public static String _1321L = decrypt("");
    public static String _1322L = decrypt("");
    public static String _1323L = decrypt("");
    public static String _1324L = decrypt("");
    public static String _1325L = decrypt("");
    public static String _1326L = decrypt("");
    public static String _1327L = decrypt("");
    public static String _1328L = decrypt("");
    public static String _1329L = decrypt("");
    public static String _1330L = decrypt("");
    public static String _1331L = decrypt("");
    public static String _1332L = decrypt("");
    public static String _1333L = decrypt("");
    public static String _1334L = decrypt("");
    public static String _1335L = decrypt("");
    public static String _1336L = decrypt("");
    public static String _1337L = decrypt("");
    public static String _1338L = decrypt("");
    public static String _1340L = decrypt("");
    public static String _1341L = decrypt("");
    public static String _1342L = decrypt("");
    public static String _1343L = decrypt("");
    public static String _1344L = decrypt("");
    public static String _1345L = decrypt("");
    public static String _1346L = decrypt("");
    public static String _1347L = decrypt("");
    public static String _1348L = decrypt("");
    public static String _1349L = decrypt("");
    public static String _1350L = decrypt("");
    public static String _1351L = decrypt("");
    public static String _1352L = decrypt("");
    public static String _1353L = decrypt("");
    public static String _1354L = decrypt("");
    public static String _1355L = decrypt("");
    public static String _1356L = decrypt("");
    public static String _1357L = decrypt("");
    public static String _1358L = decrypt("");
    public static String _1359L = decrypt("");
    public static String _1360L = decrypt("");
    public static String _1361L = decrypt("");
    public static String _1362L = decrypt("");
    public static String _1363L = decrypt("");
    public static String _1364L = decrypt("");
    public static String _1365L = decrypt("");
    public static String _1366L = decrypt("");
    public static String _1367L = decrypt("");
    public static String _1368L = decrypt("");
    public static String _1369L = decrypt("");
    public static String _1370L = decrypt("");
    public static String _1371L = decrypt("");
    public static String _1372L = decrypt("");
    public static String _1373L = decrypt("");
    public static String _1374L = decrypt("");
    public static String _1375L = decrypt("");
    public static String _1376L = decrypt("");
    public static String _1377L = decrypt("");
    public static String _1378L = decrypt("");
    public static String _1379L = decrypt("");
    public static String _1380L = decrypt("");
    public static String _1381L = decrypt("");
    public static String _1382L = decrypt("");
    public static String _1383L = decrypt("");
    public static String _1384L = decrypt("");
    public static String _1385L = decrypt("");
    public static String _1386L = decrypt("");
    public static String _1387L = decrypt("");
    public static String _1388L = decrypt("");
    public static String _1389L = decrypt("");
    public static String _1390L = decrypt("");
    public static String _1391L = decrypt("");
    public static String _1392L = decrypt("");
    public static String _1393L = decrypt("");
    public static String _1394L = decrypt("");
    public static String _1395L = decrypt("");
    public static String _1459L = decrypt("");
    public static String _1460L = decrypt("");
    public static String _1700L = decrypt("");
    public static String _1701L = decrypt("");
    public static String _1702L = decrypt("");
    public static String _1703L = decrypt("");
    public static String _1704L = decrypt("");
    public static String _1705L = decrypt("");
    public static String _1706L = decrypt("");
    public static String _1707L = decrypt("");
    public static String _1708L = decrypt("");
    public static String _1709L = decrypt("");
    public static String _1710L = decrypt("");
    public static String _1711L = decrypt("");
    public static String _1712L = decrypt("");
    public static String _1713L = decrypt("");
    public static String _1714L = decrypt("");
    public static String _1715L = decrypt("");
    public static String _1716L = decrypt("");
    
    public static String _1717L = decrypt("");
    public static String _1718L = decrypt("");
    public static String _1719L = decrypt("");
    public static String _1720L = decrypt("");
    public static String _1721L = decrypt("");
    public static String _1722L = decrypt("");
    public static String _1723L = decrypt("");
    public static String _1724L = decrypt("");
    public static String _1725L = decrypt("");
    public static String _1726L = decrypt("");
    public static String _1727L = decrypt("");
    public static String _1728L = decrypt("");
    public static String _1730L = decrypt("");
    public static String _1732L = decrypt("");
    public static String _1733L = decrypt("");
    public static String _1734L = decrypt("");
    public static String _1735L = decrypt("");
    public static String _1736L = decrypt("");
    public static String _1737L = decrypt("");
    public static String _1739L = decrypt("");
    public static String _1740L = decrypt("");
    public static String _1741L = decrypt("");
    public static String _1742L = decrypt("");
    public static String _1743L = decrypt("");
    public static String _1744L = decrypt("");
    public static String _1745L = decrypt("");
    public static String _1746L = decrypt("");
    public static String _1747L = decrypt("");
    public static String _1748L = decrypt("");
    public static String _1749L = decrypt("");
    public static String _1750L = decrypt("");
    public static String _1751L = decrypt("");
    public static String _1752L = decrypt("");
    public static String _1753L = decrypt("");
    public static String _1754L = decrypt("");
    public static String _1755L = decrypt("");
    public static String _1756L = decrypt("");
    public static String _1757L = decrypt("");
    public static String _1758L = decrypt("");
    public static String _1759L = decrypt("");
    public static String _1760L = decrypt("");
    public static String _1761L = decrypt("");
    public static String _1762L = decrypt("");
    public static String _1763L = decrypt("");
    public static String _1764L = decrypt("");
    public static String _1765L = decrypt("");
    public static String _1766L = decrypt("");
    public static String _1767L = decrypt("");
    public static String _1768L = decrypt("");
    public static String _1769L = decrypt("");
    public static String _1770L = decrypt("");
    public static String _1771L = decrypt("");
    public static String _1772L = decrypt("");
    public static String _1773L = decrypt("");
    public static String _1774L = decrypt("");
    public static String _1775L = decrypt("");
    public static String _1777L = decrypt("");
    public static String _1778L = decrypt("");
    public static String _1779L = decrypt("");
    public static String _1780L = decrypt("");
    public static String _1781L = decrypt("");
    public static String _1782L = decrypt("");
    public static String _1783L = decrypt("");
    public static String _1784L = decrypt("");
    public static String _1785L = decrypt("");
    public static String _1786L = decrypt("");
    public static String _1787L = decrypt("");
    public static String _1788L = decrypt("");
    public static String _1789L = decrypt("");
    public static String _1790L = decrypt("");
    public static String _1791L = decrypt("");
    public static String _1792L = decrypt("");
    public static String _1793L = decrypt("");
    public static String _1794L = decrypt("");
    public static String _1795L = decrypt("");
    public static String _1796L = decrypt("");
    public static String _1797L = decrypt("");
    public static String _1798L = decrypt("");
    public static String _1799L = decrypt("");
    public static String _1800L = decrypt("");
    public static String _1801L = decrypt("");
    public static String _1802L = decrypt("");
    public static String _1803L = decrypt("");
    public static String _1804L = decrypt("");
    public static String _1805L = decrypt("");
    public static String _1806L = decrypt("");
    public static String _1807L = decrypt("");
    public static String _1808L = decrypt("");
    public static String _1809L = decrypt("");
    public static String _1810L = decrypt("");
    public static String _1811L = decrypt("");
    public static String _1812L = decrypt("");
    public static String _1813L = decrypt("");
    public static String _1814L = decrypt("");
    public static String _1815L = decrypt("");
    public static String _1816L = decrypt("");
    public static String _1817L = decrypt("");
    public static String _1818L = decrypt("");
    public static String _1819L = decrypt("");
    public static String _1820L = decrypt("");
    public static String _1821L = decrypt("");
    public static String _1822L = decrypt("");
    public static String _1823L = decrypt("");
    public static String _1824L = decrypt("");
    public static String _1825L = decrypt("");
    public static String _1826L = decrypt("");
    public static String _1827L = decrypt("");
    public static String _1828L = decrypt("");
    public static String _1829L = decrypt("");
    public static String _1830L = decrypt("");
    public static String _1831L = decrypt("");
    public static String _1832L = decrypt("");
    public static String _1898L = decrypt("");
    public static String _1899L = decrypt("");
    public static String _1900L = decrypt("");
    public static String _1901L = decrypt("");
    public static String _1902L = decrypt("");
    public static String _1903L = decrypt("");
    public static String _1904L = decrypt("");
    public static String _1905L = decrypt("");
    public static String _1906L = decrypt("");
    public static String _1907L = decrypt("");
    public static String _1908L = decrypt("");
    public static String _1909L = decrypt("");
    public static String _1910L = decrypt("");
    public static String _1911L = decrypt("");
    public static String _1912L = decrypt("");
    public static String _1913L = decrypt("");
    public static String _6118L = decrypt("");
    /**
     * The digits, the X and the trailing L are all part of the identifier, not a numeric literal.
     * The whole identifier, letter case included, is the name the translation pass hands to
     * textOf.
     */
    public static String _0X8000FFFFL = decrypt("");
    public static String _0X80004001L = decrypt("");
    public static String _0X8007000EL = decrypt("");
    public static String _0X80070057L = decrypt("");
    public static String _0X80004002L = decrypt("");
    public static String _0X80004003L = decrypt("");
    public static String _0X80070006L = decrypt("");
    public static String _0X80004004L = decrypt("");
    public static String _0X80004005L = decrypt("");
    public static String _0X80070005L = decrypt("");
    public static String _0X80000001L = decrypt("");
    public static String _0X80000002L = decrypt("");
    public static String _0X80000003L = decrypt("");
    public static String _0X80000004L = decrypt("");
    public static String _0X80000005L = decrypt("");
    public static String _0X80000006L = decrypt("");
    /**
     * This field is declared without an initializer and assigned in the static block below. Static
     * blocks and field initializers run together in source order, so the effect is the same as an
     * inline initializer. The value is in place before the translation block at the end runs.
     */
    public static String _0X80000007L; 
    
    static {
        // An exception thrown inside a static block such as this one ends class initialization
        // with ExceptionInInitializerError. Every later attempt to use the class then fails with
        // NoClassDefFoundError.
        _0X80000007L = decrypt("");
    }      
    
    public static String _0X80000008L; 
    
    static {
        _0X80000008L = decrypt("");
    }      
    
    public static String _0X80000009L; 
    
    static {
        _0X80000009L = decrypt("");
    }      
    
    public static String _0X8000000AL; 
    
    static {
        _0X8000000AL = decrypt("");
    }      

    public static String _0X80004006L;
    
    static {
        _0X80004006L = decrypt("");
    }
        
    public static String _0X80004007L;
    
    static {
        _0X80004007L = decrypt("");
    }
        
    public static String _0X80004008L;
    
    static {
        _0X80004008L = decrypt("");
    }
        
    public static String _0X80004009L;
    
    static {
        _0X80004009L = decrypt("");
    }
        
    public static String _0X8000400AL;
    
    static {
        _0X8000400AL = decrypt("");
    }
        
    public static String _0X8000400BL;
    
    static {
        _0X8000400BL = decrypt("");
    }
        
    public static String _0X8000400CL;
    
    static {
        _0X8000400CL = decrypt("");
    }
        
    public static String _0X8000400DL;
    
    static {
        _0X8000400DL = decrypt("");
    }
        
    public static String _0X8000400EL;
    
    static {
        _0X8000400EL = decrypt("");
    }
        
    public static String _0X8000400FL;
    
    static {
        _0X8000400FL = decrypt("");
    }
        
    public static String _0X80004010L;
    
    static {
        _0X80004010L = decrypt("");
    }
        
    public static String _0X80004011L;
    
    static {
        _0X80004011L = decrypt("");
    }
        
    public static String _0X80004012L;
    
    static {
        _0X80004012L = decrypt("");
    }
        
    public static String _0X80004013L;
    
    static {
        _0X80004013L = decrypt("");
    }
        
    public static String _0X80004014L;
    
    static {
        _0X80004014L = decrypt("");
    }
        
    public static String _0X80004015L;
    
    static {
        _0X80004015L = decrypt("");
    }
        
    public static String _0X80004016L;
    
    static {
        _0X80004016L = decrypt("");
    }
        
    public static String _0X80004017L;
    
    static {
        _0X80004017L = decrypt("");
    }
        
    public static String _0X80004018L;
    
    static {
        _0X80004018L = decrypt("");
    }
        
    public static String _0X80004019L;
    
    static {
        _0X80004019L = decrypt("");
    }
        
    public static String _0X8000401AL;
    
    static {
        _0X8000401AL = decrypt("");
    }
        
    public static String _0X8000401BL;
    
    static {
        _0X8000401BL = decrypt("");
    }
        
    public static String _0X8000401CL;
    
    static {
        _0X8000401CL = decrypt("");
    }
        
    public static String _0X8000401DL;
    
    static {
        _0X8000401DL = decrypt("");
    }
        
    public static String _0X8000401EL;
    
    static {
        _0X8000401EL = decrypt("");
    }
        
    public static String _0X8000401FL;
    
    static {
        _0X8000401FL = decrypt("");
    }
        
    public static String _0X80004020L;
    
    static {
        _0X80004020L = decrypt("");
    }
        
    public static String _0X80004021L;
    
    static {
        _0X80004021L = decrypt("");
    }
     
    public static String _0X80040000L;
    
    static {
        _0X80040000L = decrypt("");
    }
        
    public static String _0X80040001L;
    
    static {
        _0X80040001L = decrypt("");
    }
        
    public static String _0X80040002L;
    
    static {
        _0X80040002L = decrypt("");
    }
        
    public static String _0X80040003L;
    
    static {
        _0X80040003L = decrypt("");
    }
        
    public static String _0X80040004L;
    
    static {
        _0X80040004L = decrypt("");
    }
        
    public static String _0X80040005L;
    
    static {
        _0X80040005L = decrypt("");
    }
            
    public static String _0X80040006L;
    
    static {
        _0X80040006L = decrypt("");
    }
        
    public static String _0X80040007L;
    
    static {
        _0X80040007L = decrypt("");
    }
        
    public static String _0X80040008L;
    
    static {
        _0X80040008L = decrypt("");
    }
        
    public static String _0X80040009L;
    
    static {
        _0X80040009L = decrypt("");
    }
        
    public static String _0X8004000AL;
    
    static {
        _0X8004000AL = decrypt("");
    }
        
    public static String _0X8004000BL;
    
    static {
        _0X8004000BL = decrypt("");
    }
        
    public static String _0X8004000CL;
    
    static {
        _0X8004000CL = decrypt("");
    }
        
    public static String _0X8004000DL;
    
    static {
        _0X8004000DL = decrypt("");
    }
        
    public static String _0X8004000EL;
    
    static {
        _0X8004000EL = decrypt("");
    }
        
    public static String _0X8004000FL;
    
    static {
        _0X8004000FL = decrypt("");
    }
            
    public static String _0X80040010L;
    
    static {
        _0X80040010L = decrypt("");
    }
                
    public static String _0X80040011L;
    
    static {
        _0X80040011L = decrypt("");
    }
                
    public static String _0X80040012L;
    
    static {
        _0X80040012L = decrypt("");
    }
        
    public static String _0X80040064L;
    
    static {
        _0X80040064L = decrypt("");
    }
        
    public static String _0X80040065L;
    
    static {
        _0X80040065L = decrypt("");
    }
        
    public static String _0X80040066L;
    
    static {
        _0X80040066L = decrypt("");
    }
        
    public static String _0X80040067L;
    
    static {
        _0X80040067L = decrypt("");
    }
        
    public static String _0X80040068L;
    
    static {
        _0X80040068L = decrypt("");
    }
        
    public static String _0X80040069L;
    
    static {
        _0X80040069L = decrypt("");
    }
        
    public static String _0X8004006AL;
    
    static {
        _0X8004006AL = decrypt("");
    }
        
    public static String _0X8004006BL;
    
    static {
        _0X8004006BL = decrypt("");
    }
        
    public static String _0X8004006CL;
    
    static {
        _0X8004006CL = decrypt("");
    }
        
    public static String _0X8004006DL;
    
    static {
        _0X8004006DL = decrypt("");
    }
   
    public static String _0X80040110L;
    
    static {
        _0X80040110L = decrypt("");
    }
        
    public static String _0X80040111L;
    
    static {
        _0X80040111L = decrypt("");
    }
            
    public static String _0X80040140L;
    
    static {
        _0X80040140L = decrypt("");
    }
       
    public static String _0X80040150L;
    
    static {
        _0X80040150L = decrypt("");
    }
        
    public static String _0X80040151L;
    
    static {
        _0X80040151L = decrypt("");
    }
        
    public static String _0X80040152L;
    
    static {
        _0X80040152L = decrypt("");
    }
            
    public static String _0X80040153L;
    
    static {
        _0X80040153L = decrypt("");
    }
        
    public static String _0X80040154L;
    
    static {
        _0X80040154L = decrypt("");
    }
        
    public static String _0X80040155L;
    
    static {
        _0X80040155L = decrypt("");
    }
            
    public static String _0X80040170L;
    
    static {
        _0X80040170L = decrypt("");
    }
        
    public static String _0X80040180L;
    
    static {
        _0X80040180L = decrypt("");
    }
        
    public static String _0X80040181L;
    
    static {
        _0X80040181L = decrypt("");
    }
        
    public static String _0X800401A0L;
    
    static {
        _0X800401A0L = decrypt("");
    }
        
    public static String _0X800401A1L;
    
    static {
        _0X800401A1L = decrypt("");
    }
     
    public static String _0X800401C0L;
    
    static {
        _0X800401C0L = decrypt("");
    }
        
    public static String _0X800401C1L;
    
    static {
        _0X800401C1L = decrypt("");
    }
        
    public static String _0X800401C2L;
    
    static {
        _0X800401C2L = decrypt("");
    }
        
    public static String _0X800401C3L;
    
    static {
        _0X800401C3L = decrypt("");
    }
            
    public static String _0X800401C4L;
    
    static {
        _0X800401C4L = decrypt("");
    }
            
    public static String _0X800401C5L;
    
    static {
        _0X800401C5L = decrypt("");
    }
        
    public static String _0X800401D0L;
    
    static {
        _0X800401D0L = decrypt("");
    }
        
    public static String _0X800401D1L;
    
    static {
        _0X800401D1L = decrypt("");
    }
        
    public static String _0X800401D2L;
    
    static {
        _0X800401D2L = decrypt("");
    }
        
    public static String _0X800401D3L;
    
    static {
        _0X800401D3L = decrypt("");
    }
        
    public static String _0X800401D4L;
    
    static {
        _0X800401D4L = decrypt("");
    }

    public static String _0X800401E0L;
    
    static {
        _0X800401E0L = decrypt("");
    }
        
    public static String _0X800401E1L;
    
    static {
        _0X800401E1L = decrypt("");
    }
        
    public static String _0X800401E2L;
    
    static {
        _0X800401E2L = decrypt("");
    }
        
    public static String _0X800401E3L;
    
    static {
        _0X800401E3L = decrypt("");
    }
        
    public static String _0X800401E4L;
    
    static {
        _0X800401E4L = decrypt("");
    }
            
    public static String _0X800401E5L;
    
    static {
        _0X800401E5L = decrypt("");
    }
            
    public static String _0X800401E6L;
    
    static {
        _0X800401E6L = decrypt("");
    }
            
    public static String _0X800401E7L;
    
    static {
        _0X800401E7L = decrypt("");
    }
            
    public static String _0X800401E8L;
    
    static {
        _0X800401E8L = decrypt("");
    }
            
    public static String _0X800401E9L;
    
    static {
        _0X800401E9L = decrypt("");
    }
            
    public static String _0X800401EAL;
    
    static {
        _0X800401EAL = decrypt("");
    }
            
    public static String _0X800401EBL;
    
    static {
        _0X800401EBL = decrypt("");
    }
            
    public static String _0X800401ECL;
    
    static {
        _0X800401ECL = decrypt("");
    }
            
    public static String _0X800401EDL;
    
    static {
        _0X800401EDL = decrypt("");
    }
            
    public static String _0X800401EEL;
    
    static {
        _0X800401EEL = decrypt("");
    }
            
    public static String _0X800401EFL;
    
    static {
        _0X800401EFL = decrypt("");
    }
            
    public static String _0X800401F0L;
    
    static {
        _0X800401F0L = decrypt("");
    }
            
    public static String _0X800401F1L;
    
    static {
        _0X800401F1L = decrypt("");
    }
            
    public static String _0X800401F2L;
    
    static {
        _0X800401F2L = decrypt("");
    }
            
    public static String _0X800401F3L;
    
    static {
        _0X800401F3L = decrypt("");
    }
            
    public static String _0X800401F4L;
    
    static {
        _0X800401F4L = decrypt("");
    }
            
    public static String _0X800401F5L;
    
    static {
        _0X800401F5L = decrypt("");
    }
            
    public static String _0X800401F6L;
    
    static {
        _0X800401F6L = decrypt("");
    }
            
    public static String _0X800401F7L;
    
    static {
        _0X800401F7L = decrypt("");
    }
            
    public static String _0X800401F8L;
    
    static {
        _0X800401F8L = decrypt("");
    }
            
    public static String _0X800401F9L;
    
    static {
        _0X800401F9L = decrypt("");
    }
            
    public static String _0X800401FAL;
    
    static {
        _0X800401FAL = decrypt("");
    }
            
    public static String _0X800401FBL;
    
    static {
        _0X800401FBL = decrypt("");
    }
            
    public static String _0X800401FCL;
    
    static {
        _0X800401FCL = decrypt("");
    }
            
    public static String _0X800401FDL;
    
    static {
        _0X800401FDL = decrypt("");
    }
            
    public static String _0X800401FEL;
    
    static {
        _0X800401FEL = decrypt("");
    }
            
    public static String _0X800401FFL;
    
    static {
        _0X800401FFL = decrypt("");
    }
    
    public static String _0X00040000L; 
    
    static {
        _0X00040000L = decrypt("");
    }
    
    public static String _0X00040001L; 
    
    static {
        _0X00040001L = decrypt("");
    }
    
    public static String _0X00040002L; 
    
    static {
        _0X00040002L = decrypt("");
    }
    
    public static String _0X00040100L; 
    
    static {
        _0X00040100L = decrypt("");
    }
    
    public static String _0X00040101L; 
    
    static {
        _0X00040101L = decrypt("");
    }
    
    public static String _0X00040102L; 
    
    static {
        _0X00040102L = decrypt("");
    }
        
    public static String _0X00040130L; 
    
    static {
        _0X00040130L = decrypt("");
    }
        
    public static String _0X00040140L;
    
    static {
        _0X00040140L = decrypt("");
    }
        
    public static String _0X00040170L;
    
    static {
        _0X00040170L = decrypt("");
    }
        
    public static String _0X00040171L;
    
    static {
        _0X00040171L = decrypt("");
    }
        
    public static String _0X00040172L;
    
    static {
        _0X00040172L = decrypt("");
    }
        
    public static String _0X00040180L;
    
    static {
        _0X00040180L = decrypt("");
    }
    
    public static String _0X00040181L;
    
    static {
        _0X00040181L = decrypt("");
    }
       
    public static String _0X00040182L;
    
    static {
        _0X00040182L = decrypt("");
    }
    
    public static String _0X000401A0L;
    
    static {
        _0X000401A0L = decrypt("");
    }   
    
    public static String _0X000401C0L;
    
    static {
        _0X000401C0L = decrypt("");
    }
    
    public static String _0X000401E2L;
    
    static {
        _0X000401E2L = decrypt("");
    }
    
    public static String _0X000401E4L;
    
    static {
        _0X000401E4L = decrypt("");
    }
    
    public static String _0X000401E5L;
    
    static {
        _0X000401E5L = decrypt("");
    }
    
    public static String _0X000401E6L;
    
    static {
        _0X000401E6L = decrypt("");
    }
    
    public static String _0X000401E7L;
    
    static {
        _0X000401E7L = decrypt("");
    }
    
    public static String _0X80080001L;
    
    static {
        _0X80080001L = decrypt("");
    }
            
    public static String _0X80080002L;
    
    static {
        _0X80080002L = decrypt("");
    }
            
    public static String _0X80080003L;
    
    static {
        _0X80080003L = decrypt("");
    }
            
    public static String _0X80080004L;
    
    static {
        _0X80080004L = decrypt("");
    }
            
    public static String _0X80080005L;
    
    static {
        _0X80080005L = decrypt("");
    }
            
    public static String _0X80080006L;
    
    static {
        _0X80080006L = decrypt("");
    }
            
    public static String _0X80080007L;
    
    static {
        _0X80080007L = decrypt("");
    }
            
    public static String _0X80080008L;
    
    static {
        _0X80080008L = decrypt("");
    }
            
    public static String _0X80080009L;
    
    static {
        _0X80080009L = decrypt("");
    }
            
    public static String _0X80080010L;
    
    static {
        _0X80080010L = decrypt("");
    }
    
    public static String _0X80080011L;
    
    static {
        _0X80080011L = decrypt("");
    }
    
    public static String _0X00080012L;
    
    static {
        _0X00080012L = decrypt("");
    }
            
    public static String _0X80020001L;
    
    static {
        _0X80020001L = decrypt("");
    }
            
    public static String _0X80020003L;
    
    static {
        _0X80020003L = decrypt("");
    }
            
    public static String _0X80020004L;
    
    static {
        _0X80020004L = decrypt("");
    }
            
    public static String _0X80020005L;
    
    static {
        _0X80020005L = decrypt("");
    }
            
    public static String _0X80020006L;
    
    static {
        _0X80020006L = decrypt("");
    }
            
    public static String _0X80020007L;
    
    static {
        _0X80020007L = decrypt("");
    }
            
    public static String _0X80020008L;
    
    static {
        _0X80020008L = decrypt("");
    }
            
    public static String _0X80020009L;
    
    static {
        _0X80020009L = decrypt("");
    }
            
    public static String _0X8002000AL;
    
    static {
        _0X8002000AL = decrypt("");
    }
            
    public static String _0X8002000BL;
    
    static {
        _0X8002000BL = decrypt("");
    }

    /**
     * From here the initializers are back on the declaration line. The result is the same as the
     * field-plus-block form above, because both kinds run in the same source-order sequence.
     */
    public static String _0X8002000CL = decrypt("");
    public static String _0X8002000DL = decrypt("");
    public static String _0X8002000EL = decrypt("");
    public static String _0X8002000FL = decrypt("");
    public static String _0X80020010L = decrypt("");
    public static String _0X80020011L = decrypt("");
    public static String _0X80028016L = decrypt("");
    public static String _0X80028018L = decrypt("");
    public static String _0X80028019L = decrypt("");
    public static String _0X8002801CL = decrypt("");
    public static String _0X8002801DL = decrypt("");
    public static String _0X80028027L = decrypt("");
    public static String _0X80028028L = decrypt("");
    public static String _0X80028029L = decrypt("");
    public static String _0X8002802AL = decrypt("");
    public static String _0X8002802BL = decrypt("");
    public static String _0X8002802CL = decrypt("");
    public static String _0X8002802DL = decrypt("");
    public static String _0X8002802EL = decrypt("");
    public static String _0X8002802FL = decrypt("");
    public static String _0X800288BDL = decrypt("");
    public static String _0X800288C5L = decrypt("");
    public static String _0X800288C6L = decrypt("");
    public static String _0X800288CFL = decrypt("");
    public static String _0X80028CA0L = decrypt("");
    public static String _0X80028CA1L = decrypt("");
    public static String _0X80028CA2L = decrypt("");
    public static String _0X80028CA3L = decrypt("");
    public static String _0X80029C4AL = decrypt("");
    public static String _0X80029C83L = decrypt("");
    public static String _0X80029C84L = decrypt("");
    public static String _0X80010001L = decrypt("");
    public static String _0X80010002L = decrypt("");
    public static String _0X80010003L = decrypt("");
    public static String _0X80010004L = decrypt("");
    public static String _0X80010005L = decrypt("");
    public static String _0X80010006L = decrypt("");
    public static String _0X80010007L = decrypt("");
    public static String _0X80010008L = decrypt("");
    public static String _0X80010009L = decrypt("");
    public static String _0X8001000AL = decrypt("");
    public static String _0X8001000BL = decrypt("");
    public static String _0X8001000CL = decrypt("");
    public static String _0X8001000DL = decrypt("");
    public static String _0X8001000EL = decrypt("");
    public static String _0X8001000FL = decrypt("");
    public static String _0X80010010L = decrypt("");
    public static String _0X80010011L = decrypt("");
    public static String _0X80010012L = decrypt("");
    public static String _0X80010100L = decrypt("");
    public static String _0X80010101L = decrypt("");
    public static String _0X80010102L = decrypt("");
    public static String _0X80010103L = decrypt("");
    public static String _0X80010104L = decrypt("");
    public static String _0X80010105L = decrypt("");
    public static String _0X80010106L = decrypt("");
    public static String _0X80010107L = decrypt("");
    public static String _0X80010108L = decrypt("");
    public static String _0X80010109L = decrypt("");
    public static String _0X8001010AL = decrypt("");
    public static String _0X8001010BL = decrypt("");
    public static String _0X8001010CL = decrypt("");
    public static String _0X8001010DL = decrypt("");
    public static String _0X8001010EL = decrypt("");
    public static String _0X8001010FL = decrypt("");
    public static String _0X80010110L = decrypt("");
    public static String _0X80010111L = decrypt("");
    public static String _0X80010112L = decrypt("");
    public static String _0X80010113L = decrypt("");
    public static String _0X80010114L = decrypt("");
    public static String _0X80010115L = decrypt("");
    public static String _0X80010116L = decrypt("");
    public static String _0X80010117L = decrypt("");
    public static String _0X80010118L = decrypt("");
    public static String _0X80010119L = decrypt("");
    public static String _0X8001011AL = decrypt("");
    public static String _0X8001011BL = decrypt("");
    public static String _0X8001011CL = decrypt("");
    public static String _0X8001011DL = decrypt("");
    public static String _0X8001FFFFL = decrypt("");
    public static String _0X80090001L = decrypt("");
    public static String _0X80090002L = decrypt("");
    public static String _0X80090003L = decrypt("");
    public static String _0X80090004L = decrypt("");
    public static String _0X80090005L = decrypt("");
    public static String _0X80090006L = decrypt("");
    public static String _0X80090007L = decrypt("");
    public static String _0X80090008L = decrypt("");
    public static String _0X80090009L = decrypt("");
    public static String _0X8009000AL = decrypt("");
    public static String _0X8009000BL = decrypt("");
    public static String _0X8009000CL = decrypt("");
    public static String _0X8009000DL = decrypt("");
    public static String _0X8009000EL = decrypt("");
    public static String _0X8009000FL = decrypt("");
    public static String _0X80090010L = decrypt("");
    public static String _0X80090011L = decrypt("");
    public static String _0X80090012L = decrypt("");
    public static String _0X80090013L = decrypt("");
    public static String _0X80090014L = decrypt("");
    public static String _0X80090015L = decrypt("");
    public static String _0X80090016L = decrypt("");
    public static String _0X80090017L = decrypt("");
    public static String _0X80090018L = decrypt("");
    public static String _0X80090019L = decrypt("");
    public static String _0X8009001AL = decrypt("");
    public static String _0X8009001BL = decrypt("");
    public static String _0X8009001CL = decrypt("");
    public static String _0X8009001DL = decrypt("");
    public static String _0X8009001EL = decrypt("");
    public static String _0X8009001FL = decrypt("");
    public static String _0X80090020L = decrypt("");
    public static String _0X80090021L = decrypt("");
    public static String _0X800B0001L = decrypt("");
    public static String _0X800B0002L = decrypt("");
    public static String _0X800B0003L = decrypt("");
    public static String _0X800B0004L = decrypt("");
    public static String _0X800B0005L = decrypt("");
    public static String _0X800B0006L = decrypt("");
    public static String _0X800B0007L = decrypt("");
    public static String _0X800B0008L = decrypt("");
    public static String _0X800B0009L = decrypt("");
    public static String _0X800B000AL = decrypt("");
    public static String _0X800B000BL = decrypt("");
    public static String _0X800B0100L = decrypt("");
    public static String _0X800B0101L = decrypt("");
    public static String _0X800B0102L = decrypt("");
    public static String _0X800B0103L = decrypt("");
    public static String _0X800B0104L = decrypt("");
    public static String _0X800B0105L = decrypt("");
    public static String _0X800B0106L = decrypt("");
    public static String _0X800B0107L = decrypt("");
    public static String _0X800B0108L = decrypt("");


	/**
	 * The initializer wraps onto the next line but still belongs to this declaration. It runs at
	 * this field's place in source order.
	 */
	public static String ARGUMENT_NOT_REMOTE_OBJECT =
	    decrypt("");

	public static String ARGUMENT_NOT_COM_OBJECT =
	    decrypt("");

	public static String CAN_ONLY_CONVERT_SINGLE_ELEMENT_STR_TO_CHARACTER =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_DATE =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_IDISPATCH_TO_JAVA_BIG_DEC =
	    decrypt("");

	public static String CANNOT_CONVERT_FROM_COM_VT_TO =
	    decrypt("");

	public static String COOKIE_NOT_DEFINED =
	    decrypt("");

	public static String CONNECTION_POINT_CONTAINER_NOT_DEFINED =
	    decrypt("");

	public static String CANNOT_USE_COM_OBJS =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_A_RELEASED_OBJECT =
	    decrypt("");

	public static String ATTEMPT_TO_SET_NATIVE_MODE =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_EXCEPTION =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_VARIANT_ERROR =
	    decrypt("");

	public static String ATTEMPT_TO_CONSTRUCT_ARRAY_FROM_NON_ARRAY =
	    decrypt("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_EXCEPTION =
	    decrypt("");

	public static String CANNOT_HANDLE_GETTING_VARIANT_ERROR =
	    decrypt("");

	public static String ARRAYS_WITH_MORE_THAN_TWO_DIMENSIONS_NOT_SUPPORTED =
	    decrypt("");

	public static String ELEMENT_IN_DATE_ARRAY_IS_NULL =
	    decrypt("");

	public static String COM_VERSION_NOT_INITIALIZED =
	    decrypt("");

	public static String COM_VERSION_NOT_INITIALIZED_IN_RPC =
	    decrypt("");

	public static String CALL_METHOD_ON_NONEXISTANT_IPID =
	    decrypt("");

	public static String CANNOT_HANDLE_MULTI_DIMENTIONAL_ARRAYS =
	    decrypt("");

	public static String CANNOT_READ_VT =
	    decrypt("");

	public static String CUSTOM_OBJ_REF_RECEIVED_WITH_UNKNOWN_CLSID =
	    decrypt("");

	public static String ATTEMPT_TO_QUERY_INTERFACE_ON_A_RELEASED_OBJ =
	    decrypt("");

	/**
	 * The trailing marker is an ordinary line comment meant for string-externalization tooling. It
	 * has no effect when the class runs.
	 */
	public static String _0X800B0109L = decrypt(""); //$NON-NLS-1$
	public static String _0X800B010AL = decrypt(""); //$NON-NLS-1$

	public static String CANNOT_DISPLAY_THIS_OBJECT =
	    decrypt(""); //$NON-NLS-1$

	public static String CONFIG_BANNER =
	    decrypt(""); //$NON-NLS-1$

	public static String DOMAIN_USER_PASSWORD_INCORRECT =
	    decrypt(""); //$NON-NLS-1$

	public static String COM_OBJ_REFERENCE_VIA_IID =
	    decrypt(""); //$NON-NLS-1$

	public static String COM_INTERFACE_NOT_SUPPORTED =
	    decrypt(""); //$NON-NLS-1$

	public static String ATTEMPT_TO_INVOKE_RPC_ON_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_GET_REF_ON_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_SEND_A_REF_TO_A_RELEASED_OBJ =
	    decrypt("");

	public static String ATTEMPT_TO_CONVERT_DISPATCH_TO =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_UNSUPPORTED_IDISPATCH_METHOD =
	    decrypt("");

	public static String CANNOT_FIND_PROXY =
	    decrypt("");

	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED =
	    decrypt("");

	public static String CANNOT_READ_OBJREFS =
	    decrypt("");

	public static String CANNOT_CREATE_INTERNAL_LOG_FILE =
	    decrypt("");

	public static String CANNOT_CREATE_LOG_FILE =
	    decrypt("");

	public static String ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR =
	    decrypt("");

	public static String CANNOT_SEND_WITH =
	    decrypt("");

	public static String ERROR_CLOSING_ALL_CONNECTIONS =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_ALL_OBJS_RELEASED =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_AFTER_RELEASED =
	    decrypt("");

	public static String DO_NOT_KNOW_HOW_TO_MARSHAL =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_NON_EXISTENT =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_TOO_MANY_TIMES =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_BEFORE_VISIBLE =
	    decrypt("");

	public static String ATTEMPT_TO_INVOKE_METHOD_ON_PROPERTY =
	    decrypt("");

	public static String ATTEMPT_TO_RELEASE_ALL_TWICE =
	    decrypt("");

	public static String CANNOT_FIND_PROXY_EXCEPTION =
	    decrypt("");

	public static String CANNOT_FIND_OBJECT_PROXY =
	    decrypt("");

	public static String ERROR_INITIALISING_NATIVE_AUTH_SERVICES =
	    decrypt("");

	public static String CREATE_INSTANCE_FAILED =
	    decrypt("");

	public static String CREATE_INSTANCE_EXCEPTION =
	    decrypt("");

	public static String CONNECTION_LISTENER_REJECTED_CONNECTION =
	    decrypt("");

	public static String ATTEMPT_TO_MARK_CONNECTION_HANDLER =
	    decrypt("");

	public static String ATTEMPT_TO_USE_CONNECTION_HANDLER_NOT_IN_USE =
	    decrypt("");

	public static String ERROR_PERFORMING_SUBSEQUENT_COMPLEX_PING =
	    decrypt("");

	public static String ERROR_PERFORMING_INITIAL_COMPLEX_PING =
	    decrypt("");

	public static String ERROR_PERFORMING_SIMPLE_PING =
	    decrypt("");

	public static String AFTER_OBJECT_NOT_FOUND =
	    decrypt("");

	public static String BEFORE_OBJECT_NOT_FOUND =
	    decrypt("");

	public static String BEFORE_AND_AFTER_OBJECT_CANNOT_BE_SPECIFIED =
	    decrypt("");

	public static String ATTEMPT_TO_UNSUBSCRIBE_FROM_UNKNOWN_LISTENER =
	    decrypt("");

	public static String CANNOT_GET_LOCAL_HOST =
	    decrypt("");

	public static String CANNOT_GENERATE_UUIDS_USING_IP_ADDRESS =
	    decrypt("");

	public static String CANNOT_GET_LOCAL_HOST_ADDRESSES =
	    decrypt("");

	public static String ERROR_CALLING_INITIALIZE_COM =
	    decrypt("");

	public static String ADVISE_ON_AND_GAVE_EXCEPTION =
	    decrypt("");

	public static String ERROR_ATTEMPTING_TO_REM_ADD_REF =
	    decrypt("");

	public static String CANNOT_GET_JVM_VERSION_INFO =
	    decrypt("");

	public static String CANNOT_FIND_INTERFACE_DESC_FOR_THUNK =
	    decrypt("");

	public static String CANNOT_FIND_CONTEXT_FOR_IID =
	    decrypt("");

	public static String CANNOT_MAP_MEMID_TO_MEMBER =
	    decrypt("");

	public static String ATTEMPT_TO_USE_ACTIVEX_IN_NON_NATIVE_MODE =
	    decrypt("");

	public static String CANNOT_USE_NATIVE_CODE_AS_INIT_FAILED =
	    decrypt("");

	public static String CANNOT_SUBSCRIBE_TO_EVENTS =
	    decrypt("");

	public static String CANNOT_CREATE_VARIANT_FOR =
	    decrypt("");

	public static String ERROR_GETTING_PARAMETERS =
	    decrypt("");

	public static String CLEAR_CAUSALITY_ID_AFTER_OUTBOUND_REQUEST_TO =
	    decrypt("");

	public static String ERROR_ACTIVATING =
	    decrypt("");

	public static String ERROR_READING_CUSTOM_MARSHALLED_IRECORDINFO =
	    decrypt("");

	public static String ALL_LOCAL_PORTS_ARE_IN_USE =
	    decrypt("");

	public static String CANNOT_HANDLE_COM_TYPE =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_WAIT_FOR_RESPONSE_2 =
	    decrypt("");

	public static String DCOM_TO_REMOTE_OBJ_DISCONNECTED_IN_SEND =
	    decrypt("");

	public static String DELIBERATE_EXCEPTION =
	    decrypt("");

	public static String DELIBERATE_EXCEPTION_TO_PRINT_STACK_TRACE =
	    decrypt("");

	public static String CANNOT_FIND_CLASS_TO_BUILD_RETURNED_ARRAY =
	    decrypt("");

    public static String CANNOT_RECEIVE_CALLS =
	    decrypt("");

    public static String CANNOT_READ_OBJREFS_LOG_MESSAGE =
        decrypt("");


    public static String ERROR_RELEASING_ALL_OBJ_REFS = decrypt("");
    public static String ERROR_RELEASING_BATCHED_OBJ_REFS = decrypt("");
    public static String ERROR_USING_INTROSPECTION_ON = decrypt("");
    public static String EXCEPTION_INVOKING_MEMBER = decrypt("");
    public static String EXCEPTION_RELEASING_NATIVE_OBJ_REF = decrypt("");
    public static String EXCEPTION_START_OXID_RESOLVER = decrypt("");
    public static String EXPECTED_ACCEPTANCE_BUT_GOT = decrypt("");
    public static String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT = decrypt("");
    public static String EXPECTED_ALTER_CONTEXT_RESP_BUT_GOT_WHEN_CHANGING_CONTEXT = decrypt("");
    public static String EXPECTED_BIND_BUT_GOT = decrypt("");
    public static String EXPECTED_BIND_ACK_BUT_GOT = decrypt("");
    public static String EXPECTED_BIND_ACK_BUT_RECEIVED_PDU = decrypt("");
    public static String EXPECTED_REQUEST_BUT_GOT = decrypt("");
    public static String EXPECTED_RESPONSE_BUT_GOT = decrypt("");
    public static String EXPECTED_RESULT_EQUAL_TO_ONE_BUT_GOT = decrypt("");
    public static String FAILED_TO_CONNECT_TO_HOST = decrypt("");
    public static String FAILED_TO_GET_DRAWING_SURFACE_INFO = decrypt("");
    public static String FAILED_TO_INITIALIZE_NATIVE_CODE_INVOCATION = decrypt("");
    public static String FAILED_TO_INITIALIZE_NATIVE_CODE_LIBRARY = decrypt("");
    public static String FAILED_TO_LOAD_NATIVE_AUTH_LIBRARY = decrypt("");
    public static String FAILED_TO_RELEASE = decrypt("");
    public static String FIELD_NOT_FOUND_IN_STRUCT_CLASS = decrypt("");
    public static String FIND_CONNECTION_POINT_FAILED_ON = decrypt("");
    public static String FORWARD_DECLARED_ALL_TYPES_DEFINED = decrypt("");
    public static String GET_NONEXISTENT_PORT_FROM_STRING_BINDING = decrypt("");
    public static String HOST_NAME_AND_PORT_NUMBER_MISSING = decrypt("");
    public static String HOST_UNRECOGNIZED = decrypt("");
    public static String ICONNECTION_POINT_CONTAINER_FIND_CONNECTION_POINT_FAILED = decrypt("");
    public static String ICONNECTION_POINT_CONTAINER_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String ICONNECTION_POINT_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_NAMED_PARAMETERS_NOT_SUPPORTED = decrypt("");
    public static String IDISPATCH_GET_IDS_OF_NAMES_UNKNOWN_MEMBER = decrypt("");
    public static String IDISPATCH_INVOKE_ATTEMPT_ON_INVALID_MEMID = decrypt("");
    public static String IDISPATCH_INVOKE_ERROR_IN_RESPONSE = decrypt("");
    public static String IDISPATCH_INVOKE_FOR_AN_EVENT = decrypt("");
    public static String IDISPATCH_INVOKE_GOT_ATTEMPT_TO_INVOKE_MEMBER = decrypt("");
    public static String IDISPATCH_INVOKE_MEMBER_NOT_FOUND = decrypt("");
    public static String IDISPATCH_INVOKE_NO_MEMBER_WITH_ID = decrypt("");
    public static String IENUM_CONNECTION_POINTS_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IF_JAVA_VER_1_4_PUT_JRE_BIN_ON_SYS_PATH = decrypt("");
    public static String IOXID_RESOLVER_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String IOXID_RESOLVER_NO_DUAL_STRING_ARRAY = decrypt("");
    public static String IREM_UNKNOWN_IID_NOT_SUPPORTED = decrypt("");
    public static String IREM_UNKNOWN_RECEIVED_ON_UNKNOWN_IPID = decrypt("");
    public static String IREM_UNKNOWN_REQUEST_RECEIVED_ON_UNKNOWN_IPID = decrypt("");
    public static String ISUPPORT_ERROR_INFO_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String ITYPE_INFO_METHOD_NOT_IMPLEMENTED = decrypt("");
    public static String INCOMPATIBLE_VERSIONS_FOR_DISPATCH = decrypt("");
    public static String INITIALIZE_FAILED = decrypt("");
    public static String INITIALIZING_AUTH_EXCEPTION = decrypt("");
    public static String INSTANCIATE_CLASS_IN_UNREGISTERED_JVM = decrypt("");
    public static String INTERFACE_DESC_EXCEPTION = decrypt("");
    public static String INTERFACE_DESC_ERROR_RESOLVING_TARGET_CLASS = decrypt("");
    public static String INTERFACE_DESC_ERROR_RESOLVING_WRAPPER_CLASS = decrypt("");
    public static String INTERFACE_DESC_INTERNAL_ERROR = decrypt("");
    public static String INTERFACE_IS_NULL = decrypt("");
    public static String INTERFACE_NOT_SUPPORTED = decrypt("");
    public static String INTERNAL_ERROR_ON = decrypt("");
    public static String INTERNAL_VERSION = decrypt("");
    public static String INVALID_LICENSE = decrypt("");
    public static String INVALID_NAME = decrypt("");
    public static String INVALID_RESPONSE_TO_NEGOTIATE_REQUEST = decrypt("");
    public static String INVALID_USE_OF_NULL_AUTH = decrypt("");
    public static String INVOKE = decrypt("");
    public static String INVOKING_METHOD_ON_OBJECT_OF_TYPE = decrypt("");
    public static String IO_EXCEPTION_READING_FROM_SOCKET = decrypt("");
    public static String IS = decrypt("");
    public static String JAVA_CLASS_NOT_SPECIFIED = decrypt("");
    public static String KEY_CANNOT_BE_SPECIFIED = decrypt("");
    public static String LICENSE = decrypt("");
    public static String LOG_IMMEDIATELY_INVALID_LOG_LEVEL = decrypt("");
    public static String MARSHALLER_CANNOT_GET_FIELD = decrypt("");
    public static String MARSHALLER_CANNOT_SET_FIELD = decrypt("");
    public static String MARSHALLER_CANNOT_SET_VALUE = decrypt("");
    public static String METHOD_CANNOT_USE_IN_DCOM_MODE = decrypt("");
    public static String MISMATCH_GETTING_VT = decrypt("");
    public static String MISMATCH_GETTING_VT_VARIANT = decrypt("");
    public static String MULTI_DIMENSIONAL_ARRAYS_NOT_SUPPORTED = decrypt("");
    public static String NATIVE_OBJECT_REF_VIA_IID = decrypt("");
    public static String NBT_SESSION_REQUEST_FAILED = decrypt("");
    public static String NEGOTIATE_REQUEST_FAILED = decrypt("");
    public static String NO_AUTHENTICATION = decrypt("");
    public static String NON_DISPATCH_METHOD_INVOKED = decrypt("");
    public static String NON_REQUEST_PDU_RECEIVED_IN_CONNECTION_SERVER = decrypt("");
    public static String NO_PPCP_IN_RESPONSE = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_ENUM_CONNECTION_POINTS = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT = decrypt("");
    public static String NO_PPCP_IN_RESPONSE_TO_FIND_CONNECTION_POINT_TEXT = decrypt("");
    public static String NO_QI_RESULT = decrypt("");
    public static String NO_QI_RESULTS_IN_RESPONSE = decrypt("");
    public static String NO_SUCH_METHOD = decrypt("");
    public static String NO_SUCH_PROPERTY = decrypt("");
    public static String NOT_ENOUGH_DATA_IN_PDU = decrypt("");
    public static String OBJECT_EXPORTER_IPID_IS = decrypt("");
    public static String OBJECT_IS_NOT_REMOTE_OBJECT = decrypt("");
    public static String OBJECT_NOT_FOUND = decrypt("");
    public static String OBJECT_TO_RELEASE_IS_NOT_REMOTE_OBJECT = decrypt("");

   public static String OBJ_REF_MEOW_NOT_FOUND = decrypt("");
   public static String OBJREF_SIG_NOT_FOUND = decrypt("");
   public static String PARAMETER_IS_NULL = decrypt("");
   public static String PARAMETER_MUST_BE_ONE_ELEMENT_ARRAY = decrypt("");
   public static String PARAMETER_MUST_BE_SINGLE_ELEMENT_ARRAY = decrypt("");
   public static String PARAMETER_NOT_A_NUMBER = decrypt("");
   public static String PARAMETER_SHOULD_NOT_BE_NULL = decrypt("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED = decrypt("");
   public static String PASSING_VARIANTS_BY_REF_NOT_SUPPORTED_WITH_VT = decrypt("");
   public static String PDU_FRAGMENT_SMALLER_THAN_STANDARD_RPC_HEADER = decrypt("");
   public static String PDU_HEADER_LARGER_THAN_BODY = decrypt("");
   public static String PING_CHECKER_HAS_DIED = decrypt("");
   public static String PRODUCT_NAME = decrypt("");
   public static String PRODUCT_VERSION_IS = decrypt("");
   public static String PROXY_NOT_FOUND_OR_NOT_CREATED = decrypt("");
   public static String RECEIVED_ORPC_REQUEST_ON_UNKNOWN_IPID = decrypt("");
   public static String RECEIVED_A_REQUEST_WITH_NO_IPID = decrypt("");
   public static String RECEIVED_ATTEMPT_TO_INVOKE_IREM_UNKNOWN_METHOD = decrypt("");
   public static String RECEIVED_ON = decrypt("");
   public static String REDUCED_LOGGING = decrypt("");
   public static String RELEASER_GOT_EXCEPTION = decrypt("");
   public static String REM_OBJECT_EXPORTER_TO_STRING = decrypt("");
   public static String REMOTE_COM_OBJECT_NOT_SUPPORT_ICONNECTION_POINT_CONTAINER = decrypt("");
   public static String REM_OXID_RESOLVER_TO_STRING = decrypt("");
   public static String REQUEST_HANDLER_THREAD_CREATED_FOR_CID = decrypt("");
   public static String REQUEST_RECEIVED_FOR_UNKNOWN_OXID = decrypt("");
   public static String REQUEST_RECEIVED_ON_UNKNOWN_SET = decrypt("");
   public static String REQUEST_RECEIVED_ON_UNKNOWN_SET_CREATING_IT = decrypt("");
   public static String RESPONSE_FROM_REM_QUERY_INTERFACE_FOR_IID = decrypt("");
   public static String RESPONSE_LENGTH_WAS_NOT_ONE = decrypt("");
   public static String RESPONSE_STATUS_NOT_OK = decrypt("");
   public static String RPC_BIND_ERROR = decrypt("");
   public static String RPC_BIND_PROTOCOL_ERROR = decrypt("");
   public static String RPC_CONNECTION_HANDLER_SEND_FAILED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED_UNEXPECTED = decrypt("");
   public static String RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_2_FAILED = decrypt("");
   public static String RPC_EXPECTED_BIND_BUT_GOT = decrypt("");
   public static String RPC_FAULT_RECEIVED = decrypt("");
   public static String RPC_PROTOCOL_ERROR = decrypt("");
   public static String SANITY_CHECK_ON_AUTH_TYPE_FAILED = decrypt("");
   public static String SECURITY_EXCEPTION_OPENING_SOCKET = decrypt("");
   public static String SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT = decrypt("");
   public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_ERROR = decrypt("");
   public static String SENDING_ARRAYS_OF_TYPE_NOT_SUPPORTED_EXCEPTION = decrypt("");
   public static String SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE = decrypt("");
   public static String STRUCTURE_NULL_ON_SECOND_PASS = decrypt("");
   public static String TARGET_NOT_INTERFACE_DESC_TARGET_CLASS = decrypt("");
   public static String TERMINATING_WITH_EXCEPTION = decrypt("");
   public static String THREW_NULL_POINTER_EXCEPTION = decrypt("");
   public static String THREW_NULL_POINTER_EXCEPTION_WAIT_AND_RETRY = decrypt("");
   public static String TKIND_NOT_SUPPORTED = decrypt("");
   public static String TOO_MANY_DIMENSIONS = decrypt("");
   public static String TOO_MANY_SECURITY_BINDINGS = decrypt("");
   public static String TOO_MANY_STRING_BINDINGS = decrypt("");
   public static String TRACK_OBJECTS_IN_CURRENT_THREAD_NOT_CALLED = decrypt("");
   public static String TWO_DIMENSIONAL_ARRAYS_OF_TYPE_NOT_SUPPORTED = decrypt("");
   public static String UNABLE_TO_CREATE_LOG_FILE = decrypt("");
   public static String UNABLE_TO_ESTABLISH_PURE_AUTH = decrypt("");
   public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION = decrypt("");
   public static String UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM = decrypt("");
   public static String UNABLE_TO_RECEIVE_CALLS = decrypt("");
   public static String UNADVISE_ON_AND_GAVE_ERROR = decrypt("");
   public static String UNCLAIMED_POINTER_IDS = decrypt("");
   public static String UNEXPECTED = decrypt("");
   public static String UNEXPECTED_ERROR_AT_STAGE = decrypt("");
   public static String UNEXPECTED_ERROR_INVOKING = decrypt("");
   public static String UNEXPECTED_IO_EXCEPTION_WHILE_HANDLING_A_REQUEST = decrypt("");
   public static String UNEXPECTED_INVOKING = decrypt("");
   public static String UNEXPECTED_MESSAGE_TYPE_IN_SPDU = decrypt("");
   public static String UNEXPECTED_USING = decrypt("");
   public static String UNEXPECTED_USING_AND_CHECK_IF_COMPILED = decrypt("");
   public static String UNHANDLED_ENUM_CONNECTION_POINTS_CALL = decrypt("");
   public static String UNIMPLEMENTED = decrypt("");
   public static String UNIMPLEMENTED_INVOCATION = decrypt("");
   public static String UNKNOWN_ALIGNMENT_FOR = decrypt("");
   public static String UNKNOWN_COM_INTERFACE = decrypt("");
   public static String UNKNOWN_STRUCT_CLASS = decrypt("");
   public static String UNKNOWN_STRUCT_UUID = decrypt("");
   public static String UNREFERENCED_NOTIFIER_CHECKER_HAS_DIED = decrypt("");
   public static String UNREFERENCED_NOTIFIER_GOT_EXCEPTION = decrypt("");
   public static String VARIANT_NOT_SUPPORTED = decrypt("");
   public static String VARIANT_NOT_SUPPORTED_FOR_PARAMETER = decrypt("");
   public static String WRAPPER_AROUND = decrypt("");
   /**
    * This is the last message field. Every initializer above has run by the time the static block
    * at the end starts, because that block comes after all of them in source order.
    */
   public static String EXECUTOR_UNEXPECTED_ERROR = decrypt("");
   /**
    * Holds whatever Manager.get returned, cast to Translate, or null when nothing was returned. It
    * is private and not a String, so the translation pass reads it but never rewrites it.
    */
   private static Translate translator;
   /**
    * The class passed to Manager.get as the second argument. It is loaded by name in the static
    * block, in the same way as messageClass, and a failed lookup there ends class initialization.
    */
   static Class translateClass;

   /**
    * The only overload that recovers from a formatting failure. The argument becomes {0}; with
    * pattern Hello {0} and argument Ann, the result is Hello Ann.
    */
   public static String translate(String pattern, Object argument)
   {
      String result = null;

      try
      {
         // MessageFormat.format compiles the pattern and substitutes the argument. It can throw
         // IllegalArgumentException for a malformed pattern or for an argument that a typed
         // element such as {0,number} cannot format, and NullPointerException for a null pattern.
         result = MessageFormat.format(pattern, argument);
      }
      catch (Exception e)
      {
         // On any exception the format is retried with an empty string in place of the argument,
         // so a plain {0} element renders as nothing. If the pattern itself is the problem, such
         // as a null or malformed pattern, this second call throws too.
         String empty = new String("");
         result = MessageFormat.format(pattern, empty);
      }

      // Reached only when one of the two format calls succeeded. If the retry also throws, that
      // exception propagates to the caller and nothing is returned.
      return result;
   }

   /**
    * The boolean is boxed and rendered through its toString. For example, Enabled: {0} with true
    * gives Enabled: true. There is no fallback here, so a bad pattern throws straight to the
    * caller.
    */
   public static String translate(String pattern, boolean argument)
   {
      return MessageFormat.format(pattern, new Boolean(argument));
   }

   /**
    * A boxed Integer is formatted by the locale's NumberFormat when the element is a plain {0}.
    * For example, Code {0} with 1234 gives Code 1,234 where comma grouping is used. Writing
    * {0,number,#} in the pattern drops the grouping.
    */
   public static String translate(String pattern, int argument)
   {
      return MessageFormat.format(pattern, new Integer(argument));
   }

   public static String translate(String pattern, int first, int second)
   {
      // The two ints fill {0} and {1} in that order. For example, {0} of {1} with 3 and 10 gives 3
      // of 10. A {2} in the pattern has no value and is left in the output as the literal text
      // {2}.
      Object[] sub = new Object[2];
      sub[0] = new Integer(first);
      sub[1] = new Integer(second);
      return MessageFormat.format(pattern, sub);
   }

   public static String translate(String pattern, Object first, Object second)
   {
      // Arguments are placed by position without checks. MessageFormat writes a null argument as
      // the word null, so {0}/{1} with a and null gives a/null.
      Object[] sub = new Object[2];
      sub[0] = first;
      sub[1] = second;
      return MessageFormat.format(pattern, sub);
   }

   public static String translate(String pattern, Object[] arguments)
   {
      // The array's elements are placed by index. An element index past the end of the array stays
      // as literal text, so {0} and {1} with a one-element array holding a gives a and {1}.
      return MessageFormat.format(pattern, arguments);
   }

   /**
    * Used only by the static block, to load a class by a name that decrypt produces.
    */
   static Class loadClass(String className)
   {
      try
      {
         // Class.forName uses this class's loader and also initializes the loaded class. Any
         // static initializer of that class therefore runs here, in the middle of this class's own
         // initialization.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Turns the checked ClassNotFoundException into an Error that keeps its message. Because
         // it is an Error, the catch (Exception) in the static block does not intercept it. Thrown
         // during class initialization, it propagates unchanged and leaves the class unusable.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Turns a string into another string of the same length by XORing each character with one of
    * five keys, chosen by the character's position. Every call site passes a literal while the
    * class is being initialized, so this runs once per field.
    */
   private static String decrypt(String input)
   {
      // toCharArray returns a new array, so the loop below never touches the input String. A null
      // input would throw NullPointerException here, and during field initialization that would
      // fail the whole class.
      char[] chars = input.toCharArray();
      // buffer is the same array as chars under another name; no copy is made.
      char[] buffer = chars;
      int length = chars.length;

      // The loop handles one character per pass, so an empty input makes no passes and comes back
      // as a string of the same, zero, length.
      for (int i = 0; i < length; ++i)
      {
         int index = i;
         char c = buffer[index];
         byte key;
         // The key depends only on the position modulo 5, so the keys repeat every five
         // characters. For a 12-character input, positions 0, 5 and 10 use the case 0 key,
         // position 7 uses the case 2 key, and positions 4 and 9 use the default key.
         switch (i % 5)
         {
            case 0:
               key = 18;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 84;
               break;
            // i is never negative, so i % 5 lies between 0 and 4. The default branch therefore
            // handles remainder 4 and nothing else.
            default:
               key = 85;
         }

         // Each key is a positive byte below 128, so only the low seven bits of a character can
         // change and any higher bits pass through unchanged. Because XOR with the same key
         // cancels itself, running decrypt over its own output gives back the original input.
         buffer[index] = (char)(c ^ key);
      }

      // A fresh String is built from the changed array, so the caller never shares the array used
      // here.
      return new String(buffer);
   }
   /**
    * Comes after every field declaration, so it runs last during class initialization. Every
    * message field already holds its initial text by then. Exceptions from this block, other than
    * those the inner catch rethrows, end initialization as ExceptionInInitializerError; Errors
    * pass through unchanged.
    */
   static
   {
      // The value is copied to a local, and the lookup runs only when the field is still unset. At
      // this point it has not been assigned, so the class is loaded here.
      Class messages = messageClass;
      if (messages == null)
      {
         // Assigns the field and the local in one step. A missing class raises
         // NoClassDefFoundError from loadClass, which escapes the block because no try surrounds
         // this call.
         messageClass = messages = loadClass(decrypt(""));
      }

      // Same pattern as above for the second class; both must load before Manager.get is called.
      Class translate = translateClass;
      if (translate == null)
      {
         translateClass = translate = loadClass(decrypt(""));
      }

      // Manager.get is given both classes. Its result is cast to Translate, and a result of any
      // other type throws ClassCastException here, outside the try. The result is kept in
      // translator.
      translator = (Translate)Manager.get(messages, translate);
      // When no translator is returned, the fields keep the texts their initializers gave them,
      // and the class finishes initializing normally.
      if (translator != null)
      {
         try
         {
            // messageClass was filled above, so this normally reads the class loaded earlier. The
            // lookup is repeated only if the field is somehow still null.
            Class fieldOwner = messageClass;
            if (fieldOwner == null)
            {
               messageClass = fieldOwner = loadClass(decrypt(""));
            }

            // getDeclaredFields includes private fields and fields of every type, but not
            // inherited ones, and returns them in no fixed order. The loop therefore must not rely
            // on any field being handled before another.
            Field[] fields = fieldOwner.getDeclaredFields();
            // when set, the first field is handled before the bounds check
            boolean skipCheck = Dispatch.I != 0;

            // After the first pass skipCheck is false, so from then on the loop ends once i
            // reaches fields.length. With the flag clear from the start, an array of 3 fields
            // gives passes at i = 0, 1 and 2.
            for (int i = 0; skipCheck || i < fields.length; ++i)
            {
               // The simple field name, exactly as declared, becomes the key handed to textOf.
               String name = fields[i].getName();
               // Passing null as the target works only for static fields. Every field declared in
               // this class is static, so reading them this way never needs an instance.
               Object value = fields[i].get(null);
               // instanceof is false both for null and for values that are not Strings, such as
               // Class or Translate objects. Those fields are left untouched.
               if (value instanceof String)
               {
                  String text = (String)value;
                  // The field's current text goes to textOf along with its name, and whatever
                  // comes back is written into the field with Field.set. Code that reads the field
                  // later sees only this replaced value.
                  fields[i].set(null, translator.textOf(name, text));
               }
               // Cleared after every pass, so the flag can affect only the first iteration.
               skipCheck = false;
            }
         }
         catch (Exception e)
         {
            // Reflection errors and exceptions from textOf are wrapped with the current
            // INTERNAL_ERROR_TRANSLATING text as a prefix. Thrown from a static initializer, this
            // becomes ExceptionInInitializerError. Fields already rewritten before the failure
            // keep their new values, but the class can no longer be used.
            throw new RuntimeException(INTERNAL_ERROR_TRANSLATING + e);
         }
      }

   }
}
