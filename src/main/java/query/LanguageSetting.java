/*
 * Holds the single process-wide display language read by labels and separators; 1 selects Chinese
 * text.
 */
package query;

public class LanguageSetting {
  private static byte language = 1;

  public static byte getLanguage() {
    return language;
  }
}
