/*
 * Turns a banner JSON response into a list of look time ranges, parsing with the shared Gson
 * instance and keeping each banner's message, start, end and look ids.
 */
package unnamed;

import com.google.gson.Gson;
import com.linecorp.looks.android.data.LookTimeRange;
import com.linecorp.looks.android.model.retrofit.look.response.overview.banner.LookV1OverviewBannerItemView;
import com.linecorp.looks.android.model.retrofit.look.response.overview.banner.LookV1OverviewBannersResultWrapper;

import java.util.ArrayList;

public class BannerParser {
    public static ObservableValue2<ArrayList<LookTimeRange>> parseBanners(String dataString) {
        ArrayList<LookTimeRange> items = new ArrayList<>();

        Gson gson = GsonProvider.getGson();
        try{
            LookV1OverviewBannersResultWrapper wrapper = gson.fromJson(dataString, LookV1OverviewBannersResultWrapper.class);

            for (LookV1OverviewBannerItemView bannerItem : wrapper.result.items) {

                // Banners missing a message or look ids are skipped rather than failing the whole
                // parse.
                if(bannerItem.message == null || bannerItem.lookIds == null){
                    continue;
                }

                LookTimeRange lookTimeRange = new LookTimeRange(bannerItem.message, bannerItem.start, bannerItem.end, bannerItem.lookIds);
                items.add(lookTimeRange);
            }
            return new ObservableValue2<>(items);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Any exception ends here with an empty observable, including one from a null result or
        // items field in the JSON. A valid response with no usable banners instead yields an
        // observable holding an empty list.
        return new ObservableValue2<>();
    }
}
