// Stand-in for the host platform (not part of the plugin jar): the services it offers a plugin.
package sygr.pots;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.ExtAlert;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

public class HostUtil implements PluginUtilInterface {

  // Reads fields, so the model needs no getters to be printed.
  private static final ObjectMapper JSON = new ObjectMapper()
      .registerModule(new JavaTimeModule())
      .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
      .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
      .setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

  /** Prints an object with all its fields as JSON. */
  public static void print(Object o) {
    try {
      System.out.println(JSON.writerWithDefaultPrettyPrinter().writeValueAsString(o));
    }
    catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public void log(String line) {
    System.err.println(line);
  }

  /** The entries of the list in businessparameters.txt, narrowed by each key that is not empty. */
  @Override
  public ArrayList<BusinessParameter> getBusinessParameters(String list, String key0, String key1, String key2) {
    ArrayList<BusinessParameter> bps = new ArrayList<>();
    try (InputStream in = HostUtil.class.getResourceAsStream("/businessparameters.txt")) {
      for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
        // list;key0;key1;key2;value
        String[] pts = line.split(";", 5);
        if (pts[0].equals(list) && matches(key0, pts[1]) && matches(key1, pts[2]) && matches(key2, pts[3]))
          bps.add(new BusinessParameter(pts[1], pts[4]));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return bps;
  }

  private static boolean matches(String key, String value) {
    return key == null || key.equals("") || key.equals(value);
  }

  /** A new instance of the plugin class of that name, or null when there is none. */
  @Override
  public PluginInterface getPlugin(String name) {
    try {
      return (PluginInterface) Class.forName(name).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException | ClassCastException e) {
      return null;
    }
  }

  @Override
  public void sendAlert(ExtAlert alert) {
    print(alert);
  }
}
