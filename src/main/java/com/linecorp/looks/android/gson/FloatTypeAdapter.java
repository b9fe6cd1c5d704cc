/*
 * Gson adapter for Float values that tolerates bad input. read turns a JSON null into null and
 * otherwise reads the token as a string, so both 2.5 and "2.5" give 2.5, while text that
 * Float.valueOf rejects yields null instead of an exception. write emits null for null and the
 * number otherwise, and a value that is not a Float throws ClassCastException.
 */
package com.linecorp.looks.android.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter {

    // Write
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        Float f = (Float) value;
        writeFloat(out, f);
    }

    // Read
    @Override
    public Object read(JsonReader in) throws IOException {
        return readFloat(in);
    }

    public Float readFloat(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String value = in.nextString();

            try {
                return Float.valueOf(value);
            } catch (NumberFormatException ex) { }
        }
        return null;
    }

    public void writeFloat(JsonWriter out, Float value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}
