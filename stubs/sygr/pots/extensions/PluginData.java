// Stand-in for the host platform's API (not part of the plugin jar): what the host hands a plugin.
package sygr.pots.extensions;

import java.util.ArrayList;

public class PluginData {

  public ExtMessage messageIn;
  public ArrayList<Object> transfer;
  public ExtPot pot;
  public ExtResponse response;
}
