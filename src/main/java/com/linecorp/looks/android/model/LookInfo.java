/*
 * Describes one makeup look: identifiers, file and display names, observable brand, thumbnail,
 * promotion and icon values, an eye LUT bitmap, strength and gloss settings, flags, enabled part
 * codes and a filter id. Only the string id is parceled, and reading it back returns the matching
 * look from LookManager, or LookManager.NATURAL_LOOK when there is none. The nested Part class
 * fixes the part code strings and their sort priority, which PartMakeupInfo uses for ordering, and
 * productThumbnail lazily decodes a local file into the thumbnail holder.
 */
package com.linecorp.looks.android.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.linecorp.looks.android.data.ToggledPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.BitmapUtils;
import unnamed.ItemSource;
import unnamed.LookManager;
import unnamed.ObservableValue2;

public class LookInfo implements Parcelable {
    public final int                                nId;
    public final String                             id;
    public final String                             fileUrl;
    public final String                             fileName;
    public final String                             shortName;
    public final String                             displayName;
    public final ObservableValue2<BrandInfo>              brandInfo;
    /**
     * Private so callers go through productThumbnail(), which fills it from productThumbnailLocal
     * when first needed.
     */
    private final ObservableValue2<Bitmap>                productThumbnail;
    public final ObservableValue2<ToggledPath>    productThumbnailLocal;
    public final String                             detailPath;
    public final ObservableValue2<String>                 promotionTitle;
    public final ItemSource                         srcType;
    public final ObservableValue2<Bitmap>                 icon;
    public final Bitmap                             eyeLut;
    public final float                              strength;
    public final boolean                            useGloss;
    public final boolean                            isVisible;
    public final boolean                            isInEvent;
    public final float                              glossIntensity;
    public final boolean                            hasProducts;
    /**
     * Codes of the parts for which isPartMakeupEnabled returns true; may be null, which counts as
     * no part enabled.
     */
    private Set<String>                             partMakeupEnabledStatus;
    public String                                   filterId;

    public LookInfo(
            int nId,
            String id,
            String fileUrl,
            String fileName,
            String shortName,
            String displayName,
            ObservableValue2<BrandInfo> brandInfo,
            ObservableValue2<Bitmap> productThumbnail,
            ObservableValue2<ToggledPath> productThumbnailLocal,
            String detailPath,
            ObservableValue2<String> promotionTitle,
            ItemSource srcType,
            ObservableValue2<Bitmap> icon,
            Bitmap eyeLut,
            float strength,
            boolean useGloss,
            boolean isVisible,
            boolean isInEvent) {
        // Shorter form: glossIntensity 0f (kept as is, since 0 is not negative), hasProducts
        // false, and a null part set and filterId, so isPartMakeupEnabled is false for every code.
        this(nId, id, fileUrl, fileName, shortName, displayName, brandInfo, productThumbnail, productThumbnailLocal, detailPath, promotionTitle, srcType, icon, eyeLut, strength, useGloss, isVisible, isInEvent, 0f, false, null, null);
    }

