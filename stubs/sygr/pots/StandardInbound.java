// Stand-in for the host platform (not part of the plugin jar): its standard inbound plugin, which
// here only prints each inbound message it is handed.
package sygr.pots;

import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;

public class StandardInbound implements PluginInterface {

  @Override
  public void execute(PluginData data, PluginUtilInterface util) {
    for (Object o : data.transfer) {
      if (o instanceof InboundMessage)
        HostUtil.print(o);
    }
  }
}
