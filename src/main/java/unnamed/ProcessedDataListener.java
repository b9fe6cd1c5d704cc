package unnamed;

/**
 * Told when the image editor's picture has been decoded; data is null when it could not be.
 */
public interface ProcessedDataListener {
    /**
     * Implementations must check data for null before reading processedBitmap.
     */
    void onProcessedData(ProcessedData data);
}
