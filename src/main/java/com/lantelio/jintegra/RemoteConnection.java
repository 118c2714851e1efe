/*
 * Holds string bindings (a tower type plus an address string) and security bindings
 * (authentication service, authorization service, principal), either parsed from a PacketReader or
 * added one by one, and writes them back through a PacketWriter. Equality and hashing rest on key
 * alone, which comes from an NCACN_IP_TCP binding and may carry the reference number appended
 * after a marker. setRefNumber, addStringBinding and the parsing constructor each rebuild key, so
 * the order of those calls changes the result. reset and nextNetworkAddress form a cursor over the
 * TCP bindings, and toString builds its text once and caches it.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.io.Serializable;

final class RemoteConnection implements Serializable {
    static final int NCADG_IP_UDP = 8;
    static final int NCACN_IP_TCP = 7;
    static final int NCADG_IPX = 14;
    static final int NCACN_SPX = 12;
    static final int NCACN_NB_NB = 18;
    static final int NCACN_NB_IPX = 13;
    static final int NCACN_DNET_NSP = 4;
    static final int NCACN_HTTP = 31;
    static final int AUTHZ_NONE = 65535;
    static final int AUTHN_WINNT = 10;
    /**
     * Filled on the first toString call and never cleared, so bindings added later do not show in
     * the text.
     */
    private String cachedString = null;
    /**
     * Stays null until an NCACN_IP_TCP binding is seen.
     */
    private String key;
    /**
     * Kept one before the next slot to examine, so -1 makes the first nextNetworkAddress call
     * start at slot 0.
     */
    private int cursor = -1;
    /**
     * -1 means no reference number; key is extended only when this is not -1.
     */
    private int refNumber = -1;

    /**
     * The parallel type and value arrays hold entries only in slots 0 to bindingCount - 1.
     */
    private int bindingCount;
    private int[] bindingTypes;
    private String[] bindingValues;

    private int securityCount;
    private int[] securityAuthnSvcs;
    private int[] securityAuthzSvcs;
    private String[] securityPrincipals;

    /**
     * Capacity of every binding array; parsing throws once a count reaches it, so at most 254 of
     * each kind are accepted.
     */
    private static final int MAX_ENTRIES = 255;

    /**
     * Compares only the keys; a null argument returns false.
     */
    public boolean equals(Object obj) {
        RemoteConnection otherRC = (RemoteConnection) obj;

        if (otherRC == null) {
            return false;
        }

        return key.equals(otherRC.key);
    }

    public int hashCode() {
        return key.hashCode();
    }

    void reset() {
        cursor = -1;
    }

    /**
     * Searches forward from the slot after the last one returned; past bindingCount nothing
     * matches because unused type slots stay 0. Returns the text before the marker, or the whole
     * value, and null once no TCP binding is left.
     */
    String nextNetworkAddress() {
        cursor++;

        for (; cursor < bindingValues.length; cursor++) {
            if (bindingTypes[cursor] == NCACN_IP_TCP) {
                String temp = bindingValues[cursor];
                int index = temp.indexOf("");
                if (index == -1) {
                    return temp;
                } else {
                    return temp.substring(0, index);
                }
            }
        }
        return null;
    }

    String getKey() {
        return key;
    }

    /**
     * Gives the key without any appended reference-number suffix, found by cutting at the marker.
     */
    String getKeyPrefix() {
        if (key == null) {
            return null;
        }
        int enumeratorIndex = key.indexOf("");
        if (enumeratorIndex == -1) {
            return key;
        } else {
            return key.substring(0, enumeratorIndex);
        }
    }

    /**
     * The suffix is appended only when key has no marker yet, so once a suffix is present later
     * calls change refNumber but not key; with no key yet, only the field is stored.
     */
    void setRefNumber(int refNumber) {
        this.refNumber = refNumber;

        if (key == null) {
            return;
        }

        int enumeratorIndex = key.indexOf("");
        if (enumeratorIndex == -1 && this.refNumber != -1) {
            key = new StringBuffer().append(key).append("").append(
                    this.refNumber).append("").toString();
        }
    }

    /**
     * Reads the number between the two markers in key; with no marker it falls back to the stored
     * refNumber and throws if that is still -1.
     */
    int parseRefNumber() {
        int enumeratorIndex = key.indexOf("");
        if (enumeratorIndex == -1) {
            if (refNumber == -1) {
                throw new RuntimeException(new StringBuffer().append(
                        decodeString("")).append(this).toString());
            }
            return refNumber;
        }
        int enumeratorLastIndex = key.indexOf("");
        return Integer.parseInt(key.substring(enumeratorIndex + 1,
                enumeratorLastIndex));
    }

    /**
     * Allocates every array at full capacity with both counts at 0, ready for the add methods.
     */
    RemoteConnection() {
        bindingTypes = new int[MAX_ENTRIES];
        bindingValues = new String[MAX_ENTRIES];

        securityAuthnSvcs = new int[MAX_ENTRIES];
        securityAuthzSvcs = new int[MAX_ENTRIES];
        securityPrincipals = new String[MAX_ENTRIES];
    }

    /**
     * Appends at the next free security slot; security bindings never affect key.
     */
    void addSecurityBinding(int authnSvc, int authzSvc, String principal) {
        securityAuthnSvcs[securityCount] = authnSvc;
        securityAuthzSvcs[securityCount] = authzSvc;
        securityPrincipals[securityCount++] = principal;
    }

    /**
     * Each TCP binding added replaces key, so the last one added wins, unlike parsing, which keeps
     * the first.
     */
    void addStringBinding(int type, String value) {
        if (type == NCACN_IP_TCP) {
            key = value;

            int enumeratorIndex = key.indexOf("");
            if (enumeratorIndex == -1 && this.refNumber != -1) {
                key = new StringBuffer().append(key).append("").append(
                        this.refNumber).append("").toString();
            }
        }

        bindingTypes[bindingCount] = type;
        bindingValues[bindingCount++] = value;
    }

    /**
     * Reads two unsigned shorts, the total entry count and the security offset, both in two-byte
     * units, and turns them into byte limits for the two loops that follow.
     */
    RemoteConnection(PacketReader pr) throws IOException {
        bindingTypes = new int[MAX_ENTRIES];
        bindingValues = new String[MAX_ENTRIES];

        securityAuthnSvcs = new int[MAX_ENTRIES];
        securityAuthzSvcs = new int[MAX_ENTRIES];
        securityPrincipals = new String[MAX_ENTRIES];

        pr.traceBegin(decodeString(""));

        int numEntries = pr.readUnsignedShort(decodeString(""),
                decodeString(""));
        int securityOffset = pr.readUnsignedShort(decodeString(""),
                decodeString(""));

        // With position 4 after the header and securityOffset 10, the limit is 4 + 20 - 3 = 21,
        // and the loop below reads bindings while position is under 19.
        int maxStringBindingsBytePosition = pr.position
                + (securityOffset * 2) - 3;
        int maxSecurityBindingsBytePosition = pr.position
                + (numEntries * 2) - 2;

        for (;;) {
            if (pr.position < maxStringBindingsBytePosition - 2) {
                pr.traceBegin(decodeString(""));
                bindingTypes[bindingCount] = pr.readUnsignedShort(decodeString(""),
                        decodeString(""));
                bindingValues[bindingCount] = pr.readWideCString(decodeString(""));
            } else {
                // At the limit, the terminating short is read and dropped before moving on to
                // security bindings.
                pr.readUnsignedShort(decodeString(""), decodeString(""));
                break;
            }

            // Only the first TCP binding sets key; cursor is put just before it, so the first
            // nextNetworkAddress call returns that binding.
            if (bindingTypes[bindingCount] == NCACN_IP_TCP && key == null) {
                cursor = bindingCount - 1;

                key = bindingValues[bindingCount];
                int enumeratorIndex = key.indexOf("");
                if (enumeratorIndex == -1 && refNumber != -1) {
                    key = new StringBuffer().append(key).append("").append(
                            refNumber).append("").toString();
                }
            }
            bindingCount++;

            // Checked after the increment, so the 255th binding throws before any trace for it is
            // ended.
            if (bindingCount == MAX_ENTRIES) {
                throw new RuntimeException(ErrorMessages.TOO_MANY_STRING_BINDINGS);
            }

            pr.traceEnd();
        }

        // Security bindings
        for (;;) {
            // Bounded by the limit taken from the total entry count, so security bindings run to
            // the end of the whole block.
            if (pr.position < maxSecurityBindingsBytePosition - 2) {
                pr.traceBegin(decodeString(""));
                securityAuthnSvcs[securityCount] = pr.readUnsignedShort(decodeString(""),
                        decodeString(""));
                securityAuthzSvcs[securityCount] = pr.readUnsignedShort(decodeString(""),
                        decodeString(""));
                securityPrincipals[securityCount] = pr.readWideCString(decodeString(""));
            } else {
                pr.readUnsignedShort(decodeString(""),
                        decodeString(""));
                // The terminator branch also ends the trace opened at the start of the
                // constructor.
                pr.traceEnd();
                break;
            }

            securityCount++;
            if (securityCount == MAX_ENTRIES) {
                throw new RuntimeException(ErrorMessages.TOO_MANY_SECURITY_BINDINGS);
            }

            pr.traceEnd();
        }
    }

    /**
     * Counts in two-byte units, starting from 4 for the header: each string binding adds type,
     * characters and terminator, and each security binding adds two services, characters and
     * terminator. One binding "ab" and no security bindings gives 4 + 4 = 8.
     */
    int getStringBindingsSize() {
        int size = 4;
        for (int i = 0; i < bindingCount; i++) {
            int s = bindingValues[i].length();
            size += 1 + s + 1; // binding type + string + '\0' terminator
        }

        for (int i = 0; i < securityCount; i++) {
            int s = securityPrincipals[i].length();
            size += 2 + s + 1; // AuthnSvc + AuthzSvc + principal + '\0'
                               // terminator
        }

        return size;
    }

    /**
     * Sums only the string bindings plus one closing terminator; one binding "ab" gives 1 + 2 + 1
     * + 1 = 5, and writeTo stores this in the header's second short.
     */
    private int getSecurityBindingsSize() {
        int size = 0;
        for (int i = 0; i < bindingCount; i++) {
            int s = bindingValues[i].length();
            size += 1 + s + 1; // binding type + string + '\0' terminator
        }
        size += 1; // terminator

        return size;
    }

    /**
     * With no string bindings only a single zero int32 is written; otherwise a two-short header,
     * then each binding, a zero short, each security binding and a final zero short.
     */
    void writeTo(PacketWriter pw) throws IOException {
        pw.traceBegin(decodeString(""));
        if (bindingCount == 0) {
            pw.writeInt32(0L, decodeString(""),
                    decodeString(""));
            pw.traceEnd();
        } else {
            // The header's first short excludes two units of the counted size, so the "ab" example
            // writes 6.
            pw.writeShort(getStringBindingsSize() - 2, decodeString(""),
                    decodeString(""));

            pw.writeShort(getSecurityBindingsSize(), decodeString(""),
                    decodeString(""));

            for (int i = 0; i < bindingCount; i++) {
                pw.traceBegin(decodeString(""));
                pw.writeShort(bindingTypes[i],
                        decodeString(""),
                        decodeString(""));
                pw.writeString(new StringBuffer().append(bindingValues[i])
                        .append("").toString(),
                        decodeString(""));
                pw.traceEnd();
            }
            pw.writeShort(0, decodeString(""),
                    decodeString(""));

            for (int i = 0; i < securityCount; i++) {
                pw.traceBegin(decodeString(""));
                pw.writeShort(securityAuthnSvcs[i],
                        decodeString(""),
                        decodeString(""));
                pw.writeShort(securityAuthzSvcs[i],
                        decodeString(""),
                        decodeString(""));
                pw.writeString(new StringBuffer().append(securityPrincipals[i])
                        .append("").toString(),
                        decodeString(""));
                pw.traceEnd();
            }
            pw.writeShort(0, decodeString(""),
                    decodeString(""));
            pw.traceEnd();
        }
    }

    /**
     * XORs each character with a key chosen by its position modulo 5; applying it twice gives back
     * the input.
     */
    private static String decodeString(String s) {
        char[] data = s.toCharArray();
        for (int i = 0, length = data.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0 :
                    key = 30;
                    break;
                case 1 :
                    key = 30;
                    break;
                case 2 :
                    key = 52;
                    break;
                case 3 :
                    key = 95;
                    break;
                default :
                    key = 53;
                    break;
            }
            data[i] ^= key;
        }
        return new String(data);
    }

    /**
     * Lists string bindings with their types in hex, then security bindings with both services in
     * hex, putting a separator only between entries.
     */
    public String toString() {
        if (cachedString == null) {
            cachedString = "";
            cachedString += decodeString("");
            for (int i = 0;; i++) {
                if (i < bindingCount) {
                    if (i != 0) {
                        cachedString += decodeString("");
                    }
                    cachedString += decodeString("")
                            + Integer.toHexString(bindingTypes[i])
                            + decodeString("")
                            + bindingValues[i] + "";
                } else {
                    break;
                }
            }
            cachedString += decodeString("");

            for (int i = 0;; i++) {
                if (i < securityCount) {
                    if (i != 0) {
                        cachedString += decodeString("");
                    }
                    cachedString += decodeString("")
                            + Integer.toHexString(securityAuthnSvcs[i])
                            + decodeString("")
                            + Integer.toHexString(securityAuthzSvcs[i])
                            + decodeString("")
                            + securityPrincipals[i] + "";
                } else {
                    break;
                }
            }
            cachedString += "";
        }

        return cachedString;
    }

}
