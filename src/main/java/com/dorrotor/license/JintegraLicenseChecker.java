/*
 * Decides whether the registered licenses allow the program to run. doCheck reads the license list
 * from Container and picks a main license, falling back to findValidLicense when there is none. It
 * then either returns true or throws LicenseException. Licenses whose type matches certain decoded
 * strings also get an expiry check, a one-time banner on stderr and a daemon watchdog thread that
 * ends the JVM after timeoutHours. The static bannerShown and timeoutHours are shared by every
 * instance, and timeoutHours must be set before startWatchdog so that run reads the intended
 * value.
 */
package com.dorrotor.license;

import com.lantelio.jintegra.Banner;
import com.lantelio.jintegra.Version;

import java.io.Serializable;

class JintegraLicenseChecker extends LicenseChecker implements LicenseOptions, Serializable, Runnable {
    /**
     * True means no banner has printed yet; both printBannerOnce and printTrialBanner clear it, so
     * at most one of them prints per JVM.
     */
    private static boolean bannerShown = true;      // banner is printed only once
    private static int defaultTimeoutHours = 75;
    private static int extendedTimeoutHours = 80;
    /**
     * Raised to extendedTimeoutHours inside doCheck; run compares it with defaultTimeoutHours to
     * choose its message prefix.
     */
    private static int timeoutHours = defaultTimeoutHours;        // number interpreted as hours

    protected JintegraLicenseChecker() {
    }

