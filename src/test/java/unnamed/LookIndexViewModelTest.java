/*
 * Runs LookIndexViewModel against a local LooksServer whose URL is passed through the
 * looks.api.url system property. It checks that banners are mapped to looks by id, saved to the
 * banner JSON file, and fetched again only once lastUpdate is 15 hours old. It also checks that a
 * failed fetch keeps the saved file and leaves the next refresh free to try again. The property is
 * cleared in finally so later tests do not see this server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.LookManagerTest.waitFor;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Banners from the stand-in looks API (LooksServer).
 */
@RunWith(RobolectricTestRunner.class)
public class LookIndexViewModelTest {

    @Test
    public void bannersComeFromTheApiAndAreFetchedAgainOnlyAfterFifteenHours() throws Exception {
        try (LooksServer server = LooksServer.start()) {
            System.setProperty("looks.api.url", server.url());
            // One banner with id 1 linked to look 101; its message "Sale" is expected as that
            // entry's title.
            String banners = "{\"result\":{\"items\":[{\"id\":1,\"start\":10,\"end\":20,\"message\":\"Sale\",\"lookIds\":[101]}]}}";
            server.put("/v1/overview/banners", banners);
            LookIndexViewModel index = new LookIndexViewModel(AppComponents.getInstance().lookDataStore.lookData);
            waitFor(() -> index.looksByLookId.get().get(101) != null && !index.loading.get());
            assertEquals("Sale", index.looksByLookId.get().get(101).get(0).title);
            waitFor(() -> banners.equals(FileUtil.readFileToString(LookFiles.getBannerJsonFile().getPath()).get()));

            // Right after a load nothing is stale, so the request count must stay at 1.
            index.refreshIfStale();
            assertEquals(1, server.requests().size());
            Field lastUpdate = LookIndexViewModel.class.getDeclaredField("lastUpdate");
            lastUpdate.setAccessible(true);
            // The private field is moved back exactly 15 hours (15*3600*1000 = 54,000,000 ms),
            // which is enough to make the next refresh fetch.
            lastUpdate.setLong(index, System.currentTimeMillis() - 15 * 3600 * 1000L);
            index.refreshIfStale();
            waitFor(() -> server.requests().size() == 2 && !index.loading.get());

            // A failed fetch neither counts as the update nor replaces the saved banners.
            server.put("/v1/overview/banners", "not json");
            lastUpdate.setLong(index, System.currentTimeMillis() - 15 * 3600 * 1000L);
            index.refreshIfStale();
            waitFor(() -> server.requests().size() == 3 && !index.loading.get());
            // lastUpdate was left old by the failed fetch, so this call fetches a fourth time
            // without touching the field.
            index.refreshIfStale();
            waitFor(() -> server.requests().size() == 4 && !index.loading.get());
            assertEquals(banners, FileUtil.readFileToString(LookFiles.getBannerJsonFile().getPath()).get());
        } finally {
            System.clearProperty("looks.api.url");
        }
    }
}
