/*
 * View model for the crop-and-share confirm screen. It holds observable state (save dialog
 * visibility, fit mode, crop rectangle, chosen share request) plus one-shot events that bound
 * views react to. bindViews must run first: it looks up the views, subscribes small binder objects
 * that push state into them, and wires click listeners back into the close, toggle and show
 * methods. layoutCrop sizes the crop root and bottom views and remembers its arguments, so
 * applyVisibility can replay them when saveDialogVisible changes. requestShow,
 * onCropVisibilityChanged and decrementPending share awaitingShow and pendingCount to decide when
 * the dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.ShareRequest;
import com.linecorp.looks.android.share.SharePlatform;
import com.linecorp.looks.android.view.CropRootLayout;

import java.util.ArrayList;

public class ConfirmVideoViewModel extends BaseViewModel
{
    public final ObservableValue<Boolean> saveDialogVisible = new ObservableValue<>(false);
    public final ObservableValue<Boolean> fitModeEnabled = new ObservableValue<>(false);
    public final ObservableValue<Rect> cropRect = new ObservableValue<>(new Rect(0, 0, 1, 1));
    public final Event<Void> enterAnimation = new Event<>();
    public final Event<Void> fillEvent = new Event<>();
    public final Event<Void> fitEvent = new Event<>();
    public final Event<Void> closeEvent = new Event<>();
    public final Event<Void> showEvent = new Event<>();
    public final ObservableValue<ShareRequest> shareTarget = new ObservableValue<>(new ShareRequest(SharePlatform.INSTAGRAM, false));
    /**
     * Counts re-requested shows that decrementPending absorbs before it clears the awaiting state;
     * only onCropVisibilityChanged raises it.
     */
    private int pendingCount = 0;
    /**
     * True from requestShow until visibility feedback, decrementPending or onActivityStop clears
     * it.
     */
    private boolean awaitingShow;
    private CropRootLayout cropRootLayout;
    private View cropBottomView;
    /**
     * These crop fields hold the last arguments accepted by layoutCrop, which applyVisibility
     * replays; they stay zero and null until layoutCrop first gets past its guards.
     */
    private int cropWidth;
    private int cropHeight;
    private Rect cropMargin;
    private int cropOffsetTop;
    private int cropOffsetBottom;
    private int cropThreshold;

    public void dismissCrop()
    {
        close();
    }

    public void onBackPressed()
    {
        close();
    }

    /**
     * Acts only while saveDialogVisible is true, so repeated close or back presses fire closeEvent
     * once per open dialog.
     */
    private void close()
    {
        if (saveDialogVisible.get())
        {
            saveDialogVisible.setValue(false);
            closeEvent.set(null);
        }
    }

    public void toggleFitMode()
    {
        // The flag flips first, then fitEvent fires if it is now on and fillEvent if it is now
        // off; starting from false, the first call fires fitEvent.
        fitModeEnabled.setValue(!fitModeEnabled.get());
        if (fitModeEnabled.get())
        {
            fitEvent.set(null);
        }
        else
        {
            fillEvent.set(null);
        }
    }

    public void selectInstagramTarget(ArrayList<ShareRequest> targets)
    {
        // Takes the first request whose platform is INSTAGRAM; if none matches, shareTarget keeps
        // its previous value.
        for (ShareRequest request : targets)
        {
            if (SharePlatform.INSTAGRAM == request.shareTarget)
            {
                shareTarget.setValue(request);
                break;
            }
        }
    }

    public void requestShow()
    {
        showEvent.set(null);
        awaitingShow = true;
    }

    public void decrementPending()
    {
        // Trace: requestShow sets awaitingShow, and a visible callback raises pendingCount to 1
        // and requests again. The first decrementPending only lowers the count to 0; the second
        // clears awaitingShow and closes the dialog.
        if (pendingCount > 0)
        {
            pendingCount--;
            return;
        }

        clearAwaitingShow();
    }

    public void onActivityStop()
    {
        clearAwaitingShow();
    }

    public void onCropVisibilityChanged(boolean visible)
    {
        // Ignored unless a show is awaited. A visible crop counts one pending step and calls
        // requestShow again, which fires showEvent and sets awaitingShow back to true. A hidden
        // crop just drops the wait without closing.
        if (awaitingShow)
        {
            if (visible)
            {
                pendingCount++;
                awaitingShow = false;
                requestShow();
            }
            else
            {
                awaitingShow = false;
            }
        }
    }

    private void clearAwaitingShow()
    {
        // Only closes if a show was awaited, so a second call, or a call with nothing awaited,
        // does nothing.
        if (awaitingShow)
        {
            saveDialogVisible.setValue(false);
            closeEvent.set(null);
            awaitingShow = false;
        }
    }

    public void bindViews(Activity activity)
    {
        cropRootLayout = (CropRootLayout) activity.findViewById(R.id.crop_root_layout);
        View topView = activity.findViewById(R.id.crop_layout_top);
        cropBottomView = activity.findViewById(R.id.crop_layout_bottom);
        ImageButton closeButton = (ImageButton) activity.findViewById(R.id.crop_mode_close);
        ImageButton fitToggleButton = (ImageButton) activity.findViewById(R.id.crop_mode_fit_fill);
        ImageButton shareButton = (ImageButton) activity.findViewById(R.id.crop_mode_save_btn);
        RelativeLayout rootLayout = (RelativeLayout) activity.findViewById(R.id.confirm_video_layout);

        // Binders push observable changes into the views. CropAnimationBinder and
        // ViewAnimationBinder both react to enterAnimation, animating the bottom and top views
        // respectively.
        observe(saveDialogVisible, ConfirmLayoutBinder.create(this, rootLayout));
        observe(enterAnimation, CropAnimationBinder.create(this));
        observe(enterAnimation, ViewAnimationBinder.create(topView));
        observe(fitModeEnabled, FitButtonImageBinder.create(fitToggleButton));
        observe(shareTarget, ShareButtonStateBinder.create(shareButton));

        closeButton.setOnClickListener(CropCloseClickListener.create(this));
        // The crop root reports its size as a Rect, which CropSizeListenerBinder stores into
        // cropRect.
        cropRootLayout.setSizeListener(CropSizeListenerBinder.create(cropRect));
        fitToggleButton.setOnClickListener(FitToggleClickListener.create(this));
        shareButton.setOnClickListener(SaveClickListener.create(this));
    }

    void applyVisibility(RelativeLayout rootLayout, Boolean visible)
    {
        // Hidden views use INVISIBLE rather than GONE, so they keep their layout space.
        cropRootLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        cropBottomView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (visible)
        {
            rootLayout.setBackgroundColor(Color.WHITE);
        }

        // Replays the remembered layoutCrop arguments, so bindViews must already have set
        // cropRootLayout and cropBottomView.
        layoutCrop(cropWidth, cropHeight, cropMargin, cropOffsetTop, cropOffsetBottom, cropThreshold);
    }

    void animateBottomIn(Void ignored)
    {
        // Argument 200 is the same value the top view's slide-down animation gets.
        cropBottomView.startAnimation(Animations.createSlideUpFadeIn(200));
    }

    void onCloseClicked(View view)
    {
        dismissCrop();
    }

    void onFitToggleClicked(View view)
    {
        toggleFitMode();
    }

    void onSaveClicked(View view)
    {
        requestShow();
    }

    public void layoutCrop(int width, int height, Rect padding, int topOffset, int bottomOffset, int threshold)
    {
        // These guards return before the arguments are stored, so applyVisibility then replays the
        // previous values.
        if (cropRootLayout == null)
        {
            return;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cropRootLayout.getLayoutParams();
        if (params == null)
        {
            return;
        }

        cropWidth = width;
        cropHeight = height;
        cropMargin = padding;
        cropOffsetTop = topOffset;
        cropOffsetBottom = bottomOffset;
        cropThreshold = threshold;

        // The crop root's bottom margin is zero when height is below threshold, otherwise
        // topOffset; with threshold 1000, height 800 gives 0 and height 1200 gives topOffset.
        if (height < threshold)
        {
            cropRootLayout.setBottomMargin(0);
        }
        else
        {
            cropRootLayout.setBottomMargin(topOffset);
        }

        params.height = height;
        params.width = width;
        // A null padding leaves the existing four margins untouched.
        if (padding != null)
        {
            params.leftMargin = padding.left;
            params.topMargin = padding.top;
            params.rightMargin = padding.right;
            params.bottomMargin = padding.bottom;
        }

        // If the bottom view has no params, the root sizing above stays applied and the bottom
        // view is left as it was.
        RelativeLayout.LayoutParams cropBottomParams = (RelativeLayout.LayoutParams) cropBottomView.getLayoutParams();
        if (cropBottomParams == null)
        {
            return;
        }

        cropBottomParams.width = height;
        cropBottomParams.height = topOffset;
        // Pins the bottom view's bottom edge to the crop root's bottom edge; its height is
        // topOffset.
        cropBottomParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.crop_root_layout);
        cropBottomView.setLayoutParams(cropBottomParams);
    }
}