    /**
     * Appends each registered license's text to stringbuffer1, then validates. It returns true
     * when a license is accepted and throws LicenseException when one is refused. An exception
     * during loading instead exits the process with status 0.
     */
    public boolean doCheck(StringBuffer stringbuffer, StringBuffer stringbuffer1) {
        int flag = LicenseException.flowFlag;
        try {
            new JintegraLicenseManager();

            // If the list is absent or is not a SecureVector, the resulting exception lands in the
            // catch below.
            SecureVector sv = (SecureVector) Container.getValue(decodeString3(""));

            // when the flag is set, the first entry is appended before the bound is checked
            for (int i = 0; (flag != 0 && i == 0) || i < sv.size(this); i++) {
                JintegraProductSpecificLicenseImpl lic = (JintegraProductSpecificLicenseImpl) sv.elementAt(this, i);
                stringbuffer1.append(lic.toString());
            }
        } catch (Exception _ex) {
            System.err.println(decodeString3(""));
            System.err.println(decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.exit(0);
        }

        // With flag zero, this is the first license whose edition matches a decoded string; null
        // means there is none, which is handled after the outer if block.
        JintegraProductSpecificLicenseImpl _lic = findMainLicense();
        JintegraProductSpecificLicenseImpl _other = _lic;
        if (flag == 0) {
            if (_lic != null) {
                checkVersion(_lic);
                checkForbiddenClasses(_lic);
                boolean _ret = _lic.licenseStruct.licenseType.equals(decodeString3(""));
                if (_ret) {
                    // Expiry depends on both the license date and seatCount.
                    boolean _expired = isExpired(_lic.licenseStruct.licenseDate, _lic.seatCount);
                    if (!_expired) {
                        printTrialBanner(_lic);
                        notifyChecker();
                        startWatchdog();
                        return true;
                    }
                    // the main license has expired, fall back to another registered license
                    JintegraProductSpecificLicenseImpl _key = findValidLicense();
                    if (null == _key) {
                        throw new LicenseException(decodeString3(""));
                    }
                    // A fallback license with this edition is refused outright.
                    if (_key.edition.equals(decodeString3(""))) {
                        throw new LicenseException(
                                decodeString3(""));
                    }
                    // If the fallback's type does not match, control drops to the second type
                    // check below, which tests the main license, not the fallback.
                    if (_key.licenseStruct.licenseType.equals(decodeString3(""))) {
                        boolean _key_expired = isExpired(_key.licenseStruct.licenseDate, _key.seatCount);
                        if (_key_expired) {
                            throw new LicenseException(
                                    decodeString3(""));
                        }
                        printTrialBanner(_key);
                        startWatchdog();
                        return true;
                    }
                }
                _ret = _lic.licenseStruct.licenseType.equals(decodeString3(""));
                if (_ret) {
                    printBannerOnce(_lic);
                    // Set before startWatchdog so the new thread reads 80 hours: 80 * 3,600,000 =
                    // 288,000,000 ms, which is within int range.
                    timeoutHours = extendedTimeoutHours;
                    startWatchdog();
                }

                notifyChecker();
                return true;
            }
            // Reached only with flag zero and no main license.
            _other = findValidLicense();
        }

        if (flag == 0) {
            if (null == _other) {
                throw new LicenseException(decodeString3(""));
            }
            checkVersion(_other);
        }

        // When flag is nonzero, _other is simply the first list entry and this comparison is the
        // whole result.
        boolean _otherRet = _other.edition.equals(decodeString3(""));
        if (flag == 0) {
            if (_otherRet) {
                throw new LicenseException(decodeString3(""));
            }
            _otherRet = _other.licenseStruct.licenseType.equals(decodeString3(""));
            if (_otherRet) {
                if (isExpired(_other.licenseStruct.licenseDate, _other.seatCount)) {
                    throw new LicenseException(decodeString3(""));
                }
                printTrialBanner(_other);
            }
            notifyChecker();

            _otherRet = true;
        }
        return _otherRet;
    }

    private JintegraProductSpecificLicenseImpl findMainLicense() {
        int flag = LicenseException.flowFlag;

        SecureVector sv = (SecureVector) Container.getValue(decodeString3(""));

        // With flag nonzero, the first element is returned without checking the bound; with flag
        // zero and an empty list the result is null.
        for (int i = 0; flag != 0 || i < sv.size(this); i++) {
            JintegraProductSpecificLicenseImpl _lic = (JintegraProductSpecificLicenseImpl) sv.elementAt(this, i);
            if (flag != 0) {
                return _lic;
            }
            if (_lic.edition.equals(decodeString3(""))) {
                return _lic;
            }
        }
        return null;
    }

    private void checkVersion(JintegraProductSpecificLicenseImpl _lic) {
        // The leading integer of the library version string is a floor for daysRemaining; a
        // license below it is refused with a message naming the product and the version.
        int _jintegraVersionInt = JintegraHelpers.parseLeadingInt(Version.getVersion());
        if (_lic.daysRemaining < _jintegraVersionInt) {
            throw new LicenseException(decodeString3("") + _lic.productName + decodeString3("") + Version.getVersion() + decodeString3("") +
                    decodeString3(""));
        }
    }

    private void checkForbiddenClasses(JintegraProductSpecificLicenseImpl _lic) {
        // Only licenses of this type, compared ignoring case, are checked against the three
        // classes.
        if (_lic.licenseStruct.licenseType.equalsIgnoreCase(decodeString3(""))) {
            if (hasFirstBlockedClass()) {
                throw new LicenseException(
                        decodeString3(""));
            }
            if (hasSecondBlockedClass()) {
                throw new LicenseException(
                        decodeString3(""));
            }
            if (hasThirdBlockedClass()) {
                throw new LicenseException(
                        decodeString3(""));
            }
        }
    }

    /**
     * Passing false loads the class without running its static initializers. Only
     * ClassNotFoundException maps to false; other linkage errors propagate to the caller.
     */
    private boolean hasFirstBlockedClass() {
        try {
            Class.forName(
                    decodeString3(""), false,
                    ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException _ex) {
            return false;
        }
        return true;
    }

    private boolean hasSecondBlockedClass() {
        try {
            Class.forName(
                    decodeString3(""), false,
                    ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException _ex) {
            return false;
        }
        return true;
    }

    private boolean hasThirdBlockedClass() {
        try {
            Class.forName(
                    decodeString3(""), false,
                    ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException _ex) {
            return false;
        }
        return true;
    }

    // find the first license whose type matches
    private JintegraProductSpecificLicenseImpl findLicenseByType() {
        int flag = LicenseException.flowFlag;

        SecureVector sv = (SecureVector) Container.getValue(decodeString3(""));

        // With flag nonzero, the first element is returned unconditionally.
        for (int i = 0; flag != 0 || i < sv.size(this); i++) {
            JintegraProductSpecificLicenseImpl _lic = (JintegraProductSpecificLicenseImpl) sv.elementAt(this, i);
            if (flag != 0) {
                return _lic;
            }
            if (_lic.licenseStruct.licenseType.equals(decodeString3(""))) {
                return _lic;
            }
        }
        return null;
    }

    // find the first license of a matching edition whose user name is a known entry
    private JintegraProductSpecificLicenseImpl findValidLicense() {
        int flag = LicenseException.flowFlag;
        String _ediAsStr;

        captureStack();

        SecureVector sv = (SecureVector) Container.getValue(decodeString3(""));

        for (int i = 0; (flag != 0 && i == 0) || i < sv.size(this); i++) {
            JintegraProductSpecificLicenseImpl _lic = (JintegraProductSpecificLicenseImpl) sv.elementAt(this, i);
            _ediAsStr = _lic.edition;
            // With flag zero, only licenses of either of two editions are considered, and their
            // userName rather than their edition becomes the containsEntry key; all others are
            // skipped.
            if (flag == 0) {
                if (_ediAsStr.equals(decodeString3("")) || _lic.edition.equals(decodeString3(""))) {
                    _ediAsStr = _lic.userName;
                } else {
                    continue;
                }
            }

            if (containsEntry(_ediAsStr)) {
                return _lic;
            }
        }

        return null;
    }

    /**
     * Prints the library banner followed by fixed lines; the license argument is not read.
     */
    private void printBannerOnce(JintegraProductSpecificLicenseImpl _lic) {
        if (bannerShown) {
            System.err.println("\n");
            Banner.printBanner();
            System.err.println(decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(decodeString3(""));
            bannerShown = false;
        }
    }

    private void printTrialBanner(JintegraProductSpecificLicenseImpl _lic) {
        if (bannerShown) {
            // The number of days since the license date goes into the middle line of the banner.
            int _days = daysSince(_lic.licenseStruct.licenseDate);
            System.err.println("\n");
            Banner.printBanner();
            System.err.println(decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(decodeString3("") + _days + decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(
                    decodeString3(""));
            System.err.println(
                    decodeString3(""));
            bannerShown = false;
        }
    }

    private void startWatchdog() {
        try {
            // A daemon thread never keeps the JVM alive, so if the program finishes before the
            // timeout no exit occurs. Any failure to start the thread is swallowed, so the check
            // still succeeds.
            Thread _keeper = new Thread(this);
            _keeper.setDaemon(true);

            _keeper.start();
        } catch (Throwable _t) {
        }
    }

    private void notifyChecker() {
        LastCheckOwner _check = new LastCheckOwner();

        _check.checkObject(this);
    }

    public void run() {
        // Hours are converted to milliseconds: 75 * 1000 * 60 * 60 = 270,000,000, which fits in an
        // int; values above 596 hours would overflow.
        int _timeout = timeoutHours * 1000 * 60 * 60;

        try {
            // An interrupt ends the sleep with InterruptedException, which is swallowed, so the
            // thread ends without exiting.
            Thread.sleep(_timeout);
            System.err.println(decodeString3(""));
            // The prefix depends on whether the timeout was raised from its default.
            System.err.println((timeoutHours == defaultTimeoutHours ? decodeString3("") : decodeString3("")) + decodeString3("") + timeoutHours + decodeString3(""));
            System.err.println(decodeString3(""));
            System.err.println(decodeString3(""));
            System.exit(0);
        } catch (Exception _swallow) {
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so the same call both
     * encodes and decodes and the length is preserved.
     */
    private static String decodeString3(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, l = ac.length; i < l; i++)
            ac[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 60 : 81 : 60 : 15 : 33);

        return new String(ac);
    }
}
