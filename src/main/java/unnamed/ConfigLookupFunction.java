/*
 * Shared singleton Transformer that casts its input to a String and returns whatever
 * LookParser.parseLook gives for it; a non-String input throws ClassCastException.
 */
package unnamed;

final class ConfigLookupFunction implements Transformer {
    private static final ConfigLookupFunction INSTANCE = new ConfigLookupFunction();

    private ConfigLookupFunction() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object o) {
        return LookParser.parseLook((String) o);
    }
}
