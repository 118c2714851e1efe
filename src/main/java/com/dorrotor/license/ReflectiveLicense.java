/*
 * Implements License by calling, through reflection, a method named at bind time on a bound target
 * object, passing it both message buffers. bind must run before check, or the null target fails
 * inside the try. Each failure is logged through JintegraHelpers.logError and rethrown as
 * LicenseException, keeping the original message when it or the invoked method's thrown exception
 * is a LicenseException.
 */
package com.dorrotor.license;

import com.lantelio.spi.License;

import java.lang.reflect.InvocationTargetException;

public class ReflectiveLicense implements License {
    protected Object target = null;
    protected Object methodName = null;

    protected void bind(Object target, Object methodName) {
        this.target = target;
        this.methodName = methodName;
    }

    public boolean check(boolean logging, StringBuffer errorDesc,
            StringBuffer evaluationMsg) {
        // With logging false, check throws at once, before any reflective call.
        if (!logging) {
            throw new LicenseException(xorDecode(""));
        }
        try {
            // Invoke the bound method on the target with both buffers
            Class targetClass = this.target.getClass();
            // Both parameter types come from one lazily loaded class cached in the static
            // paramClass; the target must declare a public method taking exactly these two types.
            Class[] paramTypes = new Class[] {
                    paramClass != null ? paramClass : (paramClass = loadClass(xorDecode(""))),
                    paramClass != null ? paramClass : (paramClass = loadClass(xorDecode("")))
            };
            Object[] params = new Object[] { errorDesc, evaluationMsg };
            targetClass.getMethod((String) this.methodName,
                    paramTypes).invoke(this.target, params);
            // The invoked method's return value is ignored; returning normally means the check
            // passed.
            return true;
        } catch (Throwable t) {
            JintegraHelpers.logError(t);
            if (t instanceof LicenseException) {
                throw new LicenseException(t.getMessage());
            } else if (t instanceof InvocationTargetException) {
                InvocationTargetException e = (InvocationTargetException) t;
                JintegraHelpers.logError(e.getTargetException());
                if (e.getTargetException() instanceof LicenseException) {
                    throw new LicenseException(e.getTargetException()
                            .getMessage());
                }
            }
            // Any other failure, such as a missing method or a non-license exception from the
            // target, ends with this fixed message.
            throw new LicenseException(xorDecode(""));
        }
    }

    static Class paramClass;

    /**
     * The NoClassDefFoundError thrown here is still caught by the Throwable handler in check.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String xorDecode(String s) {
        char[] src = s.toCharArray();
        for (int i = 0, n = src.length; i < n; i++) {
            char ch = src[i];
            switch (i % 5) {
            case 0:
                ch = (char) (ch ^ 's');
                break;
            case 1:
                ch = (char) (ch ^ '%');
                break;
            case 2:
                ch = (char) (ch ^ '\037');
                break;
            case 3:
                ch = (char) (ch ^ 'n');
                break;
            default:
                ch = (char) ('o' ^ ch);
                break;
            }
            src[i] = ch;
        }
        return new String(src);
    }
}
