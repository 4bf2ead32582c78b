// Stand-in for the host platform's API (not part of the plugin jar): the services the host offers a plugin.
package sygr.pots.extensions;

import java.util.ArrayList;

public interface PluginUtilInterface {

  void log(String line);

  ArrayList<BusinessParameter> getBusinessParameters(String list, String key0, String key1, String key2);

  PluginInterface getPlugin(String name);

  void sendAlert(ExtAlert alert);
}
