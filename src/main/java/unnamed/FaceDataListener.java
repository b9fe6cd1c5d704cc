package unnamed;

/**
 * Told when the face search on the image editor's picture has finished.
 */
public interface FaceDataListener {
    /**
     * Called when a search finishes, with the faces it found.
     */
    void onFaceData(FaceData faceData);
}
