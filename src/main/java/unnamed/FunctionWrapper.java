/*
 * Shared singleton Transformer that casts its input to a String and returns
 * BannerParser.parseBanners' result for it unchanged.
 */
package unnamed;

final class FunctionWrapper implements Transformer {
    private static final FunctionWrapper INSTANCE = new FunctionWrapper();

    private FunctionWrapper() {
    }

    public static Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object transform(Object o) {
        return BannerParser.parseBanners((String) o);
    }
}
