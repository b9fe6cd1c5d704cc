/*
 * Shared static logger, tagged "LAN", used by LineNoticeConfig.
 */
package unnamed;

public class LogHolder {
    public static final LanLogger logger = new LanLogger("LAN");
}
