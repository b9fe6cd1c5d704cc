/*
 * Adapter for the finished file's path. It holds the output size, recording length and last face
 * count given at creation, and on call bundles them with the path into a RecodingEndInfo for
 * onEnd.
 */
package unnamed;

import com.linecorp.looks.android.data.Size;
import com.linecorp.looks.android.model.RecodingEndInfo;

/**
 * Turns the finished file's path into the recording's end info; a null target drops it.
 */
final class EncodedFileCallback implements ValueCallback2<String> {
    private final ValueCallback2<RecodingEndInfo> onEnd;
    private final Size videoSize;
    private final int recodingTime;
    private final int lastFaceNum;

    private EncodedFileCallback(ValueCallback2<RecodingEndInfo> onEnd, Size videoSize, int recodingTime, int lastFaceNum) {
        this.onEnd = onEnd;
        this.videoSize = videoSize;
        this.recodingTime = recodingTime;
        this.lastFaceNum = lastFaceNum;
    }

    public static ValueCallback2<String> create(ValueCallback2<RecodingEndInfo> onEnd, Size videoSize, int recodingTime, int lastFaceNum) {
        return new EncodedFileCallback(onEnd, videoSize, recodingTime, lastFaceNum);
    }

    @Override
    public void call(String path) {
        // With no onEnd the info is never built.
        if (onEnd != null) {
            onEnd.call(RecodingEndInfo.create(path, videoSize, recodingTime, lastFaceNum));
        }
    }
}
