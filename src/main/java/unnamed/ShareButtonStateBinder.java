/*
 * Listener that sets up the share button from a ShareRequest. While shareAll is true, the button
 * shows a spinning loading image and ignores clicks; otherwise the animation is cleared, the ok
 * image is shown and clicks are accepted.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageButton;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.ShareRequest;

final class ShareButtonStateBinder implements Callbacks.Listener {
    private final ImageButton button;

    private ShareButtonStateBinder(ImageButton button) {
        this.button = button;
    }

    public static Callbacks.Listener create(ImageButton button) {
        return new ShareButtonStateBinder(button);
    }

    @Override
    public void onChanged(Object args) {
        ShareRequest request = (ShareRequest) args;
        if (request.shareAll) {
            Animation animation = Animations.createRotation();
            button.setImageResource(R.drawable.confirm_image_loading);
            button.startAnimation(animation);
            button.setClickable(false);
        } else {
            // Without clearAnimation, the rotation started in the other branch would keep running.
            button.clearAnimation();
            button.setImageResource(R.drawable.confirm_share_insta_ok);
            button.setClickable(true);
        }
    }
}
