package unnamed;

/**
 * How the native filter colours lips: one LUT, a LUT with a gradation mask, or two LUTs. Sent by
 * ordinal, so the order stays.
 */
public enum LipType {
    /**
     * Sent by ordinal, so new types go at the end; inserting would shift every later ordinal.
     */
    LIP_TYPE_ID_NORMAL,
    LIP_TYPE_ID_GRADATION,
    LIP_TYPE_ID_DOUBLE_COLOR
}
