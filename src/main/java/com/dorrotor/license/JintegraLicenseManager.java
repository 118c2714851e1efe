/*
 * Loads license data and builds the feature binding. loadLicenseData passes the resource URL and
 * stream from JintegraHelpers to a parser. loadLicense instantiates the provider class named in a
 * LicenseFeature from Container, hashes its serialized bytes and binds the instance to the
 * feature.
 */
package com.dorrotor.license;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;

class JintegraLicenseManager implements LicenseBuilder {

    protected JintegraLicenseManager() {
    }

    public void loadLicenseData() {
        InputStream _licIn = null;
        String _url = JintegraHelpers.getResourceUrl();
        _licIn = JintegraHelpers.openResourceStream();
        if (null == _url) {
            throw new LicenseException(decodeString(""));
        }
        new JintegraLicParser().load(_url, _licIn);
    }

    public ReflectiveLicense loadLicense() {
        Object _jlcInstance = null;

        ReflectiveLicense _feat = new ReflectiveLicense();
        LicenseFeature _def = (LicenseFeature) Container.getValue(decodeString(""));
        try {
            // The provider needs a no-arg constructor and must be Serializable; any failure here,
            // including NotSerializableException, is logged and rethrown as a LicenseException.
            _jlcInstance = Class.forName(_def.provider).newInstance();
            ByteArrayOutputStream _bOut = new ByteArrayOutputStream();
            ObjectOutputStream _oOut = new ObjectOutputStream(_bOut);
            _oOut.writeObject(_jlcInstance);
            byte[] temp = _bOut.toByteArray();
            JintegraHelpers.hashString(com.dorrotor.license.Acme.Crypto.a.c(temp));
        } catch (Throwable _tIgnore) {
            JintegraHelpers.logError(_tIgnore);
            throw new LicenseException(decodeString(""));
        }

        _feat.bind(_jlcInstance, _def.feature);
        return _feat;
    }

    /**
     * Uses the same XOR scheme as the checker's decoder but with a different key set.
     */
    private static String decodeString(String s) {
        char ac[] = s.toCharArray();
        for (int i = 0, l = ac.length; i < l; i++)
            ac[i] ^= (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 68 : 72 : 122 : 127 : 60);

        return new String(ac);
    }
}
