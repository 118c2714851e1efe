package com.dorrotor.license;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Helper methods for the licensing package.
 */
class JintegraHelpers 
{
    protected static final String emptyText = "";
    protected static final String emptyName = "";
    protected static final String emptyValue = "";

    protected static String pathSeparator = "";
    protected static String fileSeparator = "";
    protected static byte [] serializedData = null;
    private static boolean deserializePending = true;
    private static boolean debugEnabled = false;
    private static final String emptyKey = "";

    private static Hashtable registry = new Hashtable();
    static Class resourceClass;


    static 
    {
        try {
            // Is debugging enabled?
            String property = System.getProperty(JintegraHelpers.secure(""));
            if (property != null && property.equals(JintegraHelpers.secure("")))
                debugEnabled = true;

            pathSeparator      = System.getProperty(JintegraHelpers.secure(""));
            fileSeparator      = System.getProperty(JintegraHelpers.secure(""));
        } catch (Throwable t) {
            // Reading the properties may be denied; the values set so far stay
        }
    }


    /**
     * Stores the value in the local registry and in the Container.
     * @param directory the value to store
     */
    protected static void register(String directory)
    {
        registry.put(JintegraHelpers.secure(""), directory);
        Container.put(JintegraHelpers.secure(""), directory);
    }


    /**
     * Returns the entry with the specified key.
     * @param key the key to lookup
     * @return the entry identified by the key, null if not found
     */
    protected static String lookup(String key)
    {
        return (String) registry.get(key);
    }


    /**
     * Compares value and throws a runtime exception if found untrue
     * @param value the found value
     */
    protected static void doCheck(boolean value) 
    {
        if (!value) {
            throw new RuntimeException(JintegraHelpers.secure(""));
        }
    }


    /**
     * Parses an int from the start of the specified string. The string is
     * cut at the first space and at the first marker, then at most the
     * first two tokens are joined and parsed.
     * @param val the string to parse
     * @return the parsed value, 0 if it is not a number
     */
    protected static int parseLeadingInt(String val)
    {
        int i = LicenseException.a;
        int firstnum = 0;
        int dash = val.indexOf(" ");
        if (i == 0) {
            if (dash > 0)
                val = val.substring(0, val.indexOf(" "));
            dash = val.indexOf(secure(""));
        }
        if (dash > 0)
            val = val.substring(0, val.indexOf(secure("")));
        String num = "";

        StringTokenizer tokens = new StringTokenizer(val, "");
        boolean valid = (i == 0) ? true : false;
        int m = 0;
        while (true) {
            if (valid ? !tokens.hasMoreTokens() : m > 1) {
                try {
                    firstnum = new Integer(num).intValue();
                } catch (NumberFormatException ne) {
                    // The string is not a number
                    return firstnum;
                }
                if (i == 0) return firstnum;
            } else if (valid) {
                valid = false;
                continue;
            }
            String str = tokens.nextToken();
            num = num + str;
            
            m++;
            valid = true;
        }
    }


    /**
     * Compares value and throws a runtime exception with the specified message
     * if the value is found to be untrue.
     * @param value the found value
     * @param msg the error message to include in the exception if needed
     */
    protected static void doCheck(boolean value, String msg) 
    {
        if (!value) {
            throw new RuntimeException(JintegraHelpers.secure("") + msg);
        }
    }


    /**
     * Reads a system property and searches the path it names.
     * @return the path of the file found, or null
     */
    protected static String resolveFromProperty()      
    { 
        try {
            String property =  System.getProperty(JintegraHelpers.secure(""));
            if(null != property)
                if(!property.equals(""))
                    return findOnPath(property);
            return null;
        }
        catch(Exception e)
        {
            return null;
        }
    }


    /**
     * Returns the URL of a resource next to the resource class.
     * @return the resource URL as a string
     */
    protected static String getResourceUrl()
    {
        return ((resourceClass == null ) ? (resourceClass = loadClass(secure(""))) : resourceClass).getResource(secure("")).toString();
    }

    /**
     * Returns an InputStream to a resource next to the resource class.
     * @return the InputStream, or null on failure
     */
    protected static InputStream openResourceStream()
    {
        try {
            return ((resourceClass == null ) ? (resourceClass = loadClass(secure(""))) : resourceClass).getResource(secure("")).openStream();
        }
        catch(Exception e)
        {
            return null;
        }
    }

    static Class loaderClass;

    /**
     * Returns the first readable file of a fixed name found when searching
     * through the specified path.
     * @param path This is the path to execute the search through.
     * @return the path of the file found, or null
     */
    protected static String findOnPath(String path)
    {
        int i = LicenseException.a;
        StringTokenizer tokens;
        tokens    = new StringTokenizer(path, pathSeparator);

        
        boolean valid = (i == 0) ? true : false;

        while (true)
        {
            if (valid) {
                if (!tokens.hasMoreTokens()) return null;
                valid = false;
                continue;
            }
            String token = stripSuffix(tokens.nextToken());
            String propertyPath = token + fileSeparator + secure("");
            try {
                // Opening the file shows that it exists and is readable
                FileInputStream file = new FileInputStream(propertyPath);
                file.close();
                
                return new String("" + propertyPath);
            } catch (Exception e) {
                valid = true;
            }
        }
    }


