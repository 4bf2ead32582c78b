package briberen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import sygr.pots.extensions.ExtMessage;
import sygr.pots.extensions.ExtResponse;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

/** Runs a plugin as the host does and reads what it hands on, as the host stand-in prints it. */
class PluginRun {

  static PluginData message(String... lines) {
    PluginData data = new PluginData();
    data.messageIn = new ExtMessage(String.join(System.lineSeparator(), lines));
    data.response = new ExtResponse();
    return data;
  }

  /** The inbound message or alert the plugin passed on, or null when it passed on nothing. */
  static JsonNode handedOn(PluginInterface plugin, PluginData data, PluginUtilInterface util) {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    try {
      plugin.execute(data, util);
    }
    finally {
      System.setOut(out);
    }
    String json = printed.toString(StandardCharsets.UTF_8);
    try {
      return json.isEmpty() ? null : new ObjectMapper().readTree(json);
    }
    catch (JsonProcessingException e) {
      throw new AssertionError("not one JSON object: " + json, e);
    }
  }
}
