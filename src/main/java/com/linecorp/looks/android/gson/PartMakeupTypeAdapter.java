/*
 * Gson adapter that maps a LookV1PartMakeup to and from a flat JSON object with the string members
 * element, position and blending. readPartMakeup turns a JSON null into null; otherwise it walks
 * the object's members and copies the three known ones into a new instance. writePartMakeup emits
 * JSON null for a null object and otherwise writes the same three members.
 */
package com.linecorp.looks.android.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.linecorp.looks.android.model.retrofit.look.response.lookv1.LookV1PartMakeup;

import java.io.IOException;

public class PartMakeupTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readPartMakeup(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        LookV1PartMakeup partMakeup = (LookV1PartMakeup) value;
        writePartMakeup(out, partMakeup);
    }

    public LookV1PartMakeup readPartMakeup(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        } else {
            String key, element, position, blending;

            // Empty strings are the defaults for keys the object leaves out; for example,
            // {"element":"lip"} gives position and blending as "".
            element = position = blending = "";

            in.beginObject();
            while(in.hasNext()) {
                key = in.nextName();
                // Every member value is read with nextString, unknown keys included, so a value
                // that is an object, array, boolean or null makes the read throw instead of being
                // skipped. A repeated key keeps its last value.
                String value = in.nextString();

                if("element".equals(key))
                    element = value;
                else if("position".equals(key))
                    position = value;
                else if("blending".equals(key))
                    blending = value;
            }
            in.endObject();

            try {
                LookV1PartMakeup obj = new LookV1PartMakeup();
                obj.element = element;
                obj.position = position;
                obj.blending = blending;
                return obj;
            } catch (NumberFormatException ex) {}
        }

        return null;
    }

    public void writePartMakeup(JsonWriter out, LookV1PartMakeup value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Writes the object with the string fields that readPartMakeup expects.
            out.beginObject();
            out.name("element").value(value.element);
            out.name("position").value(value.position);
            out.name("blending").value(value.blending);
            out.endObject();
        }
    }
}
