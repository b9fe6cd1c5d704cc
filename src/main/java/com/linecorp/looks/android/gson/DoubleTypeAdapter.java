/*
 * Gson adapter for Double values that tolerates bad input. read turns a JSON null into null and
 * otherwise reads the token as a string, so both 1.5 and "1.5" give 1.5, while text that
 * Double.valueOf rejects yields null instead of an exception. write emits null for null and the
 * number otherwise, and a value that is not a Double throws ClassCastException.
 */
package com.linecorp.looks.android.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter {

    // Write
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        Double d = (Double) value;
        writeDouble(out, d);
    }

    // Read
    @Override
    public Object read(JsonReader in) throws IOException {
        return readDouble(in);
    }

    public Double readDouble(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String value = in.nextString();

            try {
                return Double.valueOf(value);
            } catch (NumberFormatException ex) { }
        }
        return null;
    }

    public void writeDouble(JsonWriter out, Double value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}
