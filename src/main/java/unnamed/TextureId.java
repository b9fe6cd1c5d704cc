package unnamed;

/**
 * Texture slots of the native look filter; the ordinal is the slot number sent to native code,
 * so the order stays. The first nine are system textures loaded from assets, the rest come with
 * a look.
 */
public enum TextureId {
    TEXTURE_ID_TWO_TONE_LIP_ALPHA,
    TEXTURE_ID_LIP_HIGHLIGHT_ALPHA,
    TEXTURE_ID_LIP_GRADATION_ALPHA,
    TEXTURE_ID_FACE_MASK,
    TEXTURE_ID_LIP_LUT_ALPHA,
    TEXTURE_ID_GLOBAL_LUT_ALPHA,
    TEXTURE_ID_EYE_MASK,
    TEXTURE_ID_GLOBAL_LUT,
    TEXTURE_ID_TONE_LUT,
    /**
     * First look slot, ordinal 9. New slots go only at the end, since native code reads ordinals.
     */
    TEXTURE_ID_LIP_LUT,
    TEXTURE_ID_LIP_LUT_2,
    TEXTURE_ID_EYE_EFFECT_LEFT,
    TEXTURE_ID_EYE_EFFECT_RIGHT,
    TEXTURE_ID_TATOO,
    TEXTURE_ID_HIGHLIGHT,
    TEXTURE_ID_LENS_LEFT,
    TEXTURE_ID_LENS_RIGHT,
    TEXTURE_ID_EYE_DECO_LEFT,
    TEXTURE_ID_EYE_DECO_RIGHT
}
