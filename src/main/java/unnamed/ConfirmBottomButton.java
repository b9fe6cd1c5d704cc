/*
 * View model for the centre bottom button on the confirm screen. It switches the button between a
 * large and a small layout. bindViews finds the button and listens on enabled, so setEnabled
 * reaches updateLayout only through that listener. setBottomOffset calls updateLayout directly.
 * Either way the layout is rebuilt from the current enabled value and bottomOffset.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.ScaleAnimationBtn;

public class ConfirmBottomButton extends BaseViewModel {

   private ScaleAnimationBtn button;
   /**
    * Bottom margin in pixels; applyLargeLayout is its only reader, so the small layout ignores it.
    */
   private int bottomOffset;
   public ObservableValue<Boolean> enabled = new ObservableValue<>(true);

   /**
    * Must run before setBottomOffset, which reads button directly. Before binding, setEnabled only
    * stores the value because no listener is registered yet.
    */
   public void bindViews(final Activity activity) {
      button = (ScaleAnimationBtn)activity.findViewById(R.id.confirm_bottom_center_btn);

      enabled.addListener(BottomButtonListener.create(this));
   }

   void onEnabledChanged(final Boolean value) {
      updateLayout();
   }

   public void setBottomOffset(final int value) {
      bottomOffset = value;

      updateLayout();
   }

   public void setEnabled(final boolean value) {
      enabled.setValue(value);
   }

   /**
    * Enabled layout: a 60dp square with the caller's bottom margin, draw size 60dp for index 0 and
    * 36dp for index 1.
    */
   private void applyLargeLayout() {
      final ViewGroup.LayoutParams lp = button.getLayoutParams();
      // The cast assumes the button sits in a RelativeLayout; any other parent throws
      // ClassCastException.
      final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
      layoutParams.width = DensityUtil.dipToPxApp(60);
      layoutParams.height = DensityUtil.dipToPxApp(60);
      layoutParams.bottomMargin = bottomOffset;

      button.setDrawSize(0, DensityUtil.dipToPxApp(60));
      button.setDrawSize(1, DensityUtil.dipToPxApp(36));

      button.requestLayout();
   }

   /**
    * Disabled layout: a 36dp square with a fixed 10dp bottom margin, and draw size 36dp for both
    * indexes.
    */
   private void applySmallLayout() {
      final ViewGroup.LayoutParams lp = button.getLayoutParams();
      final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
      layoutParams.width = DensityUtil.dipToPxApp(36);
      layoutParams.height = DensityUtil.dipToPxApp(36);
      layoutParams.bottomMargin = DensityUtil.dipToPxApp(10);

      button.setDrawSize(0, DensityUtil.dipToPxApp(36));
      button.setDrawSize(1, DensityUtil.dipToPxApp(36));

      button.requestLayout();
   }

   /**
    * enabled.get() is unboxed, so a null stored through setValue would throw NullPointerException
    * here.
    */
   private void updateLayout() {
      if (enabled.get()) {
         applyLargeLayout();
      } else {
         applySmallLayout();
      }
   }

}
