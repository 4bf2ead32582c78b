/*
 * Builds an InboundMessage that creates a new entry from text lines: an ID line supplies key and
 * value, and every other line becomes a primary attribute name and value. After parsing, execute
 * reads the s3eDemo business parameters for the inbound plugin name and the create command. It
 * then sets the command and runs that plugin with the message as the only element of
 * data.transfer. Any failed step logs a message and returns.
 */
package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;

public class MsgConvCreateNew implements PluginInterface {

  private String LOGPREFIX = "S3eDemo: ";

  @Override
  public void execute(PluginData data, PluginUtilInterface util) {

    if (data == null || util == null) return;

    if (data.messageIn == null || data.messageIn.getContent() == null || data.messageIn.getContent().equals("")) {
      util.log(LOGPREFIX + "no content arrived.");
      return;
    }

    ArrayList<String> lines = new ArrayList<>();
    try {
    	// Lines are split on System.lineSeparator() only; separator-only content gives zero lines
    	// because trailing empty strings are dropped.
    	String[] pts = data.messageIn.getContent().split(System.lineSeparator());
    	Collections.addAll(lines, pts);
    }
    catch(Exception e) {
      util.log(LOGPREFIX + "content could not split into lines.");
      return;
    }

    if (lines == null || lines.size() == 0) {
      util.log(LOGPREFIX + "no lines received.");
      return;
    }

    InboundMessage imsg = new InboundMessage();

    for (String line : lines) {
      try {
    	String[] pts = line.split(";");
        // Any tag other than ID is treated as a property, so an empty line in the middle, as in
        // "ID;k;v\n\nCOLOR;red" with "\n" as separator, fails the length check below and aborts
        // the message.
        if (pts == null || pts.length == 0) continue;
        if (pts[0].equals("ID")) {
          // Trailing empty fields are dropped by split, so "ID;k;" is too short.
          if (pts.length < 3) {
            util.log(LOGPREFIX + "ID line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
          imsg.getId().setKey(pts[1]);
          util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
          imsg.getId().setValue(pts[2]);
        }
        else {
          if (pts.length < 2) {
            util.log(LOGPREFIX + "Property line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "Property = |" + pts[0] + "| |" + pts[1] + "|");
          // Only the first two fields are used; extra fields, as in "COLOR;red;x", are ignored.
          imsg.getPrimaryAttributes().add(pts[0], pts[1]);
        }
      }
      catch(Exception e) {
        // One failing line abandons the whole message.
        util.log(LOGPREFIX + "line not understandable: " + line);
        return;
      }
    }
    
    //Find the standard inbound plugin
    String inpluginnname = "";
    String commandCreateNew = "";
    ArrayList<BusinessParameter> bps = util.getBusinessParameters("s3eDemo", "", "", "");
    if (bps == null || bps.size() == 0) {
      util.log(LOGPREFIX + "Business parameter s3eDemo/inboundplugin not maintained.");
      return;
    }
    //Get the values inbound plugin, command
    for (BusinessParameter bp : bps) {
      // If a key is repeated, the last value in list order wins.
      if (bp.getKey0().equals("inboundplugin"))
        inpluginnname = bp.getValue();
      if (bp.getKey0().equals("commandCreateNew"))
        commandCreateNew = bp.getValue();
    }
    if (inpluginnname == null || inpluginnname.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
      return;
    }
    // Both values must be present; either missing ends the call without running any plugin.
    if (commandCreateNew == null || commandCreateNew.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/commandCreateNew is null.");
      return;
    }
    
    //Insert the command
    imsg.setCommand(commandCreateNew);
    
    //Execute the inbound plugin
    PluginInterface pi = util.getPlugin(inpluginnname);
    if (pi == null) {
      util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
      return;
    }
    ArrayList<Object> alo = new ArrayList<>();
    alo.add(imsg);
    // The called plugin receives the same data object, now carrying only this message in transfer.
    data.transfer = alo;
    pi.execute(data, util);
  }

  /**
   * Parameters are read on every execute call, so nothing is cached to reload.
   */
  public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {
    // Nothing needed here
  }
}
