/*
 * Turns a text message of semicolon-separated lines into an InboundMessage that adds or removes an
 * ID, then hands it to the inbound plugin named in configuration. execute parses every line first.
 * It then reads the s3eDemo business parameters for the plugin name and the two commands. Only
 * when all of them are present does it put the message into data.transfer and call that plugin
 * with the same data and util. Any failed check logs a line and returns without forwarding
 * anything.
 */
package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;
import sygr3em.model.SingleProperty;

public class MsgConvAddRemoveId implements PluginInterface {

  private String LOGPREFIX = "S3eDemo: ";

  @Override
  public void execute(PluginData data, PluginUtilInterface util) {
    
    // Without both objects there is nowhere to log, so the call silently does nothing.
    if (data == null || util == null) return;
    
    if (data.messageIn == null || data.messageIn.getContent() == null || data.messageIn.getContent().equals("")) {
      util.log(LOGPREFIX + "no content arrived.");
      return;
    }
    
    ArrayList<String> lines = new ArrayList<>();
    try {
    	// Content using a line ending other than System.lineSeparator() stays one line; split also
    	// drops trailing empty strings, so content made only of separators yields zero lines and
    	// is caught by the size check below.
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
    // Stays true unless an ID line carries exactly X in its fourth field; the last ID line read
    // decides.
    boolean addid = true;
    
    for (String line : lines) {
      try {
    	// An empty line gives one empty field and matches neither tag, so it is skipped like any
    	// line with an unknown tag.
    	String[] pts = line.split(";");
        if (pts == null || pts.length == 0) continue;
        if (pts[0].equals("ID")) {
          // split drops trailing empty fields, so "ID;k;v;" has only three parts and is rejected;
          // the delete field must be non-empty, as in "ID;k;v;-".
          if (pts.length < 4) {
            util.log(LOGPREFIX + "ID line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
          // A later ID line overwrites the key and value set by an earlier one.
          imsg.getId().setKey(pts[1]);
          util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
          imsg.getId().setValue(pts[2]);
          util.log(LOGPREFIX + "ID delete = |" + pts[3] + "|");
          if (pts[3].equals("X"))
            addid = false;
        }
        if (pts[0].equals("SID")) {
          if (pts.length < 3) {
            util.log(LOGPREFIX + "Secondary ID line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "Secondary ID = |" + pts[1] + "|" + pts[2] + "|");
          SingleProperty sp = new SingleProperty();
          sp.setKey(pts[1]);
          sp.setValue(pts[2]);
          // SID lines accumulate in line order, with no duplicate check.
          imsg.getSecondaryIds().getList().add(sp);
        }
      }
      catch(Exception e) {
        // One bad line abandons the whole message; nothing is forwarded.
        util.log(LOGPREFIX + "line not understandable: " + line);
        return;
      }
    }
    
    //Create or delete the ID, so: find the standard inbound plugin
    String inpluginnname = "";
    String commandAdd = "";
    String commandDelete = "";
    // Configuration is read only after parsing succeeds, so malformed content is reported before
    // any missing parameter.
    ArrayList<BusinessParameter> bps = util.getBusinessParameters("s3eDemo", "", "", "");
    if (bps == null || bps.size() == 0) {
      util.log(LOGPREFIX + "Business parameter s3eDemo/inboundplugin not maintained.");
      return;
    }
    //Get the values inbound plugin, commands
    for (BusinessParameter bp : bps) {
      // If a key appears more than once, the last value in list order wins.
      if (bp.getKey0().equals("inboundplugin"))
        inpluginnname = bp.getValue();
      if (bp.getKey0().equals("commandAddId"))
        commandAdd = bp.getValue();
      if (bp.getKey0().equals("commandDeleteId"))
        commandDelete = bp.getValue();
    }
    if (inpluginnname == null || inpluginnname.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
      return;
    }
    if (commandAdd == null || commandAdd.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/commandAddId is null.");
      return;
    }
    if (commandDelete == null || commandDelete.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/commandDeleteId is null.");
      return;
    }
    
    //Insert the command
    if (addid)
      imsg.setCommand(commandAdd);
    else
      imsg.setCommand(commandDelete);
    
    //Execute the inbound plugin
    PluginInterface pi = util.getPlugin(inpluginnname);
    if (pi == null) {
      util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
      return;
    }
    ArrayList<Object> alo = new ArrayList<>();
    alo.add(imsg);
    // Replaces whatever data.transfer held; the called plugin gets the same data object carrying
    // this one-element list.
    data.transfer = alo;
    pi.execute(data, util);
  }

  /**
   * Parameters are read afresh on each execute call, so there is no cached state to refresh.
   */
  public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {
    // Nothing needed here
  }
}
