package com.linecorp.common.android.growthy;

/**
 * Constants of package.
 */
class Constants {
    /**
     * To prohibit the instance of Constants.
     */
    private Constants() {
    }

    /**
     * Sent as the Growthy/ version at the start of the user agent.
     */
    static final String getVersion() {
        return "1.2.0.0";
    }
}
