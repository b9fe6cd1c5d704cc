/*
 * Controls the part-makeup panel: the category and filter lists, a part list with slide-in
 * animations, an intensity seek bar with a floating value label, and a tooltip. Its state lives in
 * ObservableValue fields whose listeners, registered in bindViews, drive the views. filterSelected
 * swaps the lists for the part view and sets panelOpenState, which shows the seek bar;
 * seekingState shows the label; panelVisible shows the tooltip. refreshSelection decides from
 * lookSource and recodingResult which of these apply, and selectPart loads a part's stored
 * intensity. Dragging the seek bar updates intensity live and saves it when the drag ends.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.PartMakeupInfo;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.view.CategoryListAdapter;
import com.linecorp.looks.android.view.CircleImageView;
import com.linecorp.looks.android.view.LookIntensitySeekBar;
import com.linecorp.looks.android.view.PartMakeupAdapter;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PartMakeupPanel extends BaseViewModel {

	private View categoryList;
	private View filterList;
	private TextView partNameText;
	private RecyclerView partList;
	private LookIntensitySeekBar intensitySeekBar;
	private TextView intensityText;
	private View partBackButton;
	private CircleImageView lookImage;
	private View partNameContainer;
	private View categoryLine;
	private View panelBody;
	private View toolTipText;
	private View toolTipClickLayout;

	/**
	 * The seek bar is visible while this is true; onFilterSelectedChanged sets it.
	 */
	private ObservableValue<Boolean> panelOpenState = new ObservableValue<>(false);
	/**
	 * The intensity label is shown while this is true; hideTooltipTask later hides the label
	 * directly without resetting this value.
	 */
	private ObservableValue<Boolean> seekingState = new ObservableValue<>(false);
	/**
	 * True between the seek bar's start and end callbacks; the change to false triggers saving.
	 */
	private ObservableValue<Boolean> userSeeking = new ObservableValue<>(false);

	public ObservableValue<Boolean> filterSelected = new ObservableValue<>(false);
	private ObservableValue<LookInfo> selectedLook = new ObservableValue<>(null);
	public ObservableValue<PartMakeupInfo> partMakeupInfo = new ObservableValue<>(null);
	public ObservableValue<Float> intensity = new ObservableValue<>(0f);

	/**
	 * Drives the tooltip views, not the part panel itself.
	 */
	private ObservableValue<Boolean> panelVisible = new ObservableValue<>(false);

	private Handler handler = new Handler();
	/**
	 * Fades the intensity label out over 300 ms, but only if it is still visible.
	 */
	private Runnable hideTooltipTask = new Runnable() {
		@Override
		public void run() {
			if (intensityText.getVisibility() == View.VISIBLE) {
				intensityText.setVisibility(View.INVISIBLE);
				intensityText.startAnimation(Animations.createFadeOut(300));
			}
		}
	};

	/**
	 * Look seen by the last refreshSelection; compared by nId to detect a repeat choice, and used
	 * as the key for saved intensities.
	 */
	private LookInfo currentLook;

	/**
	 * Part whose text was last emitted on displayedPartText during a drag; null forces the next
	 * progress change to emit again.
	 */
	private PartMakeupInfo lastPart = null;

	public Event<String> displayedPartText = new Event<>();

	private ObservableValue<LookInfo> lookSource;
	private final ObservableValue2<RecodingResult> recodingResult;

	/**
	 * Intensities per look and part code. When null, intensities come from the look service and
	 * are saved to LocalIntensityStore when a drag ends.
	 */
	private Map<LookInfo, Map<String, ObservableValue<Float>>> filterPowers;

	public PartMakeupPanel(ObservableValue<LookInfo> lookSource,
						   ObservableValue2<RecodingResult> recodingResult,
						   Map<LookInfo, Map<String, ObservableValue<Float>>> filterPowers) {
		this.lookSource = lookSource;
		this.recodingResult = recodingResult;
		this.filterPowers = filterPowers;
	}

	public PartMakeupPanel(final ObservableValue<LookInfo> lookSource,
						   final ObservableValue2<RecodingResult> recodingResult) {
		// The two-argument form leaves filterPowers null, which selects the look-service and
		// local-store path.
		this(lookSource, recodingResult, null);
	}

	public void bindViews(Activity activity) {
		categoryList = activity.findViewById(R.id.category_list);
		filterList = activity.findViewById(R.id.filter_list);
		partNameText = (TextView) activity.findViewById(R.id.part_makeup_part_name);
		partBackButton = activity.findViewById(R.id.part_makeup_back);
		lookImage = (CircleImageView) activity.findViewById(R.id.part_makeup_look_image);
		partList = (RecyclerView) activity.findViewById(R.id.part_makeup_part_list);
		partNameContainer = activity.findViewById(R.id.part_makeup_part_name_container);
		categoryLine = activity.findViewById(R.id.category_line);
		panelBody = activity.findViewById(R.id.makeup_panel_body);
		intensitySeekBar = (LookIntensitySeekBar) activity.findViewById(R.id.intensity_seekbar);
		intensityText = (TextView) activity.findViewById(R.id.intensity_text);

		toolTipText = activity.findViewById(R.id.tool_tip_text);
		toolTipClickLayout = activity.findViewById(R.id.tool_tip_click_layout);

		// Progress runs from 0 to 100 and maps to intensity from 0.0 to 1.0.
		intensitySeekBar.setMax(100);

		intensitySeekBar.setIProgressListener(new LookIntensitySeekBar.ProgressListener() {
			@Override
			public void onProgressStart(int progress) {
				userSeeking.setValue(true);
			}

			@Override
			public void onProgressChanged(int progress) {
				// Example: progress 45 gives intensity 0.45.
				final float value = progress / 100.0f;
				setIntensityValue(value);
				positionIntensityText(value);

				PartMakeupInfo currentPartMakeupInfo = partMakeupInfo.get();
				// Emit the part text once per part during a drag, not on every progress step.
				if(currentPartMakeupInfo != lastPart) {
					displayedPartText.set(partToTextKey(currentPartMakeupInfo));
					lastPart = currentPartMakeupInfo;
				}
			}

			@Override
			public void onProgressEnd(int progress) {
				userSeeking.setValue(false);
			}
		});

		userSeeking.addListener(SeekEndCallback.create(this));

		panelOpenState.addListener(BoolDispatchV.create(this));
		seekingState.addListener(BoolDispatchU.create(this));
		intensity.addListener(FloatDispatchE.create(this));

		filterSelected.addListener(BoolDispatchT.create(this));
		selectedLook.addListener(LookInfoDispatch.create(this));
		partMakeupInfo.addListener(PartMakeupDispatch.create(this));
		panelVisible.addListener(BoolDispatchS.create(this));

		toolTipClickLayout.setOnClickListener(ClickDispatch.create(this));

		final RecyclerView categoryRecyclerView = (RecyclerView) activity.findViewById(R.id.category_list);
		final CategoryListAdapter adapter = (CategoryListAdapter) categoryRecyclerView.getAdapter();
		adapter.selectionTracker.addListener(CategoryChangeCallback.create(this));

		final RecyclerView filterRecyclerView = (RecyclerView) activity.findViewById(R.id.filter_list);
		filterRecyclerView.setOnTouchListener(PanelTouchListener.create(this));

		// Apply the current look after the listeners are attached, so the views start in the
		// matching state.
		refreshSelection();
	}

	// When seeking ends, the intensity is saved locally unless filter powers were supplied
	void onUserSeekingChanged(Boolean seeking) {
		// Drag started: cancel any pending label hide and show the label.
		if (seeking) {
			handler.removeCallbacks(hideTooltipTask);

			seekingState.setValue(true);
		} else {
			// Drag ended: hide the label 1200 ms later.
			handler.postDelayed(hideTooltipTask, 1200);

			// Saving happens only on the local-store path; when filterPowers is supplied nothing
			// is persisted here.
			if (filterPowers == null) {
				if (partMakeupInfo == null || partMakeupInfo.get() == null) {
					Log.e("LookIntensityTask", "seek end partMakeupPart == null || partMakeupPart.get() == null");
				} else if (intensity == null || intensity.get() == null) {
					Log.e("LookIntensityTask", "seek end intensity == null || intensity.get() == null");
				} else {
					final String part = partMakeupInfo.get().getPartCode();
					final float newIntensity = intensity.get();

					if (part == null) {
						Log.e("LookIntensityTask", "seek end part == null");
					} else if (part.equalsIgnoreCase("all")) {
						final LookService lookService = AppComponents.getInstance().lookService;
						if (lookService.filterPowers != null && currentLook != null) {
							Map<String, ObservableValue<Float>> parts = lookService.filterPowers.get(currentLook);
							if (parts == null) {
								Log.e("LookIntensityTask", "seek end parts == null");
							} else {
								Set<String> set = parts.keySet();
								if (set == null) {
									Log.e("LookIntensityTask", "seek end set == null");
								} else {
									Iterator<String> iter = set.iterator();
									if (iter == null) {
										Log.e("LookIntensityTask", "seek end iterator == null");
									} else {
										while (iter.hasNext()) {
											String part_key = iter.next();
											if (part_key != null) {
												LocalIntensityStore.getInstance().savePower(currentLook, part_key, newIntensity);
											}
										}
										LocalIntensityStore.getInstance().save();
									}
								}
							}
						}
					} else {
						// A single part writes and stores only that part code.
						LocalIntensityStore.getInstance().savePower(currentLook, part, newIntensity);
						LocalIntensityStore.getInstance().save();
					}
				}
			}
		}
	}

	void onPanelOpenChanged(Boolean visible) {
		intensitySeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		// Closing cancels the pending hide and hides the label at once.
		if (!visible) {
			handler.removeCallbacks(hideTooltipTask);

			seekingState.setValue(false);
		}
	}

	void onSeekingStateChanged(Boolean visible) {
		intensityText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void onIntensityChanged(Float newValue) {
		final float value = newValue;
		// Example: 0.5 gives progress 50, shown as the label text 50.
		final int progress = (int) (value * 100);

		positionIntensityText(value);
		intensitySeekBar.setProgress(progress);
		intensityText.setText(String.valueOf(progress));
	}

	void onFilterSelectedChanged(Boolean is_open) {
		if (is_open) {
			// Acts only while the filter list is showing, so a second true does not replay the
			// slide-ins.
			if (filterList.getVisibility() == View.VISIBLE) {
				categoryList.setVisibility(View.INVISIBLE);
				filterList.setVisibility(View.INVISIBLE);

				if (partNameText.getVisibility() != View.VISIBLE) {
					// The part name slides up from one own height below while fading in;
					// fill-before holds it at the start position before the 300 ms run begins.
					AnimationSet partNameSlideIn = new AnimationSet(true);
					partNameSlideIn.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
							0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
					partNameSlideIn.addAnimation(new AlphaAnimation(0.0f, 1.0f));
					partNameSlideIn.setDuration(300);
					partNameSlideIn.setFillBefore(true);
					partNameText.startAnimation(partNameSlideIn);
					partNameText.setVisibility(View.VISIBLE);

					partNameContainer.setVisibility(View.VISIBLE);
				}

				if (partBackButton.getVisibility() != View.VISIBLE) {
					// The back button and the look image share this set and slide in from one own
					// width to the right.
					AnimationSet backSlideIn = new AnimationSet(true);
					backSlideIn.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
							1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
					backSlideIn.setDuration(300);
					backSlideIn.setFillBefore(true);
					partBackButton.startAnimation(backSlideIn);
					partBackButton.setVisibility(View.VISIBLE);

					lookImage.startAnimation(backSlideIn);
					lookImage.setVisibility(View.VISIBLE);
				}

				if (partList.getVisibility() != View.VISIBLE) {
					AnimationSet partListSlideIn = new AnimationSet(true);
					// The part list slides in from half its own width to the right.
					partListSlideIn.addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
							0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f));
					partListSlideIn.setDuration(300);
					partListSlideIn.setFillBefore(true);
					partList.startAnimation(partListSlideIn);
					partList.setVisibility(View.VISIBLE);
				}

				panelOpenState.setValue(true);
			}
		} else {
			// Closing restores the lists without animation, hides the part view, and resets
			// lastPart so the next drag emits its part text.
			categoryList.setVisibility(View.VISIBLE);
			filterList.setVisibility(View.VISIBLE);

			partNameText.setVisibility(View.INVISIBLE);
			partNameContainer.setVisibility(View.INVISIBLE);
			partBackButton.setVisibility(View.INVISIBLE);
			lookImage.setVisibility(View.INVISIBLE);
			partList.setVisibility(View.INVISIBLE);

			panelOpenState.setValue(false);
			seekingState.setValue(false);
			lastPart = null;
		}
	}

	void onSelectedLookChanged(LookInfo look) {
		// With no look, the part is cleared so the part view has nothing selected.
		if (look == null) {
			partMakeupInfo.setValue(null);
		} else {
			((PartMakeupAdapter) partList.getAdapter()).updateLookInfo(look);

			lookImage.setBitmap(look.icon.get());
			lookImage.setSelectedStatus(true);
		}
	}

	void onPartChanged(PartMakeupInfo part) {
		if(part != null) {
			partNameText.setText(part.getPartText());

			// A new part shows the label for 1200 ms and restarts any pending hide.
			handler.removeCallbacks(hideTooltipTask);
			seekingState.setValue(true);
			handler.postDelayed(hideTooltipTask, 1200);

			// A different part clears lastPart, so the next drag emits that part's text.
			if(lastPart != part) {
				lastPart = null;
			}
		}
	}

	void onPanelVisibleChanged(Boolean show) {
		if (!show) {
			// Hiding a tooltip that was on screen records under intensity_tooltip_has_displayed
			// that it has been seen.
			if(toolTipText.getVisibility() == View.VISIBLE) {
				PrefsStore.getInstance().putBoolean2("intensity_tooltip_has_displayed", true);
			}
		}
		toolTipText.setVisibility(show ? View.VISIBLE : View.GONE);
		toolTipClickLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	void onToolTipClick(View view) {
		hidePanel();
	}

	void onCategoryChanged(CategoryInfo category) {
		if (isPanelVisible()) {
			hidePanel();
		}
	}

	boolean onFilterListTouch(View view, MotionEvent event) {
		// Only drags close the tooltip, not taps; returning false leaves the event to the list so
		// it still scrolls.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isPanelVisible()) {
				hidePanel();
			}
		}
		return false;
	}

	private void positionIntensityText(float value) {
		// Width is 0 before layout; in that case the same value is retried 20 ms later via
		// FloatDispatchTask.
		if(intensitySeekBar.getWidth() > 0) {
			final int[] location = new int[2];
			intensitySeekBar.getLocationOnScreen(location);

			// Example: the bar is at x 10 with padding 20 on each side and width 300. The track is
			// 260 px, so value 0.5 adds 130 and left is 160. A 40 px label then gets translation
			// 140, which centres it on that point.
			final int left = location[0] + intensitySeekBar.getPaddingLeft() +
					+ (int)((intensitySeekBar.getWidth() - intensitySeekBar.getPaddingLeft() - intensitySeekBar.getPaddingRight()) * value);

			intensityText.setTranslationX(left - intensityText.getWidth() / 2);
		} else {
			intensitySeekBar.postDelayed(FloatDispatchTask.create(this, value), 20);
		}
	}

	void onIntensityPreview(float value) {
		positionIntensityText(value);
	}

	private void setIntensityValue(float value) {
		intensity.setValue(value);
	}

	public void refreshSelection() {
		// Every refresh first hides the tooltip.
		LookInfo lookInfo = lookSource.get();
		if (isPanelVisible()) {
			hidePanel();
		}
		//公共条件下：城市色彩、自然色彩和拍摄中不显示该界面
		if (!canSelectLook(lookInfo)) {
			// Recorded so that the next call compares against this look.
			currentLook = lookInfo;
			setFilterSelected(false);
			selectedLook.setValue(null);
		} else {
			// Compares with the previous currentLook, which is only replaced at the end. Choosing
			// the same look again (same nId) opens the part panel; a different look closes it.
			if (currentLook != null && currentLook.nId == lookInfo.nId) {
				setFilterSelected(true);
				selectedLook.setValue(lookInfo);
			} else {
				setFilterSelected(false);
				selectedLook.setValue(null);
			}

			// isPanelEnabled returns true, so the tooltip is shown whenever the filter ends up not
			// selected; otherwise the current panelVisible value is kept.
			boolean isOpen = isPanelVisible();
			if (!filterSelected.get() && !isPanelEnabled()) {
				isOpen = true;
			}
			panelVisible.setValue(isOpen);
			currentLook = lookInfo;
		}
	}

	/**
	 * 不是无滤镜、不是城市色彩且没有拍摄结果时返回true
	 */
	private boolean canSelectLook(LookInfo info) {
		return !LookManager.isNaturalLook(info)
				&& !LookManager.isCityLook(info)
				&& recodingResult.get() == null;
	}

	/**
	 * Always true, so refreshSelection's tooltip rule depends only on filterSelected.
	 */
	public boolean isPanelEnabled() {
		return true;
	}

	public boolean isPanelVisible() {
		return panelVisible.get();
	}

	public void hidePanel() {
		panelVisible.setValue(false);
	}

	public boolean isFilterSelected() {
		return filterSelected.get();
	}

	public void setFilterSelected(boolean isSelected) {
		filterSelected.setValue(isSelected);
	}

	/**
	 * Sets the part, then loads its stored intensity for the current look; with no current look
	 * the intensity is left unchanged.
	 */
	public void selectPart(PartMakeupInfo part) {
		partMakeupInfo.setValue(part);
		if (currentLook != null) {
			String code = part.getPartCode();
			float intensityValue;
			if (filterPowers != null) {
				Map<String, ObservableValue<Float>> map = filterPowers.get(currentLook);
				//查找当前滤镜在当前部分的强度，若不存在设为0
				intensityValue = map != null && map.get(code) != null ? map.get(code).get() : 0f;
			} else {
				// Local-store path: read the look service's stored power for this look and part.
				intensityValue = (Float) AppComponents.getInstance().lookService.getPowerBehavior(currentLook, code).get();
			}
			intensity.setValue(intensityValue);
		}
	}

	public void setPartListEnabled(boolean enabled) {
		final PartMakeupAdapter partAdapter = (PartMakeupAdapter) partList.getAdapter();
		partAdapter.setBrand(enabled);
	}

	/**
	 * The seek bar sits 19 dp above the larger of scrollHeight and 193 dp. For example, at density
	 * 2 with scrollHeight 100 px, the bottom margin is 386 + 38 = 424 px.
	 */
	public void adjustPanelLayout(int scrollHeight) {
		final RelativeLayout.LayoutParams intensityParams = (RelativeLayout.LayoutParams)
				intensitySeekBar.getLayoutParams();
		intensityParams.bottomMargin = Math.max(scrollHeight, DensityUtil.dipToPxApp(193)) +
				DensityUtil.dipToPxApp(19);
		intensitySeekBar.requestLayout();

		final int enabledColor = 0xFF8C8C8C;
		final int disabledColor = 0x73000000;
		int panelColor;
				// The panel body takes the disabled colour only when scrollHeight is exactly 0.
				panelColor = scrollHeight == 0
				? disabledColor : enabledColor;
		panelBody.setBackgroundColor(panelColor);

		int categoryColor;
				// The category list and the part-name bar take the enabled colour once
				// scrollHeight exceeds 160 dp.
				categoryColor = scrollHeight > DensityUtil.dipToPxApp(160)
				? enabledColor : disabledColor;
		categoryList.setBackgroundColor(categoryColor);
		partNameContainer.setBackgroundColor(categoryColor);

		// The divider gets the first colour when both backgrounds match and the second otherwise.
		// For example, scrollHeight 0 gives both the disabled colour, while a height between 0 and
		// 160 dp gives them different colours.
		categoryLine.setBackgroundColor((categoryColor == panelColor)
				? 0x1AFFFFFF : 0x00FFFFFF);
	}

	@Override
	public void onStop(VoidCallback onComplete) {
		super.onStop(onComplete);
		// Drop a pending label hide so it does not run after stop.
		handler.removeCallbacks(hideTooltipTask);
	}

	/**
	 * Maps a part code to its text key. eye_glitter, face_paint and all map to differently named
	 * keys, and an unknown or null code gives an empty string.
	 */
	private String partToTextKey(PartMakeupInfo part) {
		String result = "";

		String partName = part.getPartCode();
		if ("foundation".equals(partName)) {
			result = "part_foundation";
		} else if ("contour".equals(partName)) {
			result = "part_contour";
		} else if ("highlight".equals(partName)) {
			result = "part_highlight";
		} else if ("blush".equals(partName)) {
			result = "part_blush";
		} else if ("lip".equals(partName)) {
			result = "part_lip";
		} else if ("lipgloss".equals(partName)) {
			result = "part_lipgloss";
		} else if ("eye_shadow".equals(partName)) {
			result = "part_eye_shadow";
		} else if ("eye_glitter".equals(partName)) {
			result = "part_eye_effect";
		} else if ("eye_eyeline".equals(partName)) {
			result = "part_eye_eyeline";
		} else if ("eye_eyelash".equals(partName)) {
			result = "part_eye_eyelash";
		} else if ("eye_deco".equals(partName)) {
			result = "part_eye_deco";
		} else if ("brow".equals(partName)) {
			result = "part_brow";
		} else if ("freckle".equals(partName)) {
			result = "part_freckle";
		} else if ("face_paint".equals(partName)) {
			result = "part_face_tattoo";
		} else if ("lens".equals(partName)) {
			result = "part_lens";
		} else if ("all".equals(partName)) {
			result = "whole";
		}

		return result;
	}
}
