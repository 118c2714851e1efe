package com.lantelio.jintegra;

/**
 * Hands out the table of DCE RPC common header constants. The key only
 * names the asking side; every caller gets the same table.
 */
final class InternalInstanciator implements IRpcCommonHeader {
    private static final InternalInstanciator table = new InternalInstanciator();

    static Object getObj(Object key) {
        return table;
    }

    public int getValue(int index) {
        switch (index) {
            case 0: return 0;       // request
            case 1: return 2;       // response
            case 2: return 3;       // fault
            case 3: return 11;      // bind
            case 4: return 12;      // bind_ack
            case 5: return 16;      // auth3, as RpcAuth3 sends it
            case 6: return 14;      // alter_context
            case 7: return 15;      // alter_context_resp
            case 8: return 16;      // auth3
            case 21: return 16;     // length of the common header
            case 22: return 5;      // major version
            case 23: return 0;      // minor version
            // These are bits of the header's flags: 0x03 is the first two together.
            case 24: return 0x01;   // first fragment
            case 25: return 0x02;   // last fragment
            case 26: return 0x03;   // first and last fragment
            case 27: return 0x80;   // object UUID present
        }
        // Indexes 9 to 20, and any other unlisted one, throw.
        throw new IllegalArgumentException(Integer.toString(index));
    }
}
