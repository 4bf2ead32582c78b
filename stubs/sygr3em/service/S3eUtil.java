// Stand-in for the host platform's API (not part of the plugin jar): conversions the host offers plugins.
package sygr3em.service;

import java.time.Instant;

import sygr.pots.extensions.PluginUtilInterface;

public class S3eUtil {

  /** Reads an ISO-8601 instant such as 2026-12-17T10:15:30Z; throws when the text is none. */
  public static Instant convertTimestampStringToInstant(String text, PluginUtilInterface util) {
    return Instant.parse(text);
  }

  /** Reads a decimal number such as 21.5; throws when the text is none. */
  public static double convertStringToNumeric(String text, PluginUtilInterface util) {
    return Double.parseDouble(text);
  }
}
