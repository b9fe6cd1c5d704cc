/*
 * Drives the debug settings screen under Robolectric and checks that each control writes through
 * to the shared PrefsStore. The test seeds a camera id and a preview-size list, opens the activity
 * with the intent SettingActivityTest builds for the "Debug menu" entry, then clicks the two
 * checkboxes, the USIM country dialog and the preview-size dialog, asserting both the text on
 * screen and the stored value. The margin field is read back only after teardown.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.linecorp.looks.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DeviceInfoUtil;
import unnamed.PrefsStore;
import unnamed.SimCountryProvider;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingActivityTest {

    @Test
    public void fillsViewsWritesDebugPrefsAndPicksUsimAndPreviewSize() throws Exception {
        PrefsStore prefs = PrefsStore.getInstance();
        prefs.putInt2("current_camera_id", 1);
        // The preview-size dialog later picks item 1 and expects "640-480", the second entry of
        // this comma-separated list, so the order here matters.
        prefs.writeString("front_support_preview_size", "1280-720,640-480");
        ActivityController<DebugSettingActivity> controller = Robolectric.buildActivity(DebugSettingActivity.class,
                SettingActivityTest.openFromSettings("Debug menu")).setup();
        DebugSettingActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(DeviceInfoUtil.getDeviceId(), text(activity, R.id.sno_text_view));

        for (int id : new int[] {R.id.debugShapeCheckBox, R.id.debugCropCheckBox}) {
            CheckBox box = activity.findViewById(id);
            box.performClick();
            String key = id == R.id.debugShapeCheckBox ? "is_debug_shape" : "debug_original_crop";
            // The default passed to getBoolean is the opposite of the box's state, so the
            // assertion fails if the click stored nothing under the key.
            assertEquals(box.isChecked(), prefs.getBoolean(key, !box.isChecked()));
        }

        TextView usim = activity.findViewById(R.id.usim_text_view);
        ((View) usim.getParent()).performClick();
        // Item 2 of the country list is expected to be "KR", on screen and as SimCountryProvider's
        // debug locale.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("KR", usim.getText().toString());
        assertEquals("KR", SimCountryProvider.getDebugLocale());
        // No new dialog has been shown, so this clicks item 0 of the same list, which clears the
        // locale to null and the text to empty.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(SimCountryProvider.getDebugLocale());
        assertEquals("", usim.getText().toString());

        activity.findViewById(R.id.debugPreviewSize).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("640-480", prefs.getString("current_preview_size", ""));
        assertEquals("debug preview size 640-480", text(activity, R.id.debugPreviewSize));

        ((EditText) activity.findViewById(R.id.rootLayoutMarginInput)).setText("30");
        // The margin is checked only after destroy, so the typed "30" must be saved during pause,
        // stop or destroy.
        controller.pause().stop().destroy();
        assertEquals("30", prefs.getString("root_layout_top_margin", ""));
    }

    private static String text(DebugSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
