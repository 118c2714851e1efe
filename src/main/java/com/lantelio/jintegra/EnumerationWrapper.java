package com.lantelio.jintegra;

import java.util.Enumeration;

/**
 * A Java Enumeration that is exported to COM clients as an IEnumVARIANT (described in InterfaceDesc);
 * Reset and Clone cannot be done over an Enumeration, so they answer DISP_E_MEMBERNOTFOUND.
 */
final class EnumerationWrapper implements Enumeration {
    private final Enumeration enumeration;

    EnumerationWrapper(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasMoreElements() {
        return enumeration.hasMoreElements();
    }

    public Object nextElement() {
        return enumeration.nextElement();
    }

    /** IEnumVARIANT::Next: up to celt elements into rgVar[0], their count into fetched[0]; S_FALSE if fewer. */
    public void next(int celt, Object[] rgVar, int[] fetched) throws AutomationException {
        // celt slots are made even when fewer elements come; the unused tail stays null.
        Object[] values = new Object[celt];
        // fetched[0] is the running count and is not reset here, so the caller must pass 0.
        while (fetched[0] < celt && enumeration.hasMoreElements())
            values[fetched[0]++] = enumeration.nextElement();
        rgVar[0] = values;
        // S_FALSE is thrown after rgVar and fetched are set, so the partial batch still reaches
        // the caller.
        if (fetched[0] < celt)
            throw new AutomationException(AutomationException.S_FALSE);
    }

    /** IEnumVARIANT::Skip: passes over up to celt elements; S_FALSE if fewer. */
    public void skip(int celt) throws AutomationException {
        // Elements passed over before running out stay consumed.
        for (; celt > 0; celt--)
            if (enumeration.hasMoreElements())
                enumeration.nextElement();
            else
                throw new AutomationException(AutomationException.S_FALSE);
    }
}
