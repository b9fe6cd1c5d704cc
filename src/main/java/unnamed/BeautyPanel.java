/*
 * Drives a beauty panel with three sliders, skin, shape and enlarge, each backed by an observable
 * integer kept in the range 0 to 100. bind must run before the show, hide and theme methods,
 * because it loads the saved intensities, attaches listeners that persist each change, looks up
 * the views and wires the sliders. Dragging a slider writes its intensity observable, whose
 * listeners save the value and refresh the number text. A separate dragging flag shows that text
 * while the slider is touched and hides it 1.2 seconds after release. Showing or hiding goes
 * through panelVisible, whose listener swaps the camera controls for the panel, and some of those
 * animations are skipped while the activity is stopped.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.view.CustomSeekBar;

public class BeautyPanel extends BaseViewModel {
    private ViewGroup backgroundLayout;
    private CustomSeekBar skinSeekBar;
    private TextView skinText;
    private TextView skinTitleText;
    private ImageView skinIcon;
    private CustomSeekBar shapeSeekBar;
    private TextView shapeText;
    private TextView shapeTitleText;
    private ImageView shapeIcon;
    private CustomSeekBar enlargeSeekBar;
    private TextView enlargeText;
    private TextView enlargeTitleText;
    private ImageView enlargeIcon;
    private Activity activity;
    private ImageButton closeButton;
    /**
     * Changes reach setPanelVisible through the listener attached in bind; isPanelVisible reads
     * the current value.
     */
    public final ObservableValue<Boolean> panelVisible = new ObservableValue<Boolean>(false);
    /**
     * Per-slider flags that decide whether each value text is shown; each is set true on
     * touch-down and false by its delayed hide task.
     */
    private final ObservableValue<Boolean> skinDragging = new ObservableValue<Boolean>(false);
    private final ObservableValue<Boolean> shapeDragging = new ObservableValue<Boolean>(false);
    private final ObservableValue<Boolean> enlargeDragging = new ObservableValue<Boolean>(false);
    /**
     * Each starts at its power's DEFAULT value until bind replaces it with a stored value. Once
     * bind has run, every change is written to preferences and to the matching text.
     */
    public final ObservableValue<Integer> skinIntensity = new ObservableValue<Integer>(SkinSmoothPower.DEFAULT.value);
    public final ObservableValue<Integer> shapeIntensity = new ObservableValue<Integer>(ShapePower.DEFAULT.value);
    public final ObservableValue<Integer> enlargeIntensity = new ObservableValue<Integer>(EnlargePower.DEFAULT.value);
    /**
     * True between onActivityStop and onActivityStart; while it is true, hiding the panel changes
     * visibility without animations.
     */
    private final ObservableValue<Boolean> stopped = new ObservableValue<Boolean>(false);
    private CameraOptions cameraState;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the panel, so the
     * hide tasks run on that thread.
     */
    private Handler handler = new Handler();
    // Posted when dragging stops, so the value text hides a moment later
    private Runnable skinHideTask = new Runnable() {
        @Override
        public void run() {
            skinDragging.setValue(false);
        }
    };
    private Runnable shapeHideTask = new Runnable() {
        @Override
        public void run() {
            shapeDragging.setValue(false);
        }
    };
    private Runnable enlargeHideTask = new Runnable() {
        @Override
        public void run() {
            enlargeDragging.setValue(false);
        }
    };

    /**
     * cameraState is read only for its photoMode flag when the panel shows or hides.
     */
    public BeautyPanel(CameraOptions state) {
        this.cameraState = state;
    }

    /**
     * The show, hide and theme methods touch the views looked up here, so they depend on this
     * having run first.
     */
    public void bind(Activity activity) {
        this.activity = activity;
        PrefsStore prefs = PrefsStore.getInstance();

        // Initialize skin setting
        {
            // A stored value outside 0..100 is ignored and the default stays; for example, a
            // stored 130 leaves skinIntensity at SkinSmoothPower.DEFAULT.value.
            final int skinIntensityInitial = prefs.getInt("beauty_skin_intensity", SkinSmoothPower.DEFAULT.value);
            if (skinIntensityInitial >= 0 && skinIntensityInitial <= 100) {
                this.skinIntensity.setValue(skinIntensityInitial);
            }
            // Attached after the stored value is applied, so from here on each change to
            // skinIntensity is written under the same key it was read from.
            this.observe(skinIntensity, SkinIntensitySaver.create(prefs));
        }

        // Initialize shape setting
        {
            final int shapeIntensityInitial = prefs.getInt("beauty_shape_intensity", ShapePower.DEFAULT.value);
            if (shapeIntensityInitial >= 0 && shapeIntensityInitial <= 100) {
                this.shapeIntensity.setValue(shapeIntensityInitial);
            }
            this.observe(shapeIntensity, ShapeIntensitySaver.create(prefs));
        }

        // Initialize enlarge setting
        {
            final int enlargeIntensityInitial = prefs.getInt("beauty_enlarge_intensity", EnlargePower.DEFAULT.value);
            if (enlargeIntensityInitial >= 0 && enlargeIntensityInitial <= 100) {
                this.enlargeIntensity.setValue(enlargeIntensityInitial);
            }
            this.observe(enlargeIntensity, EnlargeIntensitySaver.create(prefs));
        }

        // Initialize references to UI elements
        this.backgroundLayout = (ViewGroup) activity.findViewById(R.id.beauty_panel_background_layout);

        this.skinSeekBar = (CustomSeekBar)activity.findViewById(R.id.skin_beauty_seekbar);
        this.skinText = (TextView)activity.findViewById(R.id.skin_beauty_text);
        this.skinTitleText = (TextView)activity.findViewById(R.id.skin_beauty_title_text);
        this.skinIcon = (ImageView)activity.findViewById(R.id.skin_beauty_icon);

        this.shapeSeekBar = (CustomSeekBar)activity.findViewById(R.id.shape_beauty_seekbar);
        this.shapeText = (TextView)activity.findViewById(R.id.shape_beauty_text);
        this.shapeTitleText = (TextView)activity.findViewById(R.id.shape_beauty_title_text);
        this.shapeIcon = (ImageView)activity.findViewById(R.id.shape_beauty_icon);

        this.enlargeSeekBar = (CustomSeekBar)activity.findViewById(R.id.enlarge_beauty_seekbar);
        this.enlargeText = (TextView)activity.findViewById(R.id.enlarge_beauty_text);
        this.enlargeTitleText = (TextView)activity.findViewById(R.id.enlarge_beauty_title_text);
        this.enlargeIcon = (ImageView)activity.findViewById(R.id.enlarge_beauty_icon);

        this.closeButton = (ImageButton) activity.findViewById(R.id.beauty_close);

        // Set up seek bar state from initial values
        skinSeekBar.setMax(100);
        // The bars use the same 0..100 range that loading accepts, so a progress value maps
        // straight to an intensity.
        shapeSeekBar.setMax(100);
        enlargeSeekBar.setMax(100);
        skinSeekBar.setProgress(skinIntensity.get());
        shapeSeekBar.setProgress(shapeIntensity.get());
        enlargeSeekBar.setProgress(enlargeIntensity.get());

        skinSeekBar.setIProgressListener(new CustomSeekBar.SeekBarListener() {
            @Override
            public void onStartTracking(int progress) {
                // Cancelling a pending hide first stops a re-touch within 1.2 seconds of release
                // from hiding the text mid-drag.
                handler.removeCallbacks(skinHideTask);
                skinDragging.setValue(true);
                // The touch-down position is applied at once, not only on later moves.
                setSkinIntensity(progress);
            }

            @Override
            public void onProgressChanged(int progress) {
                setSkinIntensity(progress);
            }

            @Override
            public void onStopTracking(int progress) {
                // Release applies no progress; the value stands as set by the start and change
                // callbacks, and the text hides after 1200 ms unless a new touch cancels it.
                handler.postDelayed(skinHideTask, 1200);
            }
        });

        shapeSeekBar.setIProgressListener(new CustomSeekBar.SeekBarListener() {
            @Override
            public void onStartTracking(int progress) {
                handler.removeCallbacks(shapeHideTask);
                shapeDragging.setValue(true);
                setShapeIntensity(progress);
            }

            @Override
            public void onProgressChanged(int progress) {
                setShapeIntensity(progress);
            }

            @Override
            public void onStopTracking(int progress) {
                handler.postDelayed(shapeHideTask, 1200);
            }
        });

        enlargeSeekBar.setIProgressListener(new CustomSeekBar.SeekBarListener() {
            @Override
            public void onStartTracking(int progress) {
                handler.removeCallbacks(enlargeHideTask);
                enlargeDragging.setValue(true);
                setEnlargeIntensity(progress);
            }

            @Override
            public void onProgressChanged(int progress) {
                setEnlargeIntensity(progress);
            }

            @Override
            public void onStopTracking(int progress) {
                handler.postDelayed(enlargeHideTask, 1200);
            }
        });

        View beautyPanelView = activity.findViewById(R.id.beauty_panel);
        View bottomLayout = activity.findViewById(R.id.camera_ui_element_bottom_layout);
        View videoLayout = activity.findViewById(R.id.camera_video_ui_element_layout);
        View shootButtonLayout = activity.findViewById(R.id.shoot_btn_element_layout);

        // The text listeners read the observables themselves rather than their argument, so each
        // label shows the current intensity.
        this.observe(panelVisible, PanelVisibilityUpdater.create(this, beautyPanelView, bottomLayout, shootButtonLayout, videoLayout));
        this.observe(skinDragging, SkinTextVisibilityUpdater.create(this));
        this.observe(shapeDragging, ShapeTextVisibilityUpdater.create(this));
        this.observe(enlargeDragging, EnlargeTextVisibilityUpdater.create(this));
        this.observe(skinIntensity, SkinTextUpdater.create(this));
        this.observe(shapeIntensity, ShapeTextUpdater.create(this));
        this.observe(enlargeIntensity, EnlargeTextUpdater.create(this));
    }

    /**
     * Acts only on a real change, checked against the panel view's own visibility, so repeated
     * true or false values start no animation. Showing fades the camera controls out and slides
     * the panel in over 300 ms; hiding does the reverse.
     */
    void setPanelVisible(View beautyPanelView, View bottomLayout, View videoLayout, View shootButtonLayout, Boolean newValue) {
        final int fadeInDuration = 300;
        if (newValue) {
            if (beautyPanelView.getVisibility() != View.VISIBLE) {
                bottomLayout.startAnimation(Animations.createQuickFadeOut());
                bottomLayout.setVisibility(View.GONE);

                videoLayout.startAnimation(Animations.createQuickFadeOut());
                videoLayout.setVisibility(View.GONE);

                // The shoot button layout is changed only when photoMode is false, on both show
                // and hide, so in photo mode it keeps its existing state.
                boolean shootButtonHidden = this.cameraState.photoMode.get();
                if (!shootButtonHidden) {
                    shootButtonLayout.startAnimation(Animations.createQuickFadeOut());
                    shootButtonLayout.setVisibility(View.GONE);
                }

                beautyPanelView.startAnimation(Animations.createSlideUpFadeIn(fadeInDuration));
                beautyPanelView.setVisibility(View.VISIBLE);
            }
        } else {
            if (beautyPanelView.getVisibility() != View.GONE) {
                // While stopped, each view only has its visibility changed and plays no animation;
                // onActivityStop sets stopped just before it hides the panel.
                if (!stopped.get()) {
                    bottomLayout.startAnimation(Animations.createSlideUpFadeIn(fadeInDuration));
                }
                bottomLayout.setVisibility(View.VISIBLE);

                if (!stopped.get()) {
                    videoLayout.startAnimation(Animations.createSlideUpFadeIn(fadeInDuration));
                }
                videoLayout.setVisibility(View.VISIBLE);

                boolean shootButtonHidden = this.cameraState.photoMode.get();
                if (!shootButtonHidden) {
                    if (!stopped.get()) {
                        shootButtonLayout.startAnimation(Animations.createSlideUpFadeIn(fadeInDuration));
                    }
                    shootButtonLayout.setVisibility(View.VISIBLE);
                }

                if (!stopped.get()) {
                    beautyPanelView.startAnimation(Animations.createQuickFadeOut());
                }
                beautyPanelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing is instant, while hiding sets INVISIBLE and plays a 300 ms fade-out.
     */
    void setSkinTextVisible(Boolean newValue) {
        if (newValue) {
            showView(skinText);
        } else {
            hideView(skinText);
        }
    }

    void setShapeTextVisible(Boolean newValue) {
        if (newValue) {
            showView(shapeText);
        } else {
            hideView(shapeText);
        }
    }

    void setEnlargeTextVisible(Boolean newValue) {
        if (newValue) {
            showView(enlargeText);
        } else {
            hideView(enlargeText);
        }
    }

    /**
     * Ignores its argument and reads skinIntensity, so the text matches the observable's current
     * value.
     */
    void updateSkinText(Integer newValue) {
        skinText.setText(String.valueOf(skinIntensity.get()));
    }

    void updateShapeText(Integer newValue) {
        shapeText.setText(String.valueOf(shapeIntensity.get()));
    }

    void updateEnlargeText(Integer newValue) {
        enlargeText.setText(String.valueOf(enlargeIntensity.get()));
    }

    public void onActivityStart() {
        this.stopped.setValue(false);
    }

    /**
     * stopped is set before hidePanel so the hide runs without animations.
     */
    public void onActivityStop() {
        this.stopped.setValue(true);
        this.hidePanel();
    }

    private void setSkinIntensity(int newValue) {
        this.skinIntensity.setValue(newValue);
    }

    private void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
        // INVISIBLE rather than GONE keeps the text's layout space, so neighbouring views do not
        // shift when it hides.
        view.setVisibility(View.INVISIBLE);
        final int duration = 300;
        view.startAnimation(Animations.createFadeOut(duration));
    }

    private void setEnlargeIntensity(int newValue) {
        this.enlargeIntensity.setValue(newValue);
    }

    private void setShapeIntensity(int newValue) {
        this.shapeIntensity.setValue(newValue);
    }

    /**
     * The theme is applied before the visibility change so the panel appears already styled.
     */
    public void showPanel(boolean isAr) {
        this.applyTheme(isAr);
        this.panelVisible.setValue(true);
    }

    public void hidePanel() {
        this.panelVisible.setValue(false);
    }

    public boolean isPanelVisible() {
        return this.panelVisible.get();
    }

    /**
     * isAr picks fixed ARGB colours for value and title text and a white background; otherwise all
     * text and icons use colorWhite on beautyLayoutBackgroundColor.
     */
    private void applyTheme(boolean isAr) {
        final int textColor;
        final int titleColor;
        if (isAr) {
            textColor = 0xffff8080;
            titleColor = 0xff262626;
        } else {
            textColor = ContextCompat.getColor(activity, R.color.colorWhite);
            titleColor = ContextCompat.getColor(activity, R.color.colorWhite);
        }

        styleSeekBar(skinSeekBar, isAr);
        skinText.setTextColor(textColor);
        skinTitleText.setTextColor(titleColor);
        CommonUtil.tintImageView(activity, skinIcon, R.drawable.live_btn_skin, titleColor);

        styleSeekBar(shapeSeekBar, isAr);
        shapeText.setTextColor(textColor);
        shapeTitleText.setTextColor(titleColor);
        CommonUtil.tintImageView(activity, shapeIcon, R.drawable.live_btn_shape, titleColor);

        styleSeekBar(enlargeSeekBar, isAr);
        enlargeText.setTextColor(textColor);
        enlargeTitleText.setTextColor(titleColor);
        CommonUtil.tintImageView(activity, enlargeIcon, R.drawable.live_btn_enlarge, titleColor);

        // The close button is tinted with the title colour.
        CommonUtil.tintImageView(activity, closeButton, R.drawable.live_btn_beautify_close, titleColor);

        if (isAr) {
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        } else {
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.beautyLayoutBackgroundColor));
        }
    }

    /**
     * Sizes are converted from dp so they scale with screen density. postInvalidate asks the view
     * to redraw and can be called from any thread.
     */
    private final void styleSeekBar(CustomSeekBar seekBar, boolean isAr) {
        final int progressColor = Color.parseColor(isAr ? "#ffff8080" : "#ffffffff");
        final int progressBackgroundColor = Color.parseColor(isAr ? "#ffbebebe" : "#66ffffff");
        final int progressLineHeight = DensityUtil.dpToPx(1.7f);
        final int thumbRadius = DensityUtil.dpToPx(8.0f);
        seekBar.setProgressColor(progressColor);
        seekBar.setProgressBackgroundColor(progressBackgroundColor);
        seekBar.setThumbDrawableResource(R.drawable.live_btn_slide);
        seekBar.setThumbRadius(thumbRadius);
        seekBar.setProgressLineHeight(progressLineHeight);
        seekBar.postInvalidate();
    }
}
