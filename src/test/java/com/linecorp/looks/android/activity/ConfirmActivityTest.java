package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.ConfirmParam;
import com.linecorp.looks.android.model.RecodingResult;
import com.linecorp.looks.android.model.TakeInfo;
import com.linecorp.looks.android.option.LookInfoOption;
import com.linecorp.looks.android.option.RecodingResultOption;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppFileDirs;
import unnamed.ConfirmLauncher;
import unnamed.EnlargePower;
import unnamed.LookManager;
import unnamed.RefreshInterval;
import unnamed.Rotation;
import unnamed.ShapePower;
import unnamed.SkinSmoothPower;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {

    private static ConfirmParam param(TakeInfo take, RecodingResultOption result) {
        return ConfirmParam.create(false, new HashMap<>(), 0f, new EnlargePower(0), new ShapePower(0),
                new SkinSmoothPower(0), 90, RefreshInterval.OFF, take, LookManager.NATURAL_LOOK,
                LookManager.DEFAULT_CATEGORIES[0], result, Rotation.PORTRAIT_0, 1, 0);
    }

    private static ConfirmParam photo() throws Exception {
        File jpeg = AppFileDirs.newImageFile();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return param(TakeInfo.create(90, 160, 0, new ArrayList<>(), 160, 90, jpeg.getPath()), new RecodingResultOption());
    }

    private static ConfirmParam video() throws Exception {
        File withSound = AppFileDirs.newVideoFile();
        Thread.sleep(2);
        File silent = AppFileDirs.newVideoFile();
        write(withSound, "with sound");
        write(silent, "silent");
        return param(TakeInfo.create(1, 1, 0, new ArrayList<>(), 1, 1, ""), new RecodingResultOption(
                new RecodingResult(withSound.getPath(), silent.getPath(), new Size(720, 1280), 3000,
                        new LookInfoOption(LookManager.NATURAL_LOOK), Rotation.PORTRAIT_0, 1)));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** Opens the confirm screen the way the camera does and returns it. */
    private static ConfirmActivity open(ConfirmParam param) {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmLauncher.start(camera, param);
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ResultCodes.CODE_THIRD, started.requestCode);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    @Test
    public void opensForAPhotoAndForAVideo() throws Exception {
        ConfirmActivity photo = open(photo());
        assertFalse(photo.isFinishing());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.camera_surface).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.confirm_video_layout).getVisibility());

        ConfirmActivity video = open(video());
        assertFalse(video.isFinishing());
        assertEquals(View.VISIBLE, video.findViewById(R.id.confirm_video_layout).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.confirm_sound_btn_layout).getVisibility());
    }

    @Test
    public void unknownTaskIdFinishes() {
        Intent intent = new Intent().putExtra("task_id", 999999L);
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
        assertTrue(confirm.isFinishing());
    }
}
