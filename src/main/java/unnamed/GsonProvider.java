/*
 * Builds one Gson when the class loads and returns that same instance to every caller, so no other
 * code registers adapters.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.linecorp.looks.android.gson.DoubleTypeAdapter;
import com.linecorp.looks.android.gson.FloatTypeAdapter;
import com.linecorp.looks.android.gson.IntegerTypeAdapter;
import com.linecorp.looks.android.gson.PartMakeupTypeAdapter;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1PartMakeup;

/**
 * The one Gson the look responses are read with; numbers and part makeups go through the
 * adapters of the gson package.
 */
public class GsonProvider {
    /**
     * Each number adapter is registered for both the boxed and the primitive type, because Gson
     * picks adapters by exact type; without both, int fields and Integer fields would be read
     * differently.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(LookV1PartMakeup.class, new PartMakeupTypeAdapter())
            .create();

    /**
     * Gson instances hold no per-call state, so sharing this one across threads is fine.
     */
    public static Gson getGson() {
        return GSON;
    }
}
