/*
 * Reads a UTF-8 stream line by line, trims each line and joins the lines with no separator, so
 * lines " a " and " b " give "ab"; the stream is left open for the caller.
 */
package com.cydetec.sdk.uc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String getFileContent(InputStream fis) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "utf-8"));
        String text;
        while ((text = reader.readLine()) != null) {
            stringBuilder.append(text.trim());
        }

        return  stringBuilder.toString();
    }
}
