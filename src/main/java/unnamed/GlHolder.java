/*
 * A mutable holder that pairs a string key with a BlendMode; only the BlendMode can be read back,
 * and the key is write-only.
 */
package unnamed;

import com.linecorp.looks.android.gl.BlendMode;

public class GlHolder {
    private String key;
    private BlendMode glObject;


    public void setKey(String key) {
        this.key = key;
    }

    public BlendMode getGlObject() {
        return glObject;
    }

    public void setGlObject(BlendMode glObject) {
        this.glObject = glObject;
    }
}
