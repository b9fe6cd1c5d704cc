/*
 * Gson adapter for Integer values that tolerates bad input. read turns a JSON null into null and
 * otherwise reads the token as a string, so 42 and "42" both give 42, while "3.0" or "abc" yield
 * null because Integer.valueOf rejects them. write emits null for null and the number otherwise,
 * and a value that is not an Integer throws ClassCastException.
 */
package com.linecorp.looks.android.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter {

    // Write
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        Integer i = (Integer) value;
        writeInteger(out, i);
    }

    // Read
    @Override
    public Object read(JsonReader in) throws IOException {
        return readInteger(in);
    }

    public Integer readInteger(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String value = in.nextString();

            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException ex) { }
        }
        return null;
    }

    public void writeInteger(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

}
