/*
 * Reads the build ID of a native library in the app's native library directory. It runs the shell
 * file command on the library and scans the command's output.
 */
package com.ke.non_fatal_error;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Helper {

    /**
     * @param filename 应用 native library 目录下的 so 文件名
     */
    public static String getSOBuildId(Context context, String filename) {
        // Returned when starting or waiting on the process fails. If the output has no BuildID
        // field, null is returned instead.
        String buildId = "";

        File soFile = new File(context.getApplicationInfo().nativeLibraryDir, filename);
        String command = String.format("file %s", soFile.toString());

        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            buildId = parseBuildId(process.getInputStream());
            // The output is read to its end before waiting, and the process is destroyed in
            // finally whether or not it finished.
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return buildId;
    }

    private static String parseBuildId(InputStream inputStream) throws IOException {

        String buildId = null;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            while (true) {
                String line = bufferedReader.readLine();

                if (line == null) break;

                // Lines are split on commas and the first piece containing "BuildID" wins; later
                // lines are not read.
                String[] arr = line.split(",");
                for (String item : arr) {
                    if (item.contains("BuildID")) {
                        // The index of "=" is taken in the untrimmed piece but applied to the
                        // trimmed one. So " BuildID[sha1]=abc", with one leading space, gives
                        // index 14 and yields "abc".
                        buildId = item.trim().substring(item.indexOf("="));
                        break;
                    }
                }
                if (buildId != null) break;
            }
        } finally {
            bufferedReader.close();
        }

        return buildId;
    }
}
