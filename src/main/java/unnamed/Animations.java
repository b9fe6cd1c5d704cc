package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class Animations {
  public static Animation createQuickFadeOut() {
    // Drops by 20% of its own height while fading out over 100 ms.
    TranslateAnimation ta = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, 0, // 0 position "y" relative to its own top
      Animation.RELATIVE_TO_SELF, 0.2f); // final position "y" relative to its own top

    AlphaAnimation aa = new AlphaAnimation(1, 0);

    // Passing true makes both parts share the set's interpolator, and setDuration on the set
    // applies to both.
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(ta);
    set.addAnimation(aa);

    set.setDuration(100);

    return set;
  }

  public static Animation createSlideUpFadeIn(int duration) {
    // Starts 20% of its own height lower and rises into place while fading in.
    TranslateAnimation ta = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, 0.2f, // initial position "y" relative to its own top
      Animation.RELATIVE_TO_SELF, 0); // final position "y" relative to its own top

    AlphaAnimation aa = new AlphaAnimation(0, 1);

    AnimationSet set = new AnimationSet(true);
    set.addAnimation(ta);
    set.addAnimation(aa);

    set.setDuration(duration);

    return set;
  }

  public static Animation createSlideDownFadeIn(int duration) {
    // Starts 20% of its own height higher and drops into place while fading in.
    TranslateAnimation ta = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, 0, // 0 position "x" relative to its own left side
      Animation.RELATIVE_TO_SELF, -0.2f, // initial position "y" relative to its own top
      Animation.RELATIVE_TO_SELF, 0); // final position "y" relative to its own top

    AlphaAnimation aa = new AlphaAnimation(0, 1);

    AnimationSet set = new AnimationSet(true);
    set.addAnimation(ta);
    set.addAnimation(aa);

    set.setDuration(duration);

    return set;
  }

  public static Animation createRotation() {
    final float degrees = 360.f;
    final float fromDegrees = 0;
    // Stopping 2 degrees short of a full turn keeps the restart frame from repeating the start
    // frame, so the spin looks continuous.
    final float toDegrees = fromDegrees + degrees - 2;

    final RotateAnimation rotateAnimation =
        new RotateAnimation(fromDegrees, toDegrees,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

    rotateAnimation.setDuration(500);
    // Repeats forever, so a caller has to cancel or clear it to stop the spin.
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    rotateAnimation.setInterpolator(new LinearInterpolator());

    return rotateAnimation;
  }

  public static Animation createFadeIn(int duration) {
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setDuration(duration);
    return fadeIn;
  }

  public static Animation createFadeOut(int duration) {
    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setDuration(duration);
    return fadeOut;
  }

}
