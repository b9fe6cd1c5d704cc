/*
 * A Transformer with no state, shared through one static instance: transform casts its input to
 * RecodingResult and returns whatever ConfirmPresenter.mapRecodingResult gives for it.
 */
package unnamed;

import com.linecorp.looks.android.model.RecodingResult;

final class RecodingResultMapper implements Transformer {

  private static final RecodingResultMapper INSTANCE = new RecodingResultMapper();

  private RecodingResultMapper() {
  }

  public static Transformer getInstance() {
    return INSTANCE;
  }

  @Override
  public Object transform(Object value) {
    return ConfirmPresenter.mapRecodingResult((RecodingResult) value);
  }
}
