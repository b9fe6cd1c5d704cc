/*
 * View model for the confirm screen's background image. backgroundVisible drives the view's
 * visibility through ConfirmBackgroundBinder. showEvent and hideEvent drive the fade animations,
 * and displayMode can force the view to stay hidden. attach must run first so that the shared
 * displayMode is in place before bindViews registers the observers.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.linecorp.looks.android.R;

public class ConfirmViewModel extends BaseViewModel {
   public final ObservableValue<Boolean> backgroundVisible = new ObservableValue<>(true);
   public final Event<Void> hideEvent = new Event<>();
   public final Event<Void> showEvent = new Event<>();
   private ObservableValue<Integer> displayMode = new ObservableValue<>(1);

   /**
    * Acts only when the current value equals visible; it then stores the opposite value. Example:
    * with true stored, toggleBackground(true) stores false and fires showEvent, while
    * toggleBackground(false) does nothing.
    */
   public void toggleBackground(boolean visible) {
      final Boolean oldValue = backgroundVisible.get();
      if(oldValue.booleanValue() == visible) {
         backgroundVisible.setValue(!visible);
         if(visible) {
            showEvent.set(null);
         }
         else {
            hideEvent.set(null);
         }
      }
   }

   public void attach(final Activity activity, final ObservableValue<Integer> displayMode) {
      this.displayMode = displayMode;
      bindViews(activity);
   }

   public void bindViews(Activity activity) {
      final View view = activity.findViewById(R.id.confirm_background_image);

      // showEvent is paired with the fade-out callback and hideEvent with the fade-in callback.
      observe(backgroundVisible, ConfirmBackgroundBinder.create(this, view));
      observe(hideEvent, AnimationShowCallback.create(view));
      observe(showEvent, AnimationHideCallback.create(view));
   }

   void updateVisibility(final View view, final Boolean visible) {
      // Any display mode other than 1 forces GONE, whatever the visibility value is.
      final boolean mode = displayMode.get().intValue() != 1;
      if(mode) {
         view.setVisibility(View.GONE);
      }
      else {
         view.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
      }
   }


}
