package unnamed;

import com.linecorp.looks.android.data.Size;

/**
 * Camera settings as the camera reports them, without any override.
 */
public class DefaultConfigSource {
    /**
     * Adds nothing to the base: only the preview size, the device rotation and the facing.
     */
    public static class BasicCameraSettings extends ConfiguredSource.CameraSettings {
        public BasicCameraSettings(Size previewSize, Rotation deviceRotation, boolean frontFacing) {
            super(previewSize, deviceRotation, frontFacing);
        }
    }
}
