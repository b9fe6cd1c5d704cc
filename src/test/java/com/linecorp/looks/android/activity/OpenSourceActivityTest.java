/*
 * Opens the licence screen through its settings row and checks that the body text equals the asset
 * file read by the activity's own readAssetText.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.linecorp.looks.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceActivityTest {

    @Test
    public void showsTheLicenceTextFromTheAssets() throws Exception {
        OpenSourceActivity activity = Robolectric.buildActivity(OpenSourceActivity.class,
                SettingActivityTest.openFromSettings("Open-source")).setup().get();
        TextView body = activity.findViewById(R.id.open_source_license_body);
        // The body can be filled after setup, so the test waits until it holds any text.
        SettingActivityTest.waitFor(() -> body.length() > 0);
        // Both sides use the same reader, so this checks that the text reaches the view, not how
        // it is read.
        assertEquals(OpenSourceActivity.readAssetText(activity, "open_source_license.txt"), body.getText().toString());
    }
}
