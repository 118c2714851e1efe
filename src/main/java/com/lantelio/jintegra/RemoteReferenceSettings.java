package com.lantelio.jintegra;

/** The settings of the references COM clients hold to exported objects. */
final class RemoteReferenceSettings {
    private RemoteReferenceSettings() {
    }

    /**
     * Minutes an export may go without a ping or call before it is released,
     * as an orphan; 0 keeps exports until they are released.
     */
    static int getAccessTimeoutMinutes() {
        return RuntimeSettings.getAccessTimeoutMinutes();
    }
}
