/*
 * Covers deleting downloaded looks on MyCategoryActivity, reached through the settings row. The
 * test writes content files and category IDs for two looks, then swaps the look manager's shared
 * combinedLooks list for just those two. It selects one look, then all, and confirms the delete.
 * It then checks files, category IDs, look IDs and part powers, and that the empty view appears.
 * The manager and stores are app-wide singletons, so the saved list is put back at the end.
 */
package com.linecorp.looks.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.BrandInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.data.ToggledPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppComponents;
import unnamed.ItemSource;
import unnamed.LookFiles;
import unnamed.LookManager;
import unnamed.LookService;
import unnamed.MyCategoryStore;
import unnamed.ObservableValue2;

@RunWith(RobolectricTestRunner.class)
public class MyCategoryActivityTest {

    @Test
    public void selectsAndDeletesDownloadedLooksThenShowsEmptyView() throws Exception {
        LookManager manager = AppComponents.getInstance().lookManager;
        LookService service = AppComponents.getInstance().lookService;
        LookInfo rose = look(9001, "rose"), lily = look(9002, "lily");
        // Both looks are registered in the category store by nId; the delete must remove them
        // again.
        MyCategoryStore.getInstance().addLookId(9002);
        MyCategoryStore.getInstance().addLookId(9001);
        for (LookInfo look : Arrays.asList(rose, lily)) {
            File file = new File(LookFiles.getLookContentFile(look.fileUrl), "look.json");
            // mkdirs returns false for a directory that already exists, so a content folder left
            // over from an earlier run fails this assert.
            assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        }
        MyCategoryActivity activity = Robolectric.buildActivity(MyCategoryActivity.class,
                SettingActivityTest.openFromSettings("My category")).setup().get();
        // Saved so the shared list can be restored once the test ends.
        ArrayList<LookInfo> appLooks = manager.combinedLooks.get();
        // With only these two looks in the list, the grid shows exactly two children.
        manager.combinedLooks.setValue(new ArrayList<>(Arrays.asList(rose, lily)));
        RecyclerView grid = activity.findViewById(R.id.listView);
        SettingActivityTest.waitFor(() -> grid.getChildCount() == 2);

        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.makeup_item_selected).getVisibility());
        // The delete label ends with the selected count in parentheses: one after the tap, two
        // after select-all.
        assertTrue(((TextView) activity.findViewById(R.id.deleteCountView)).getText().toString().endsWith("(1)"));
        activity.findViewById(R.id.selectAllBun).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.deleteCountView)).getText().toString().endsWith("(2)"));

        HashMap<String, Float> changed = new HashMap<>();
        changed.put("all", 0.3f);
        // Setting rose's "all" power to 0.3 lets the test see that deleting resets it.
        service.initPowers(rose, changed);
        activity.findViewById(R.id.bottomLayout).performClick();
        // bottomLayout opens a confirm dialog, and its right button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();

        for (LookInfo look : Arrays.asList(rose, lily)) {
            assertFalse(LookFiles.getLookContentFile(look.fileUrl).exists());
            assertFalse(MyCategoryStore.getInstance().getMyCategory().getLookIdList().contains(look.nId));
            // Deleting removes files and category IDs but leaves the look's id in the manager's
            // lookIds.
            assertTrue(manager.lookIds.get().contains(look.id));
        }
        // A delta of 0 requires the power to be reset to exactly rose.strength.
        assertEquals(rose.strength, service.getPartPowers(rose).get("all").get(), 0f);
        // Idling lets the list update that was posted to the main looper run before the item count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.emptyIcon).isShown());
        manager.combinedLooks.setValue(appLooks);
    }

    /**
     * Builds a downloaded-source look whose fileUrl ends in the given name, so each look gets its
     * own content folder, with a 4 by 4 bitmap in one observable slot.
     */
    private static LookInfo look(int nId, String name) {
        return new LookInfo(nId, name, "https://cdn.example/looks/" + name + ".zip", name, name, name,
                new ObservableValue2<BrandInfo>(), new ObservableValue2<Bitmap>(), new ObservableValue2<ToggledPath>(),
                "", new ObservableValue2<String>(), ItemSource.DOWNLOAD,
                new ObservableValue2<Bitmap>(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), null, 0.8f, false, true, false);
    }
}
