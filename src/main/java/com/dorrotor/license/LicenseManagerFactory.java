/*
 * Picks a license builder for a product name: create compares the name with a string from
 * xorDecode and returns a new JintegraLicenseManager on a match, or null otherwise.
 */
package com.dorrotor.license;

public class LicenseManagerFactory {
    private LicenseManagerFactory() {
    }

    public static LicenseBuilder create(String product) {
        try {
            if (product.equals(xorDecode(""))) {
                return new JintegraLicenseManager();
            }
        } catch (Exception e) {
            // A null product fails at equals inside the try, so it surfaces here as a
            // LicenseException holding only the message.
            throw new LicenseException(e.getMessage());
        }
        return null;
    }

    private static String xorDecode(String s) {
        char[] src = s.toCharArray();
        for (int i = 0, n = src.length; i < n; i++) {
            char ch = src[i];
            // Each character is XORed with one of five keys chosen by its index modulo 5, so
            // decoding twice restores the input.
            switch (i % 5) {
            case 0:
                ch = (char) (ch ^ 'a');
                break;
            case 1:
                ch = (char) (ch ^ '\036');
                break;
            case 2:
                ch = (char) (ch ^ 'S');
                break;
            case 3:
                ch = (char) (ch ^ 'N');
                break;
            default:
                ch = (char) (ch ^ 'x');
                break;
            }
            src[i] = ch;
        }
        return new String(src);
    }
}
