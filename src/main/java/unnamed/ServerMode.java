/*
 * Maps a mode name case-insensitively to a constant; null or unknown names fall back to REAL.
 */
package unnamed;

import java.util.Locale;

public enum ServerMode {

    ALPHA, BETA, SANDBOX, REAL;

    public static ServerMode parseMode(final String modeStr) {
        try {
            return ServerMode.valueOf(modeStr.toUpperCase(Locale.getDefault()));
        } catch (final Exception e) {
            return REAL;
        }
    }
}
