/*
 * Defines a Gson string adapter that treats an empty string and null as the same value on both
 * sides of the JSON.
 */
package com.ke.crashly.globalinfo.bean;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class TypeAdaptersRedefine {
    // 重定义String的解析
    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        public static final String EMPTY = "";

        // Both JSON null and an empty string read as Java null. Any read error is rethrown as
        // JsonSyntaxException, so the caller sees a parse failure.
        @Override public String read(JsonReader reader) {
            try {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                String result = reader.nextString();
                if (result.length() > 0) {
                    return result;
                } else {
                    return null;
                }
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
        }

        // null is written as an empty string, so a null value round-trips back to null. Write
        // errors are printed and not thrown.
        @Override public void write(JsonWriter writer, String value) {
            try {
                if (value == null) {
                    writer.value(EMPTY);
                    return;
                }
                writer.value(value);
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
