/*
 * A checked exception that carries a message and, when made with the two-argument constructor, an
 * extra detail string.
 */
package unnamed;

public class ConfigException extends Exception {
    String detail;

    public ConfigException(String detail, String message) {
        super(message);
        this.detail = detail;
    }

    public ConfigException(String message) {
        super(message);
    }

}
