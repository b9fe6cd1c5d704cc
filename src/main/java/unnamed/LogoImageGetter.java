/*
 * Stateless shared Transformer that casts its input to BrandInfo and returns logoImage.get();
 * LookTextGuide casts that result to Bitmap.
 */
package unnamed;

import com.linecorp.looks.android.model.BrandInfo;

final class LogoImageGetter implements Transformer {
	private static final LogoImageGetter INSTANCE = new LogoImageGetter();
	private LogoImageGetter() {}
	public static Transformer instance() {
		return INSTANCE;
	}
	@Override public Object transform(Object value) {
		return ((BrandInfo) value).logoImage.get();
	}
}