    protected static String resolveFile(String propertyfilename)      
    { 
        int i = LicenseException.a;
        String directory;
        StringTokenizer tokens;
        File propertyFile = new File(propertyfilename);

        boolean absolute = propertyFile.isAbsolute();
        if (i == 0 && absolute)
            absolute = propertyFile.exists();
        if (absolute) 
        {
            // An absolute name is used as it is
            return propertyfilename;
        }
        // Look in the directory named by the property first
        directory                = System.getProperty(secure(""));
        File appended            = new File(directory + fileSeparator + propertyfilename);
        
        if (i == 0) {
            if (appended.exists()) return directory;
            directory = System.getProperty(secure(""));
        }
        
        tokens    = new StringTokenizer(directory, pathSeparator);

        
        boolean valid = (i == 0) ? true : false;

        while (true)
        {
            if (valid) {
                if (!tokens.hasMoreTokens()) return null;
                valid = false;
                continue;
            }
            String token = stripSuffix(tokens.nextToken());
            String propertyPath = token + fileSeparator + propertyfilename;
            try {
                // Opening the file shows that it exists and is readable
                FileInputStream file = new FileInputStream(propertyPath);
                file.close();
                
                return token;
            } catch (Exception e) {
                valid = true;
            }
        }
    }

    protected static String resolveFileInHome(String propertyfilename)      
    { 
        int i = LicenseException.a;
        StringTokenizer tokens;
        File propertyFile = new File(propertyfilename);

        boolean absolute = propertyFile.isAbsolute();
        if (i == 0 && absolute)
            absolute = propertyFile.exists();
        if (absolute) 
        {
            // An absolute name is used as it is
            return propertyfilename;
        }

        String appendedPath =  System.getProperty(secure("")) + fileSeparator + propertyfilename;
        
        // Look in the directory named by the property first
        File appended            = new File(appendedPath);
        String searchPath        = appendedPath;
        
        if (i == 0) {
            if (appended.exists()) return appendedPath;
            String directory = System.getProperty(secure(""));
            if (directory != null)
                searchPath = directory;
        }
        
        tokens    = new StringTokenizer(searchPath, pathSeparator);

        
        boolean valid = (i == 0) ? true : false;

        while (true)
        {
            if (valid) {
                if (!tokens.hasMoreTokens()) return null;
                valid = false;
                continue;
            }
            String token = stripSuffix(tokens.nextToken());
            String propertyPath = token + fileSeparator + propertyfilename;
            try {
                // Opening the file shows that it exists and is readable
                FileInputStream file = new FileInputStream(propertyPath);
                file.close();
                
                return propertyPath;
            } catch (Exception e) {
                valid = true;
            }
        }
    }
    

    protected static String hashString(String key)
    {
        com.dorrotor.license.Acme.Crypto.h digest = new com.dorrotor.license.Acme.Crypto.h();

        digest.d(key);
        return digest.toString();
    }

    protected static void loadSerialized(Object container) 
    {
        if (!(container instanceof LicenseOptions)) {
            throw new LicenseException(JintegraHelpers.secure(""));
        } else {
            try {
                if (deserializePending) {
                    ByteArrayInputStream bios = new ByteArrayInputStream(serializedData);
                    ObjectInputStream iis = new ObjectInputStream(bios);
                    Object kit = iis.readObject();
                    Container.put(((loaderClass == null) ? (loaderClass = loadClass(secure(""))) : (loaderClass)).getName(), kit);
                    deserializePending = false;
                    iis.close();
                }
            } catch (Throwable t) {
                if (t instanceof NoClassDefFoundError) {
                    throw new LicenseException();
                }
            }
            return;
        }
    }

    protected static void logError(Throwable t)
    {
        if (debugEnabled) {
            System.err.println(JintegraHelpers.secure(""));
            System.err.println(t.getMessage());
            t.printStackTrace();
            System.err.println(JintegraHelpers.secure(""));
        }
    }
    
    /**
     * If the entry ends with a known four-character suffix, strips the
     * suffix and everything from the last file separator on.
     * @param source The source entry
     * @return The stripped entry
     */
    private static String stripSuffix(String source)
    {
        int i = LicenseException.a;
        String tmp = source;
        
        if(i == 0) {
            if(source.length() > 4)
            {
                tmp = source.substring(source.length() - 4, source.length());
                if(tmp.equals(JintegraHelpers.secure("")))
                {
                    String jint = source.substring(0, source.length() - 4);
                    int index = jint.length() - 1;

                    while (index > 1)
                    {
                        tmp = "" + jint.charAt(index);
                        
                        if(tmp.equals(fileSeparator))
                        {
                            return jint.substring(0,index);
                        }
                        index--;
                    }
                    // No separator found: only the suffix is dropped
                    return jint;
                }
            }
            tmp = source;
        }
        return tmp;
    }


    /**Loads the named class.
    @param classname fully-qualified name of the class to be found
    @return the class
    @throws NoClassDefFoundError if the class is not found
     */
    static Class loadClass(String classname)
    {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    private static String secure(String str)
     {
        char[] c = str.toCharArray();
        int count = c.length;
        for(int i=0;i<count;i++)
        {
            int j;

            switch(i % 5)
            {
                case 0: j = 31; break;
                case 1: j = 123; break;
                case 2: j = 91; break;
                case 3: j = 76; break;
                default: j = 97;
            }

            c[i] = (char)(c[i] ^ j);
        }

        return new String(c);
    }
    
 }
