/*
 * Shows a short title guide for the selected look and then fades it out. setLook, showLook,
 * onVisibilityChanged and refreshGuide push a look onto guideInfo or a signal onto clearSignal.
 * bindViews subscribes the listener classes that route these into showGuide and clearGuide, which
 * is what connects them to the views. showGuide fills the views and posts a GuideAnimationEndTask,
 * whose fadeOutGuide call fades the views and then posts hideTask. showGuide, clearGuide and
 * fadeOutGuide share animationToken, so a fade queued for an older guide is skipped.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;

public class LookTextGuide extends BaseViewModel {

	private RelativeLayout guideRoot;

	public Event<LookInfo> guideInfo = new Event<>();
	public Event<Void> clearSignal = new Event<>();

	/**
	 * Last look given to setLook; used to skip repeats by id and to show the guide again later.
	 */
	private LookInfo currentLook = null;
	private int animationToken = 0;

	/**
	 * True from showGuide until hideTask runs; read through isGuideVisible.
	 */
	private ObservableValue<Boolean> isVisible = new ObservableValue<>(false);
	private Handler handler = new Handler();
	private Runnable hideTask = GuideHideTask.create(this);

	void markGuideHidden() {
		isVisible.setValue(false);
	}

	public void setLook(LookInfo lookInfo) {
		// A look with the same id changes nothing, even if other fields of the new LookInfo
		// differ.
		if (currentLook != null && currentLook.id.equals(lookInfo.id)) {
			return;
		}
		// Stored before the city check, so a city look still replaces the current one and later
		// re-show calls skip it.
		currentLook = lookInfo;

		// 城市滤镜，清除引导后退出
		if (LookManager.isCityLook(lookInfo)) {
			clearSignal.set(null);
			return;
		}

		showCurrentLook();
	}

	/**
	 * Shows the given look without recording it, so it bypasses the id check and does not affect
	 * later re-shows.
	 */
	public void showLook(LookInfo info) {
		if (!LookManager.isCityLook(info)) {
			guideInfo.set(info);
		}
	}

	private void showCurrentLook() {
		if (currentLook == null) {
			return;
		} else if (LookManager.isCityLook(currentLook)) {
			return;
		}
		guideInfo.set(currentLook);
	}

	/**
	 * Only becoming visible shows the guide again; hiding leaves it as it is.
	 */
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			showCurrentLook();
		}
	}

	public boolean isGuideVisible() {
		return isVisible.get();
	}

	public void bindViews(Activity activity) {
        guideRoot = (RelativeLayout) activity.findViewById(R.id.look_text_guide_layout);

        TextView guideTitle = (TextView) activity.findViewById(R.id.look_text_guide_layout_title_text);
        final ImageView guideBrand = (ImageView) activity.findViewById(R.id.look_text_guide_layout_title_text_image);
        TextView guideDetail = (TextView) activity.findViewById(R.id.look_text_guide_layout_detail_text);
        final TextView eventTitle = (TextView) activity.findViewById(R.id.event_look_text_guide);
        // 字体出bug手机
        if (Build.MODEL.equals("LG-F400S") && Build.VERSION.SDK_INT == 19) {
            guideDetail.setTypeface(Typeface.DEFAULT);
            guideTitle.setTypeface(Typeface.DEFAULT);
        }
        // One 1200 ms animation is shared by every show and fade; fadeOutGuide sets its listener
        // each time it starts it.
        final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1200);

		subscribe(guideInfo, GuideInfoCallback.create(this, guideTitle, eventTitle, guideBrand, guideDetail, fadeOut));
		subscribe(clearSignal, GuideClearCallback.create(this, guideTitle));
	}

	void showGuide(final TextView guideText, final TextView eventText, final ImageView brandImage,
                      final TextView noteText, AlphaAnimation fadeOut, final LookInfo lookInfo) {
		// Cancel a hide queued by an earlier fade, so it cannot set isVisible back to false after
		// this show.
		handler.removeCallbacks(hideTask);
		isVisible.setValue(true);

		// 每次显示都递增标记，淡出时据此跳过已过期的引导
		++animationToken;
		final int thisToken = animationToken;

		guideText.clearAnimation();
		if (eventText != null) {
			eventText.clearAnimation();
		}

		if (lookInfo.isInEvent) {
            if (eventText != null) {
                eventText.setText(lookInfo.displayName);
                eventText.setVisibility(View.VISIBLE);
            }
		} else {
            // A logo bitmap wins over the brand name: with a logo the title text is blanked, and
            // with neither a logo nor a brand the title ends up empty.
            Bitmap bitmapClosable = (Bitmap) lookInfo.brandInfo.map(LogoImageGetter.instance()).orElse(null);
            if (bitmapClosable != null) {
                guideText.setText("");
                brandImage.setImageBitmap(bitmapClosable);
            } else {
                guideText.setText((CharSequence) lookInfo.brandInfo.map(BrandNameGetter.instance()).orElse(""));
                brandImage.setImageBitmap(null);
            }
            noteText.setText(lookInfo.displayName);
            guideText.setVisibility(View.VISIBLE);
            guideRoot.setVisibility(View.VISIBLE);
        }

		// The fade task carries this call's token; DelayedRunner decides when it runs.
		DelayedRunner.post(GuideAnimationEndTask.create(this, thisToken, lookInfo, eventText, fadeOut));
	}

	void fadeOutGuide(int token, LookInfo info, final TextView textView, final AlphaAnimation animation) {
		// A newer showGuide or clearGuide has run since this task was posted, so no fade starts
		// and only the hidden flag is updated.
		if (token != animationToken) {
			handler.post(hideTask);
			return;
		}

		// Event looks fade only the event text; without an event text view the guide is marked
		// hidden straight away.
		if (info.isInEvent) {
			if (textView != null) {
				textView.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						textView.setVisibility(View.GONE);
						handler.post(hideTask);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			} else {
				handler.post(hideTask);
			}
		} else {
			// Other looks fade the whole guide root and set it to GONE when the fade ends.
			guideRoot.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					guideRoot.setVisibility(View.GONE);
					handler.post(hideTask);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	void clearGuide(TextView guideText, Void ignored) {
		// Bumping the token turns any fade still queued for the previous guide into a plain hide.
		++animationToken;
		guideRoot.clearAnimation();
		guideRoot.setVisibility(View.GONE);
		guideText.clearAnimation();
		guideText.setVisibility(View.GONE);
	}

	/**
	 * 当前look可见时，重新显示引导
	 */
	public void refreshGuide() {
		if (currentLook != null && currentLook.isVisible) {
			showCurrentLook();
		}
	}

	public void requestClear() {
		clearSignal.set(null);
	}
}
