/*
 * Two roles, each carrying the lowercase string that getValue returns; for example, ADMIN gives
 * admin.
 */
package unnamed;

public enum Role {
    USER("user"),
    ADMIN("admin");
    
    private final String value;

    private Role(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
