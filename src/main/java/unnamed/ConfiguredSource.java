package unnamed;

import com.linecorp.looks.android.data.Size;

/**
 * A value made for one camera configuration, with the settings it was made for.
 */
public class ConfiguredSource<T> {
    public final CameraSettings settings;
    /**
     * The value may change while settings is final: the configuration it was made for stays fixed.
     */
    private T value;

    public ConfiguredSource(CameraSettings settings, T value) {
        this.settings = settings;
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public void ifPresent(ValueCallback2<T> action) {
        // A null value runs nothing.
        if (value != null) {
            action.call(value);
        }
    }

    /**
     * The running preview: its size in sensor orientation, the rotation of the sensor image
     * against the upright device (camera orientation), and the facing.
     */
    public static class CameraSettings {
        public final Size previewSize;
        public final Rotation deviceRotation;
        public final boolean frontFacing;

        public CameraSettings(Size previewSize, Rotation deviceRotation, boolean frontFacing) {
            this.previewSize = previewSize;
            this.deviceRotation = deviceRotation;
            this.frontFacing = frontFacing;
        }

        /**
         * Degrees the preview image turns to stand upright on the portrait screen.
         */
        public int getTotalRotation() {
            // Only the rotation counts here; the facing is not folded in.
            return deviceRotation.degrees;
        }

        public <T> ConfiguredSource<T> wrap(T value) {
            // The result keeps this object as its settings.
            return new ConfiguredSource<T>(this, value);
        }
    }
}
