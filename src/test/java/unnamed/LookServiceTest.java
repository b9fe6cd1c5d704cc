/*
 * Checks that a part intensity saved through LocalIntensityStore survives a restart of the store
 * and is read back by LookService as that part's power. Parts never saved fall back to the look's
 * strength. A restart means clearing the private singleton field by reflection and calling init on
 * a new instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.LookManagerTest.waitFor;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.model.LookInfo;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Part intensities saved per look and read back as look powers.
 */
@RunWith(RobolectricTestRunner.class)
public class LookServiceTest {

    /** A new intensity store read from the saved preferences, as at the app's start. */
    private static void restartStore() throws Exception {
        Field instance = LocalIntensityStore.class.getDeclaredField("m_sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalIntensityStore.getInstance().init();
    }

    @Test
    public void savedPartIntensityComesBackAsTheLookPowerAfterARestart() throws Exception {
        restartStore();
        LookInfo look = LookManager.NATURAL_LOOK;
        LocalIntensityStore.getInstance().savePower(look, "lip", 0.3f);
        LocalIntensityStore.getInstance().save();
        // Waits until the "my_filter_powers" key is in the LOCAL_POWERS_FILE preferences.
        waitFor(() -> LooksApp.getAppContext().getSharedPreferences("LOCAL_POWERS_FILE", 0).contains("my_filter_powers"));

        restartStore();
        LookService service = new LookService(AppComponents.getInstance());
        // Exact float equality holds because the same 0.3f literal is stored and read back.
        waitFor(() -> service.getPowerBehavior(look, "lip").get() == 0.3f);
        // "brow" was never saved, so its power must equal look.strength with zero tolerance.
        assertEquals(look.strength, service.getPowerBehavior(look, "brow").get(), 0f);
    }
}
