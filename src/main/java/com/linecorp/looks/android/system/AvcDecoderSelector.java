/*
 * Chooses between hardware and software AVC decoding, based on the device's first AVC decoder and
 * its Build.MODEL. getDecoderType gets the decoder name from findAvcDecoderName, looks it up in
 * knownAvcDecoders, and passes the matching index to isWhitelistedDevice, which runs a set of
 * model-name regex checks. decoderTypeHolder wraps the result in a Lazy fed by
 * DecoderTypeCallable, which calls back into getDecoderType. The GL renderer name is read once
 * from PrefsStore and kept in a static field.
 */
package com.linecorp.looks.android.system;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import unnamed.Lazy;
import unnamed.PrefsStore;

public class AvcDecoderSelector {
    /**
     * Mutable static read by getDecoderType on every call, so it must be set before that call for
     * the setting to affect the result.
     */
    public static boolean preferSoftwareDecoder = false;

    // Hardware AVC decoders; the index is used by isWhitelistedDevice
    public static final String[] knownAvcDecoders = {
            "OMX.qcom.video.decoder.avc",
            "OMX.k3.video.decoder.avc",
            "OMX.Exynos.avc.dec",
            "OMX.Nvidia.h264.decoder",
            "OMX.MTK.VIDEO.DECODER.AVC"};

    /**
     * Null until the first getGlRendererName call, which loads it from PrefsStore under the key
     * glRendererName. Later changes to that preference are not picked up.
     */
    private static String cachedGlRendererName;

    public static boolean isApi18OrLater() {
        if (android.os.Build.VERSION.SDK_INT >= 18) return true;
        else return false;
    }

    public static boolean isApi17OrLater() {
        if (android.os.Build.VERSION.SDK_INT >= 17) return true;
        else return false;
    }

    public enum DecoderType {HW_DECODER, SW_DECODER}

    public static String getGlRendererName() {
        if (cachedGlRendererName == null) {
            cachedGlRendererName = PrefsStore.getInstance().getString("glRendererName", "");
        }

        return cachedGlRendererName;
    }

    private static Lazy<DecoderType> createDecoderTypeHolder() {
        return new Lazy<>(DecoderTypeCallable.getInstance());
    }