    public LookInfo(
            int nId,
            String id,
            String fileUrl,
            String fileName,
            String shortName,
            String displayName,
            ObservableValue2<BrandInfo> brandInfo,
            ObservableValue2<Bitmap> productThumbnail,
            ObservableValue2<ToggledPath> productThumbnailLocal,
            String detailPath,
            ObservableValue2<String> promotionTitle,
            ItemSource srcType,
            ObservableValue2<Bitmap> icon,
            Bitmap eyeLut,
            float strength,
            boolean useGloss,
            boolean isVisible,
            boolean isInEvent,
            float glossIntensity,
            boolean hasProducts,
            Set<String> partMakeupEnabledStatus,
            String filterId) {
        this.nId = nId;
        this.id = id;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.shortName = shortName;
        this.displayName = displayName;
        this.brandInfo = brandInfo;
        this.productThumbnail = productThumbnail;
        this.productThumbnailLocal = productThumbnailLocal;
        this.detailPath = detailPath;
        this.promotionTitle = promotionTitle;
        this.srcType = srcType;
        this.icon = icon;
        this.eyeLut = eyeLut;
        this.strength = strength;
        this.useGloss = useGloss;
        this.isVisible = isVisible;
        this.isInEvent = isInEvent;
        // Negative intensities are replaced by 0.35: -1f becomes 0.35f, while 0f and 0.8f are
        // kept.
        this.glossIntensity = (glossIntensity >= 0f) ? glossIntensity : 0.35f;
        this.hasProducts = hasProducts;
        this.partMakeupEnabledStatus = partMakeupEnabledStatus;
        this.filterId = filterId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the id is parceled; the look is looked up again when read back
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    public static final Parcelable.Creator<LookInfo> CREATOR = new Parcelable.Creator<LookInfo>() {
        public LookInfo createFromParcel(Parcel in) {
            String lookId = in.readString();
            // A null id skips the lookup; an id LookManager cannot find falls back to the same
            // NATURAL_LOOK on the next line.
            if(lookId == null) return LookManager.NATURAL_LOOK;

            return (LookInfo) LookManager.findLookById(lookId).orElse(LookManager.NATURAL_LOOK);
        }

        public LookInfo[] newArray(int size) {
            return new LookInfo[size];
        }
    };

    /**
     * Returns the cached bitmap holder when it already has a value. Otherwise, if a local path is
     * present, decodes it with BitmapUtils.decodeFileInfo and stores any decoded bitmap in the
     * same holder, so the next call returns without decoding. The same holder is returned in every
     * case, so it can still be empty when there is no local path or decoding yields nothing.
     */
    public ObservableValue2<Bitmap> productThumbnail() {
        if(this.productThumbnail.get() != null)
            return this.productThumbnail;

        this.productThumbnailLocal.ifPresent(f -> {
            ObservableValue2<Bitmap> bitmap = BitmapUtils.decodeFileInfo(f);
            bitmap.ifPresent(this.productThumbnail::setValue);
        });

        return this.productThumbnail;
    }

    /**
     * String codes of the makeup parts with their priority; these are the codes checked by
     * isPartMakeupEnabled and held by PartMakeupInfo.
     */
    public static class Part {
        public static final String ALL = "all";
        public static final String FOUNDATION = "foundation";
        public static final String CONTOUR = "contour";
        public static final String HIGHLIGHT = "highlight";
        public static final String BLUSH = "blush";
        public static final String LIP = "lip";
        public static final String LIPGLOSS = "lipgloss";
        /**
         * The code string is "eye_glitter", not "eye_effect"; lookups and priorities go by this
         * string.
         */
        public static final String EYE_EFFECT = "eye_glitter";
        public static final String EYE_EYELASH = "eye_eyelash";
        public static final String EYE_EYELINE = "eye_eyeline";
        public static final String EYE_SHADOW = "eye_shadow";
        public static final String EYE_DECO = "eye_deco";
        public static final String BROW = "brow";
        public static final String LENS = "lens";
        public static final String FRECKLE = "freckle";
        public static final String FACE_PAINT = "face_paint";

        /**
         * Lower numbers come first: ALL is 0, LIP 1, up to FACE_PAINT at 15.
         */
        public static final HashMap<String, Integer> prioritiesMap;
        static {
            prioritiesMap = new HashMap<>(15);
            prioritiesMap.put(ALL, 0);
            prioritiesMap.put(LIP, 1);
            prioritiesMap.put(LIPGLOSS, 2);
            prioritiesMap.put(EYE_EYELASH, 3);
            prioritiesMap.put(EYE_SHADOW, 4);
            prioritiesMap.put(EYE_EYELINE, 5);
            prioritiesMap.put(BROW, 6);
            prioritiesMap.put(EYE_EFFECT, 7);
            prioritiesMap.put(EYE_DECO, 8);
            prioritiesMap.put(LENS, 9);
            prioritiesMap.put(BLUSH, 10);
            prioritiesMap.put(FOUNDATION, 11);
            prioritiesMap.put(CONTOUR, 12);
            prioritiesMap.put(HIGHLIGHT, 13);
            prioritiesMap.put(FRECKLE, 14);
            prioritiesMap.put(FACE_PAINT, 15);
        }

        /**
         * Unknown or null codes get 100, after every listed part; e.g. priority("lip") is 1 and
         * priority("nail") is 100.
         */
        public static final int priority(String part) {
            Integer res = prioritiesMap.get(part);
            return res != null ? res : 100;
        }
    }

    /**
     * True only when nId is -3; no other field is checked.
     */
    public boolean isMyCategotyDelete() {
        return this.nId == -3;
    }

    public boolean isPartMakeupEnabled(String partCode) {
        if(partMakeupEnabledStatus == null)
            return false;
        return partMakeupEnabledStatus.contains(partCode);
    }

    /**
     * Builds a new list on each call, so callers may change it freely. It holds the 15 part codes
     * other than ALL, in a fixed order that differs from the priority order.
     */
    public static List<String> getAllParts() {
        List<String> partList = new ArrayList<String>();
        partList.add(Part.FOUNDATION);
        partList.add(Part.CONTOUR);
        partList.add(Part.HIGHLIGHT);
        partList.add(Part.BLUSH);
        partList.add(Part.LIP);
        partList.add(Part.LIPGLOSS);
        partList.add(Part.EYE_SHADOW);
        partList.add(Part.EYE_EFFECT);
        partList.add(Part.EYE_EYELINE);
        partList.add(Part.EYE_EYELASH);
        partList.add(Part.EYE_DECO);
        partList.add(Part.BROW);
        partList.add(Part.FRECKLE);
        partList.add(Part.FACE_PAINT);
        partList.add(Part.LENS);
        return partList;
    }
}
