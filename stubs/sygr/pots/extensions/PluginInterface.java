// Stand-in for the host platform's API (not part of the plugin jar): what a plugin implements.
package sygr.pots.extensions;

public interface PluginInterface {

  void execute(PluginData data, PluginUtilInterface util);
}