    /**
     * Returns the name of the first non-encoder codec, in MediaCodecList order, that lists
     * video/avc. It returns an empty string when none is found, or when the API level is below 16,
     * where MediaCodecList is not available.
     */
    public static String findAvcDecoderName() {

        String foundCodecName = new String();

        if (Build.VERSION.SDK_INT < 16) {
            return foundCodecName;
        }

        int numCodecs = MediaCodecList.getCodecCount();

        boolean foundResult = false;
        // foundResult ends the outer loop once the inner loop finds a match, so list order decides
        // which AVC decoder is picked.
        for (int i = 0; i < numCodecs && foundResult == false; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            if (codecInfo.isEncoder()) {
                continue;
            }

            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    foundCodecName = codecInfo.getName();
                    foundResult = true;
                    break;
                }
            }
        }

        return foundCodecName;
    }


    /**
     * Built when the class loads. volatile makes a replaced holder visible to other threads.
     */
    public static volatile Lazy<DecoderType> decoderTypeHolder = createDecoderTypeHolder();

    /**
     * The software decoder named in the first branch always gives SW_DECODER. Otherwise, with
     * preferSoftwareDecoder false the result is HW_DECODER, and this includes the empty name
     * returned below API 16. With the flag true, the result is HW_DECODER only if the name is in
     * knownAvcDecoders and isWhitelistedDevice accepts its index. Example:
     * OMX.qcom.video.decoder.avc is index 0, so with the flag true, a model matched by
     * isNexus5Model gets HW_DECODER.
     */
    public static DecoderType getDecoderType() {
        DecoderType decoderType = DecoderType.SW_DECODER;

        String decoderName = findAvcDecoderName();

        if (decoderName.equals("OMX.google.h264.decoder")) {
            decoderType = DecoderType.SW_DECODER;
        }
        else if (preferSoftwareDecoder) {
            boolean matched = false;

            for (int i = 0; i < knownAvcDecoders.length; i++) {
                if (decoderName.equals(knownAvcDecoders[i]) && isWhitelistedDevice(i)) {
                    decoderType = DecoderType.HW_DECODER;
                    matched = true;
                    break;
                }
            }

            if (!matched)
                decoderType = DecoderType.SW_DECODER;
        }
        else  {
            decoderType = DecoderType.HW_DECODER;
        }

        return decoderType;
    }

    /**
     * Maps a knownAvcDecoders index to the model checks for that decoder. Any index without a case
     * returns false.
     */
    private static boolean isWhitelistedDevice(int decoderIndex) {

        boolean whitelisted = false;

        // Index 1 has no case, so that decoder is never whitelisted. Indexes 0, 2, 3 and 4 each
        // check their own models.
        switch (decoderIndex) {

            case 0:
                // One matching predicate is enough, and the || chain stops at the first match.
                if (
                        // S5
                        isGalaxyS5Model() ||

                                // LG
                                isLgE97xModel() ||
                                isLgF240Variant() ||
                                isLgF350Model() ||
                                isLgD800Model() ||
                                isLgD850Model() ||
                                isLgF460Model() ||
                                isLgD320Model() ||

                                // PANTECH
                                isPantechA860Model() ||

                                // other models
                                isSo01fModel() ||
                                isSo02fModel() ||
                                isN5117Model() ||
                                isN5209Model() ||
                                isX9007Model() ||

                                // stock models
                                isNexus5Model() ||
                                isNexus7Model() ||

                                // HTC
                                isHtcOneM8Model()
                        ) {
                    whitelisted = true;
                }
                break;

            case 2:
                if (
                        // S6
                        isGalaxyS6Model() ||
                                isGalaxyS6EdgeModel()) {
                    whitelisted = true;
                }
                break;

            case 3:
                if (
                        // stock models
                        isNexus7Model() ||
                                isNexus9Model()) {
                    whitelisted = true;
                }
                break;

            case 4:
                if (
                        // japan model
                        isLavieTabModel()) {
                    whitelisted = true;
                }
                break;
        }

        return whitelisted;
    }


    //LG Models
    public static boolean isLgF240Variant() {
        // Delegates unchanged to isLgF240Model, so both accept the same models.
        return isLgF240Model();
    }

    public static boolean isLgF350Model() {
        // Each predicate uses matches with (?i) and a trailing .*, so Build.MODEL only has to
        // start with one of the listed names, in any letter case. For example, a model string
        // LG-F350SX would still match here.
        return Build.MODEL.matches("(?i)(LG-F350S|LG-F350K|LG-F350L|LG-D837|LG-D838).*");
    }

    public static boolean isLgD800Model() {
        return Build.MODEL.matches("(?i)(LG-D805|LG-D801|LG-D802T|LG-LS980|VS980 4G|L-01F|LG-D800|LG-F320S|LG-F320K|LG-F320L|LG-D803).*");
    }

    public static boolean isLgD850Model() {
        return Build.MODEL.matches("(?i)(LG-D850|LG-D851|LG-D852|LG-D855|LG-D857|LG-D858|LG-D858HK|LG-D859|LG-F400S|LG-F400L|LG-F400K).*");
    }

    public static boolean isLgF460Model() {
        return Build.MODEL.matches("(?i)(LG-F460|LG-F460S|LG-F460L|LG-F460K).*");
    }

    public static boolean isLgD320Model() {
        return Build.MODEL.matches("(?i)(LG-D329|LG-D320|LG-D320F8|LG-D320N|LG-D325).*");
    }

    public static boolean isNexus5Model() {
        return Build.MODEL.matches("(?i)(Nexus 5|LG-D820|LG-D821).*");
    }


    //Stock Models
    public static boolean isNexus7Model() {
        return Build.MODEL.matches("(?i)(Nexus 7).*");
    }

    public static boolean isNexus9Model() {
        return Build.MODEL.matches("(?i)(Nexus 9|0P82100|0P82200).*");
    }

    public static boolean isLgF600Model() {
        return Build.MODEL.matches("(?i)(LG-F600).*");
    }

    public static boolean isLgGFlex2Model() {
        return Build.MODEL.matches("(?i)(LG G Flex2).*");
    }

    public static boolean isN5117Model() {
        return Build.MODEL.matches("(?i)(N5117).*");
    }

    public static boolean isN5209Model() {
        return Build.MODEL.matches("(?i)(N5209).*");
    }

    public static boolean isX9007Model() {
        return Build.MODEL.matches("(?i)(X9007).*");
    }

    public static boolean isSo01fModel() {
        return Build.MODEL.matches("(?i)(SO-01F).*");
    }

    public static boolean isSo02fModel() {
        return Build.MODEL.matches("(?i)(SO-02F).*");
    }

    public static boolean isLavieTabModel() {
        return Build.MODEL.matches("(?i)(LavieTab PC-TE508S1).*");
    }

    public static boolean isHtcOneM8Model() {
        return Build.MODEL.matches("(?i)(HTC One_M8).*");
    }

    public static boolean isLegacySamsungModel() {
        return Build.MODEL.matches("(?i)(GT-I9300|GT-I9305|SHV-E210|SGH-T999|SGH-I747|SGH-N064|SC-06D|SGH-N035|SC-03E|SCH-J021|SCL21|SCH-R530|SCH-I535|SCH-S960L|SCH-S968|GT-I9308|SCH-I939|GT-i9301i|LG-LU6200).*");
    }

    //S5 Model
    public static boolean isGalaxyS5Model() {
        return Build.MODEL.matches("(?i)(SM-G900A|SM-G900F|SM-G900I|SM-G900K|SM-G900L|SM-G900M|SM-G900P|SM-G900R4|SM-G900S|SM-G900T|SM-G900V|SM-G900H|SM-G9006V|SM-G9008W|SM-G906|SM-G906S|SM-G906K|SM-G906L).*");
    }

    //S6 Model
    public static boolean isGalaxyS6Model() {
        return Build.MODEL.matches("(?i)(SM-G9200|SM-G9208|SM-G9208/SS|SM-G9209|SM-G920A|SM-G920F|SM-G920FD|SM-G920I|SM-G920S|SM-G920T).*");
    }

    //S6 Edge Model
    public static boolean isGalaxyS6EdgeModel() {
        return Build.MODEL.matches("(?i)(SM-G9250|SM-G925A|SM-G925F|SM-G925FQ|SM-G925I|SM-G925K|SM-G925L|SM-G925S|SM-G925T).*");
    }

    /**
     * ORs seven model checks together. isLgE97xModel and isPantechA860Model also appear in the
     * index-0 whitelist, so one device can be both problematic and whitelisted.
     */
    public static boolean isProblematicDevice() {
        return isLgE97xModel() || isLgF240Model() || isLgF310Model() || isPantechA870Model() || isPantechA850Model() || isPantechA860Model() || isHuaweiP7Model();
    }

    public static boolean isHuaweiP7Model() {
        return Build.MODEL.matches("(?i)(HUAWEI P7-L10).*");
    }

    public static boolean isLgE97xModel() {
        return Build.MODEL.matches("(?i)(LG-E973|LG-E975|LG-E977|LG-E971|LG-E970|LG-LS970|L-01E|LG-F180|LG-F180S|LG-F180K|LG-F180L).*");
    }

    public static boolean isLgF240Model() {
        // LG-E975 is also listed in isLgE97xModel, so such a device matches both predicates.
        return Build.MODEL.matches("(?i)(LG-F240S|LG-F240K|LG-F240L|LG-F220K|L-04E|LG_E985T|LG-E980|LG-E988|LG-E975).*");
    }

    public static boolean isLgF310Model() {
        return Build.MODEL.matches("(?i)(LG-F310L).*");
    }

    public static boolean isPantechA870Model() {
        return Build.MODEL.matches("(?i)(IM-A870S|IM-A870K|IM-A870L).*");
    }

    public static boolean isPantechA850Model() {
        return Build.MODEL.matches("(?i)(IM-A850S|IM-A850K|IM-A850L).*");
    }

    public static boolean isPantechA860Model() {
        return Build.MODEL.matches("(?i)(IM-A860S|IM-A860K|IM-A860L).*");
    }
}
