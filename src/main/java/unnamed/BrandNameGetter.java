/*
 * Stateless shared Transformer that casts its input to BrandInfo and returns its name; any other
 * input type throws ClassCastException.
 */
package unnamed;

import com.linecorp.looks.android.model.BrandInfo;

final class BrandNameGetter implements Transformer {
	private static final BrandNameGetter INSTANCE = new BrandNameGetter();
	private BrandNameGetter() {}
	public static Transformer instance() {
		return INSTANCE;
	}
	@Override public Object transform(Object value) {
		return ((BrandInfo) value).name;
	}
}
