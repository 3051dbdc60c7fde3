package com.draletor.teccommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TECUtils {

  private TECUtils() {
    // Nothing to do.
  }

  /**
   * A mutable box. It lets an anonymous class or lambda hand a value back, since captured locals
   * must be effectively final.
   */
  public static class ObjectHolder<T> {
    public T value;

    public ObjectHolder() {
      // Nothing to do.
    }

    public ObjectHolder(T value) {
      this.value = value;
    }
  }

  public static boolean isEmpty(CharSequence s) { return s == null || s.length() == 0; }

  /**
   * Recursively deletes a file or directory.
   *
   * @param file The file or directory to delete.
   */
  public static void delete(File file) throws IOException {
    // listFiles() returns null for plain files, so they go straight to delete().
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }

    // Children are removed first because File.delete() fails on a non-empty directory. The first
    // failure throws, and earlier deletions stay done.
    if (!file.delete()) {
      throw new IOException("Delete failed: " + file.getAbsolutePath());
    }
  }

  public static void copyFile(File src, File dest) throws IOException {
    try (InputStream inputStream = new FileInputStream(src)) {
      copyFile(inputStream, dest);
    }
  }

  public static void copyFile(InputStream inputStream, File dest) throws IOException {
    // Never overwrites an existing file.
    if (dest.exists()) {
      throw new IOException("Destination file exists: " + dest.getAbsolutePath());
    }

    File parentDir = dest.getParentFile();
    if (!parentDir.exists() && !parentDir.mkdirs()) {
      throw new IOException("Could not create destination folder: " + parentDir.getAbsolutePath());
    }

    // Only the output stream is closed here; the caller owns inputStream.
    try (OutputStream outputStream = new FileOutputStream(dest)) {
      byte[] buffer = new byte[1024];
      int length;
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
      outputStream.flush();
    } catch (IOException ex) {
      throw new IOException("Could not copy to destination: " + dest.getAbsolutePath(), ex);
    }
  }

  /**
   * Loads a file into a string.
   *
   * @param filename The name of the file.
   * @return The string contents of the file.
   */
  public static String loadFile(String filename) throws IOException {
    String contents;

    try (InputStream inputStream = new FileInputStream(filename)) {
      try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
          outputStream.write(buffer, 0, length);
        }

        // Always decoded as UTF-8, whatever the platform default charset is.
        contents = outputStream.toString(StandardCharsets.UTF_8.name());
      }
    }

    return contents;
  }

  /**
   * Formats a decimal value according to the current locale.
   *
   * @param value            The value.
   * @param numFractionDigits The maximum number of digits to display to the right of the decimal point.
   * @param fixFractionDigits If true, then pad the value with zeros to ensure that precision is equal to digits. Otherwise, omit trailing zeros in
   *                         the result.
   * @param grouping         If true, then the integer part of the number is formatted using the locale's grouping separator.
   */
  public static String formatDecimal(double value, int numFractionDigits, boolean fixFractionDigits, boolean grouping) {
    // A new instance per call, using the default locale's separators.
    NumberFormat numberFormat = DecimalFormat.getInstance();
    numberFormat.setMaximumFractionDigits(numFractionDigits);
    // Example: 1.5 with 2 digits gives "1.50" when fixed and "1.5" otherwise.
    if (fixFractionDigits) {
      numberFormat.setMinimumFractionDigits(numFractionDigits);
    }
    numberFormat.setGroupingUsed(grouping);

    return numberFormat.format(value);
  }

  /**
   * Parses a number string according to the current locale.
   *
   * @param s The number string.
   * @return The parsed number, or null if the string could not be parsed.
   */
  public static Number parseInLocale(CharSequence s) {
    NumberFormat numberFormat = NumberFormat.getInstance();
    try {
      // Parses the longest numeric prefix, so "12abc" gives 12. Null is returned only when no
      // number starts the text. The result is a Long or a Double.
      return numberFormat.parse(s.toString());
    } catch (ParseException ex) {
      return null;
    }
  }

  /**
   * Returns a localized (medium date style) date.
   *
   * @param year  The year to use when constructing the date.
   * @param month The month to use when constructing the date.
   * @param day   The day to use when constructing the date.
   * @return The string representation of the date using the current locale format and time zone.
   */
  public static String getCalibrationDateString(int year, int month, int day) {
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    // Calendar months are 0-based (0 is January). The time of day keeps the current time, but only
    // the date is formatted.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day);
    return dateFormat.format(calendar.getTime());
  }

  /**
   * Returns a timestamp string using the format <code>yyyy-MM-dd HH:mm:ss</code>.
   *
   * @param tec700Timestamp The timestamp in <code>seconds</code> since the epoch.
   * @return The date and time displayed using the local time zone.
   */
  public static String getTimestampString(int tec700Timestamp) {
    // 1000L makes the product a long, so large second counts do not overflow int. %tF %tT give
    // yyyy-MM-dd HH:mm:ss.
    Date date = new Date(tec700Timestamp * 1000L);
    return String.format(Locale.getDefault(), "%1$tF %1$tT", date);
  }

}
