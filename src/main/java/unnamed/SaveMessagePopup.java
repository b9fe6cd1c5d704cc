/*
 * Shows a small popup, inflated from a layout, centred horizontally just above an anchor view, and
 * dismisses it. show builds and shows the window only when none exists, so repeated show calls
 * without a dismiss do nothing more. dismiss drops the window, so the next show inflates and
 * measures the layout again. Failures are logged rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.linecorp.looks.android.R;

public class SaveMessagePopup {
    private PopupWindow popupWindow;
    private ViewGroup rootLayout;
    private TextView messageView;
    private int layoutWidth;
    private int layoutHeight;

    public SaveMessagePopup() {
    }

    /**
     * The anchor must already be laid out; before its first layout pass its measured width is 0,
     * so this logs and shows nothing.
     */
    public void show(Context context, View anchor) {
        if(anchor != null && context != null) {
            int anchorWidth = anchor.getMeasuredWidth();
            if(anchorWidth <= 0) {
                Log.e("SavedMessagePopupWindow", "show anchorWidth <= 0");
            } else {
                try {
                    if(this.popupWindow == null) {
                        this.popupWindow = this.createWindow(context);
                        if(this.popupWindow != null) {
                            // centre the popup horizontally above the anchor
                            int offsetX = (int)((float)(anchorWidth - this.layoutWidth) / 2.0F + 0.5D);
                            int[] pos = new int[]{0, 0};
                            anchor.getLocationOnScreen(pos);
                            // Gravity 0 places the popup at absolute screen coordinates. Example:
                            // an anchor 301 px wide at (100, 800) with a 200 by 60 popup gives
                            // offsetX = 50.5 + 0.5 = 51 and x = 151; if dpToPx(8) is 24, then y =
                            // 800 - 60 - 24 = 716, so the popup's bottom sits 8 dp above the
                            // anchor's top.
                            this.popupWindow.showAtLocation(anchor, 0, offsetX + pos[0], pos[1] - this.layoutHeight - DensityUtil.dpToPx(8.0F));
                        }
                    }
                } catch (Exception e) {
                    Log.e("SavedMessagePopupWindow", "show e:" + e);
                }

            }
        } else {
            Log.e("SavedMessagePopupWindow", "show anchor == null || context == null");
        }
    }

    public void dismiss() {
        try {
            if(this.popupWindow != null) {
                this.popupWindow.dismiss();
                // Clearing the field lets a later show build a new window.
                this.popupWindow = null;
            }
        } catch (Exception e) {
            Log.e("SavedMessagePopupWindow", "dismiss e:" + e);
        }

    }

    private PopupWindow createWindow(Context context) {
        PopupWindow popupWindow = null;
        // Inflated with no parent, so the measured size below comes from the layout alone.
        this.rootLayout = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.popup_save_msg_layout, (ViewGroup)null);
        if(this.rootLayout == null) {
            Log.e("SavedMessagePopupWindow", "initWindow rootLayout == null");
        } else {
            // measure(0, 0) passes unspecified specs, so the layout reports its natural size; that
            // size becomes the window size and the basis for the offset in show.
            this.rootLayout.measure(0, 0);
            this.layoutWidth = this.rootLayout.getMeasuredWidth();
            this.layoutHeight = this.rootLayout.getMeasuredHeight();
            // A zero-sized layout yields no window, and show then displays nothing.
            if(this.layoutWidth > 0 && this.layoutHeight > 0) {
                this.messageView = (TextView)this.rootLayout.findViewById(R.id.msgTextView);
                popupWindow = new PopupWindow(this.rootLayout, this.layoutWidth, this.layoutHeight);
                if(popupWindow != null) {
                    popupWindow.setAnimationStyle(R.style.SaveMessagePopupAnimation);
                }
            } else {
                Log.e("SavedMessagePopupWindow", "initWindow layoutWidth <= 0");
            }
        }

        return popupWindow;
    }
}
