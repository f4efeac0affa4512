package com.ke.httpserver.collector;

import com.ke.httpserver.LJQTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects logcat lines.
 */
public class LJQLogCatCollector {
  public static final int DEFAULT_LOG_LINES = 400;

  /**
   * Uses the default logcat buffer.
   */
  public static List<String> collectLogCat(int maxLines) {
    return collectLogCat(null, maxLines);
  }

  /**
   * Collects maxNumberOfLines lines from logcat's specified buffer. If {@code bufferName} is null,
   * default buffer is used.
   *
   * @param bufferName logcat's buffer to use; can be null.
   * @param maxNumberOfLines number of latest lines to collect; values <= 0 use the default.
   * @return collected logcat lines, could be empty; null if logcat could not be started.
   */
  public static List<String> collectLogCat(String bufferName, int maxNumberOfLines) {
    Process process = null;
    List<String> commandLine = new ArrayList<>();
    commandLine.add("logcat");
    // The -b option is added only for a non-empty buffer name; null or "" leaves logcat on its
    // default buffer.
    if (!LJQTools.isEmpty(bufferName)) {
      commandLine.add("-b");
      commandLine.add(bufferName);
    }
    // The filter "*:D" keeps every tag at debug priority and above.
    commandLine.add(LJQLogCatCollector.FILTER);
    // Zero or negative counts fall back to 400 lines.
    if (maxNumberOfLines <= 0) {
      maxNumberOfLines = DEFAULT_LOG_LINES;
    }
    commandLine.addAll(logcatArguments(maxNumberOfLines));
    // Any failure to start logcat is logged and reported as null, so callers must tell null (not
    // started) from an empty list (nothing read).
    try {
      process = new ProcessBuilder()
          .command(commandLine)
          .redirectErrorStream(true)
          .start();
    } catch (Throwable e) {
      LJQTools.w("collectLogCat exception: %s", e.toString());
      return null;// ignore execution exceptions
    }
    if (process == null) {
      return null;
    }

    LJQTools.i("Retrieving logcat output (buffer:" + (bufferName != null ? bufferName : "default")
        + ")...");

    // Collect whatever arrived
    List<String> lines = new ArrayList<>();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      // The loop stops after maxNumberOfLines lines or at end of stream, whichever comes first.
      for (; maxNumberOfLines > 0; maxNumberOfLines--) {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        lines.add(line);
      }
    } catch (Throwable t) {
      // Ignore stream errors
      lines.add("\n[error:" + t.toString() + "]");
    } finally {
      // The process is always destroyed, even after a read error.
      process.destroy();
    }
    return lines;
  }

  /**
   * Collects maxNumberOfLines lines from logcat's specified buffer. If {@code bufferName} is null,
   * default buffer is used.
   *
   * @param bufferName logcat's buffer to use; can be null.
   * @param maxNumberOfLines number of latest lines to collect; values <= 0 use the default.
   * @return collected logcat lines joined by newlines, could be empty; null if logcat could not
   *     be started.
   */
  public static String collectLogCatRStr(String bufferName, int maxNumberOfLines) {
    // Same steps as collectLogCat, but lines are joined, each ending in "\n".
    Process process = null;
    List<String> commandLine = new ArrayList<>();
    commandLine.add("logcat");
    if (!LJQTools.isEmpty(bufferName)) {
      commandLine.add("-b");
      commandLine.add(bufferName);
    }
    commandLine.add(FILTER);
    if (maxNumberOfLines <= 0) {
      maxNumberOfLines = DEFAULT_LOG_LINES;
    }
    commandLine.addAll(logcatArguments(maxNumberOfLines));
    try {
      process = new ProcessBuilder()
          .command(commandLine)
          .redirectErrorStream(true)
          .start();
    } catch (Throwable e) {
      LJQTools.w("collectLogCat exception: %s", e.toString());
      return null;// ignore execution exceptions
    }
    if (process == null) {
      return null;
    }

    LJQTools.i("Retrieving logcat output (buffer:" + (bufferName != null ? bufferName : "default")
        + ")...");

    // Collect whatever arrived
    StringBuilder out = new StringBuilder();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      for (; maxNumberOfLines > 0; maxNumberOfLines--) {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // With 3 lines read, the result is "a\nb\nc\n".
        out.append(line).append("\n");
      }
    } catch (Throwable t) {
      // Ignore stream errors
      out.append("\n[error:").append(t.toString()).append("]");
    } finally {
      process.destroy();
    }
    return out.toString();
  }

  private static final String FILTER = "*:D";

  /**
   * Builds the argument list by splitting on commas; for 400 this gives "-t","400","-d","-v",
   * "threadtime".
   */
  public static List<String> logcatArguments(int maxLines) {
    return Arrays.asList(
        ("-t," + (maxLines < 0 ? DEFAULT_LOG_LINES : maxLines) + ",-d,-v,threadtime").split(","));
  }
}
