package com.linecorp.looks.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.TooltipMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzSmallPngTmp {
    @Test
    public void draw() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Object[][] screens = {
            {SettingActivity.class, SettingActivity.createIntent(app)},
            {OpenSourceActivity.class, OpenSourceActivity.newIntent(app)},
            {DebugSettingActivity.class, DebugSettingActivity.newIntent(app)},
            {WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "about:blank").putExtra("title", "Help")},
            {SlideTooltipActivity.class, SlideTooltipActivity.createIntent(app, TooltipMode.TOOLTIP_MODE_SLIDE)},
            {SlideTooltipActivity.class, SlideTooltipActivity.createIntent(app, TooltipMode.TOOLTIP_MODE_EVENT_LOOK)},
            {MyCategoryActivity.class, new Intent(app, MyCategoryActivity.class)},
        };
        File dir = new File("target/screens-small");
        dir.mkdirs();
        int n = 0;
        for (Object[] s : screens) {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0], (Intent) s[1]).setup().get();
            for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }
            View root = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(new File(dir, (n++) + "-" + a.getClass().getSimpleName() + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
