/*
 * Turns a JSON look-catalogue response into one LookData snapshot of brands, looks, categories and
 * pending image downloads. parseLook deserializes the response with Gson and builds the brands
 * through buildBrands. It then walks the looks twice: first to map each product-thumbnail URL to
 * every look holder that shares it, then to build the LookInfo items. Image holders are filled
 * from bundled assets, from the hashed download cache, or by queued ImageDownloadTask entries.
 * loadImage and loadImageFile never download anything; they either call back at once from a cached
 * file or append a task that whoever receives the LookData must run. As a side effect, LookCache
 * is cleared and refilled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.linecorp.looks.android.data.ToggledPath;
import com.linecorp.looks.android.model.BrandInfo;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1BrandView;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1CategoryView;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1LookView;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1PartMakeup;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1Result;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1ResultWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LookParser {
    /**
     * Immutable result of one parse; the lists are handed over as built, so a caller that mutates
     * them changes this snapshot too.
     */
    public static class LookData {
        public final String baseCdn;
        public final String baseWeb;
        public final String growthyUrl;
        public final ArrayList<CategoryInfo> categories;
        public final ArrayList<LookInfo> looks;
        public final SparseArray<BrandInfo> brands;
        /**
         * Images not found in assets or in the download cache; none of them has been fetched yet
         * when parseLook returns.
         */
        public final ArrayList<ImageDownloadTask> downloadTasks;
        /**
         * Codes of looks whose package exists neither as a bundled asset nor as a downloaded
         * content file.
         */
        public final ArrayList<String> missingLookCodes;
        /**
         * Subset of looks whose id appears in the response's newLookIds, in catalogue order.
         */
        public final ArrayList<LookInfo> newLooks;

        public LookData(
                String baseCdn,
                String baseWeb,
                String growthyUrl,
                ArrayList<CategoryInfo> categories,
                ArrayList<LookInfo> looks,
                SparseArray<BrandInfo> brands,
                ArrayList<ImageDownloadTask> downloadTasks,
                ArrayList<String> missingLookCodes,
                ArrayList<LookInfo> newLooks
        ) {
            this.baseCdn = baseCdn;
            this.baseWeb = baseWeb;
            this.growthyUrl = growthyUrl;
            this.categories = categories;
            this.looks = looks;
            this.brands = brands;
            this.downloadTasks = downloadTasks;
            this.missingLookCodes = missingLookCodes;
            this.newLooks = newLooks;
        }
    }

    /**
     * A deferred download. The file at url belongs at filePath inside cacheDir; once it is there,
     * decoder is applied to the path and its Bitmap goes to onLoaded.
     */
    public static class ImageDownloadTask {
        public final String url;
        public final String cacheDir;
        public final String filePath;
        /**
         * For plain images this decodes the hashed file and falls back to a default. For file-only
         * requests it reports the path through its own callback and returns null.
         */
        public final Transformer<String, Bitmap> decoder;
        public final ValueCallback2<Bitmap> onLoaded;

        public ImageDownloadTask(
                String url,
                String cacheDir,
                String filePath,
                Transformer<String, Bitmap> decoder,
                ValueCallback2<Bitmap> onLoaded
        ) {
            this.url = url;
            this.cacheDir = cacheDir;
            this.filePath = filePath;
            this.decoder = decoder;
            this.onLoaded = onLoaded;
        }
    }

    /**
     * Any parse failure, including a null input (Float.parseFloat throws NullPointerException),
     * yields LookService.defaultPower. For example, "0.7" gives 0.7f and "abc" gives the default.
     */
    private static float parseFloatOrDefault(String origin) {
        try {
            return Float.parseFloat(origin);
        } catch (Exception e) {
            return LookService.defaultPower;
        }
    }
    
    /**
     * Returns null rather than an empty set when the look has no resources. Callers must therefore
     * null-check, as the lipgloss flag in parseLook does.
     */
    private static Set<String> getPartTags(LookV1LookView look) {
        List<LookV1PartMakeup> resources = look.resources;
        if (resources == null || resources.size() == 0) {
            return null;
        }
        Set<String> partTags = new HashSet<>();
        // Element codes without a mapping are skipped, and repeated codes collapse into one tag
        // because the result is a set.
        for (LookV1PartMakeup res : resources) {
            String part = res.element;
            if ("FD".equals(part)) {
                partTags.add("foundation");
            } else if ("CT".equals(part)) {
                partTags.add("contour");
            } else if ("HL".equals(part)) {
                partTags.add("highlight");
            } else if ("BH".equals(part)) {
                partTags.add("blush");
            } else if ("FK".equals(part)) {
                partTags.add("freckle");
            } else if ("TT".equals(part)) {
                partTags.add("face_paint");
            } else if ("LP".equals(part)) {
                partTags.add("lip");
            } else if ("LG".equals(part)) {
                partTags.add("lipgloss");
            } else if ("EB".equals(part)) {
                partTags.add("brow");
            } else if ("ES".equals(part)) {
                partTags.add("eye_shadow");
            } else if ("EF".equals(part)) {
                partTags.add("eye_glitter");
            } else if ("EL".equals(part)) {
                partTags.add("eye_eyeline");
            } else if ("EH".equals(part)) {
                partTags.add("eye_eyelash");
            } else if ("ED".equals(part)) {
                partTags.add("eye_deco");
            } else if ("LN".equals(part)) {
                partTags.add("lens");
            }
        }
        return partTags;
    }

    /**
     * brandViews must be non-null, because the for-each would throw; the throw propagates into
     * parseLook's catch, which discards the whole parse.
     */
    private static SparseArray<BrandInfo> buildBrands(
            String baseCdn,
            List<LookV1BrandView> brandViews,
            final ArrayList<ImageDownloadTask> downloadTasks) {
        final SparseArray<BrandInfo> brands = new SparseArray<>();
        for (final LookV1BrandView brandView : brandViews) {
            ObservableValue2<Bitmap> itemThumb = new ObservableValue2<>();
            // Brand images are looked up in the bundled builtin_images assets first, under the
            // encoded full URL. Only on a miss is a download queued, and it comes with no default
            // bitmap, so a failed decode delivers null.
            if(brandView.thumbnail != null) {
                itemThumb.setValue(AssetUtils.decodeAsset("builtin_images/" + LookFiles.encodeFileName(baseCdn + brandView.thumbnail)));
                if(itemThumb.get() == null) {
                    loadImage(downloadTasks, baseCdn + brandView.thumbnail, null, itemThumb::setValue);
                }
            }

            ObservableValue2<Bitmap> logoThumb = new ObservableValue2<>();
            if(brandView.logoImage != null) {
                logoThumb.setValue(AssetUtils.decodeAsset("builtin_images/" + LookFiles.encodeFileName(baseCdn + brandView.logoImage)));
                if(logoThumb.get() == null) {
                    loadImage(downloadTasks, baseCdn + brandView.logoImage, null, logoThumb::setValue);
                }
            }

            BrandInfo item = BrandInfo.create(
                    brandView.id,
                    brandView.code,
                    itemThumb,
                    brandView.thumbnail != null ? baseCdn + brandView.thumbnail : "",
                    logoThumb,
                    brandView.logoImage != null ? baseCdn + brandView.logoImage : "",
                    brandView.name);

            // Keyed by brand id, so a later brand with the same id replaces the earlier one.
            brands.put(item.id, item);

        }
        return brands;
    }
    
    public static ObservableValue2<LookData> parseLook(String response) {
        MyCategoryStore.getInstance();
        ArrayList<ImageDownloadTask> downloadTasks = new ArrayList<>();
        // The natural look's icon and eye LUT serve as placeholders for every parsed look.
        Bitmap defaultThumb = LookManager.NATURAL_LOOK.icon.get();
        Bitmap defaultEyeLut = LookManager.NATURAL_LOOK.eyeLut;
        final ArrayList<LookInfo> looks = new ArrayList<>();
        final ArrayList<LookInfo> newLooks = new ArrayList<>();
        final ArrayList<String> missingLookCodes = new ArrayList<>();
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        Gson gson = GsonProvider.getGson();

        ObservableValue2<LookData> result;
        try {
            // Any failure from here on, whether malformed JSON, a missing result or a null list,
            // ends in the catch below, and no partial data is returned.
            LookV1ResultWrapper resultWrapper = gson.fromJson(response, LookV1ResultWrapper.class);
            LookV1Result resultData = resultWrapper.result;

            final String baseCdn = resultData.baseCdn;
            // Made empty rather than null so that the detail URL concatenation below never begins
            // with the text "null".
            final String baseWeb = StringUtil.nullToEmpty(resultData.baseWeb);
            final SparseArray<BrandInfo> brands = buildBrands(baseCdn, resultData.brands, downloadTasks);

            // seen deduplicates looks by code; requested makes sure each product-thumbnail URL is
            // queued or resolved at most once.
            Set<String> seen = new HashSet<>();
            Set<String> requested = new HashSet<>();
            Map<String, ObservableValue2<ToggledPath>> productHolders = new HashMap<>();
            Map<String, List<ObservableValue2<ToggledPath>>> productReverse = new HashMap<>();
            // The first pass has to finish before any image work starts. loadImageFile can call
            // back synchronously when the file is already cached, and that callback fans out
            // through productReverse, which must already list every look sharing the URL.
            for(LookV1LookView look : resultData.looks) {
                final String code = look.code;
                // Built with the same formula as in the second pass, so the reverse-map keys match
                // the URLs requested there.
                final String productThumbUrl = look.productThumb != null ? baseCdn + look.productThumb : null;
                boolean builtin = "B".equals(look.downloadType);
                ObservableValue2<ToggledPath> productHolder = new ObservableValue2<>();
                productHolders.put(code, productHolder);
                if(productThumbUrl != null) {
                    List<ObservableValue2<ToggledPath>> holders = productReverse.get(productThumbUrl);
                    if(holders == null) {
                        holders = new ArrayList<>();
                        productReverse.put(productThumbUrl, holders);
                    }
                    holders.add(productHolder);
                }
            }

            // Cleared here, after brands are built, so that the loop below leaves the cache
            // holding exactly this response's unique looks.
            LookCache.getInstance().clear();
            for(LookV1LookView look : resultData.looks) {
                // Only the first look with a given code is kept; later duplicates are skipped
                // entirely.
                if (seen.contains(look.code)) {
                    continue;
                }
                seen.add(look.code);

                final String code = look.code;
                final String fullName = look.fullName;
                final String shortName = look.shortName;
                final String productThumbUrl = look.productThumb != null ? baseCdn + look.productThumb : null;
                final String thumbUrl = look.thumb != null ? baseCdn + look.thumb : null;
                final String packageUrl = look.packageUrl != null ? baseCdn + look.packageUrl : null;
                boolean builtin = "B".equals(look.downloadType);

                LookCache.getInstance().cacheLook(baseCdn, look);

                ObservableValue2<Bitmap> thumb = new ObservableValue2<>();
                // Only looks with downloadType "B" try bundled assets; all others go straight to
                // the download cache or queue.
                if(builtin) {
                    thumb.setValue(AssetUtils.getBitmap("builtin_images/" + LookFiles.encodeFileName(thumbUrl)));
                }
                // loadImage may fill thumb synchronously from a cached file. If it queued a
                // download instead, or the URL was null or empty, the next check shows the default
                // icon until the task's callback replaces it.
                if(thumb.get() == null) {
                    loadImage(downloadTasks, thumbUrl, defaultThumb, thumb::setValue);
                }
                if(thumb.get() == null) {
                    thumb.setValue(defaultThumb);
                }

                ObservableValue2<Bitmap> productThumb = new ObservableValue2<>();
                final ObservableValue2<ToggledPath> productHolder = productHolders.get(code) != null ? productHolders.get(code) : new ObservableValue2<>();
                if(builtin) {
                    productThumb.setValue(AssetUtils.getBitmap("builtin_images/" + LookFiles.encodeFileName(productThumbUrl)));
                }
                // Shared product thumbnails are requested once. For example, if looks A and B both
                // use cdn+"p.png", productReverse maps that URL to [A's holder, B's holder]. A
                // queues the file and B finds the URL already requested. When the path arrives,
                // A's holder is set directly and B's through the loop below.
                if(productThumb.get() == null && !requested.contains(productThumbUrl)) {
                    requested.add(productThumbUrl);
                    loadImageFile(downloadTasks, productThumbUrl, productThumbPath -> {
                        // The holder receives the cached file path wrapped in a ToggledPath, not a
                        // Bitmap; the bundled-asset branch above fills productThumb only.
                        productHolder.setValue(new ToggledPath(false, productThumbPath));
                        List<ObservableValue2<ToggledPath>> holders = productReverse.get(productThumbUrl);
                        if(holders != null) {
                            for (ObservableValue2<ToggledPath> holder : holders) {
                                // Skips the holder that was just set, so that holder is not
                                // notified twice.
                                if (holder != productHolder) {
                                    holder.setValue(new ToggledPath(false, productThumbPath));
                                }
                            }
                        }
                    });
                }

                BrandInfo brand = brands.get(look.brandId);

                // Bundled content takes precedence and decides the item source. A content file
                // that was downloaded earlier also counts as available, but the item is still
                // marked DOWNLOAD.
                boolean contentAssetAvailable = AssetUtils.hasAsset("look_contents", LookFiles.toCacheName(packageUrl));
                boolean contentAvailable = contentAssetAvailable || LookFiles.getLookContentFile(packageUrl).exists();
                if(!contentAvailable) {
                    missingLookCodes.add(code);
                }

                Set<String> partTags = getPartTags(look);
                LookInfo item = new LookInfo(
                        look.id,
                        code,
                        packageUrl,
                        code,
                        shortName,
                        fullName,
                        new ObservableValue2<>(brand),
                        productThumb,
                        productHolder,
                        baseWeb + StringUtil.nullToEmpty(look.detailPath),
                        new ObservableValue2<>(look.promotionTitle),
                        contentAssetAvailable ? ItemSource.ASSET: ItemSource.DOWNLOAD,
                        thumb,
                        defaultEyeLut,
                        parseFloatOrDefault(look.intensity),
                        partTags != null ? partTags.contains("lipgloss") : false,
                        true,
                        false,
                        look.glossIntensity,
                        look.hasProducts,
                        partTags,
                        look.filterId
                );

                looks.add(item);

                // newLookIds is optional in the response; when it is null, no look is marked new.
                if(resultData.newLookIds != null && resultData.newLookIds.contains(look.id)) {
                    newLooks.add(item);
                }
            }

            if(resultData.categories != null) {
                for (LookV1CategoryView category : resultData.categories) {
                    // Categories with no look ids are dropped. Their titles and codes are passed
                    // through unchanged.
                    if(category.lookIds.size() != 0) {
                        categories.add(new CategoryInfo(category.code, category.title, category.newmark, category.lookIds));
                    }
                }
            }

            // downloadTasks is returned unexecuted; images that were not in assets or in the cache
            // only arrive once the caller runs these tasks.
            result = new ObservableValue2<>(new LookData(
                    baseCdn,
                    baseWeb,
                    StringUtil.nullToEmpty(resultData.growthyUrl),
                    categories,
                    looks,
                    brands,
                    downloadTasks,
                    missingLookCodes,
                    newLooks
            ));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty holder signals failure to the caller, and no exception escapes parseLook.
            result = new ObservableValue2<>();
        }
        return result;
    }

    /**
     * For a null or empty url nothing happens: the callback is never called and no task is added.
     */
    private static void loadImage(ArrayList<ImageDownloadTask> downloadTasks, String url, final Bitmap defaultThumb, final ValueCallback2<Bitmap> callback) {
        if (!StringUtil.isNullOrEmpty(url)) {
            File cacheDir = AppFileDirs.getDownloadedImagesDir();
            File hashedFile = CacheFileUtil.getHashedFile(cacheDir, url);
            // A cached file that exists but fails to decode falls through, and the download is
            // queued again into the same hashed path.
            if(hashedFile.exists()) {
                ObservableValue2<Bitmap> bitmapHolder = BitmapUtils.decodeBitmapFile(hashedFile);
                if(bitmapHolder.get() != null) {
                    callback.call(bitmapHolder.get());
                    return;
                }
            }
            downloadTasks.add(new ImageDownloadTask(
                    url,
                    cacheDir.getAbsolutePath(),
                    hashedFile.getAbsolutePath(),
                    path -> {
                        // Runs after the task's download. If the file is still missing or cannot
                        // be decoded, defaultThumb is returned, which may be null for brand
                        // images.
                        Bitmap decodedBitmap = null;
                        if(hashedFile.exists()) {
                            decodedBitmap = BitmapUtils.decodeBitmapFile(hashedFile).get();
                        }
                        return decodedBitmap != null ? decodedBitmap : defaultThumb;
                    },
                    callback
            ));
        }
    }

    /**
     * Delivers a file path instead of a Bitmap. A cached file is reported synchronously; otherwise
     * a task is queued whose decoder reports the path as a side effect.
     */
    private static void loadImageFile(ArrayList<ImageDownloadTask> downloadTasks, String url, final ValueCallback2<String> callback) {
        if (!StringUtil.isNullOrEmpty(url)) {
            File cacheDir = AppFileDirs.getDownloadedImagesDir();
            File hashedFile = CacheFileUtil.getHashedFile(cacheDir, url);
            if(hashedFile.exists()) {
                callback.call(hashedFile.getAbsolutePath());
            } else {
                downloadTasks.add(new ImageDownloadTask(
                        url,
                        cacheDir.getAbsolutePath(),
                        hashedFile.getAbsolutePath(),
                        path -> {
                            // The path is reported only if the file now exists; a failed download
                            // produces no callback, so the product holder stays empty.
                            if (hashedFile.exists()) {
                               callback.call(hashedFile.getAbsolutePath());
                            }
                            // No bitmap is produced; onLoaded is the no-op BitmapRecycler, so the
                            // null result has no effect.
                            return null;
                        },
                        BitmapRecycler.getInstance()
                ));
            }
        }
    }

}
