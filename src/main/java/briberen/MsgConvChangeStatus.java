/*
 * Converts a text message of semicolon-separated lines into an InboundMessage that changes the
 * status of an ID, then passes it to the configured inbound plugin. execute takes the ID from an
 * ID line and one of four status names from an ST line. It reads the s3eDemo business parameters,
 * maps the status to its configured command, and calls the plugin with the message in
 * data.transfer. Each failed check logs and returns before the plugin runs.
 */
package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;

public class MsgConvChangeStatus implements PluginInterface {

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
    	// Only System.lineSeparator() splits lines; content made only of separators yields zero
    	// lines because trailing empty strings are dropped.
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
    //ACTIVE, INACTIVE, PAUSED, DELETED
    String newstatus = "";

    for (String line : lines) {
      try {
    	String[] pts = line.split(";");
        // An empty line gives a single empty field and matches no tag; lines with unknown tags are
        // skipped.
        if (pts == null || pts.length == 0) continue;
        if (pts[0].equals("ID")) {
          // "ID;k;" splits into two parts because trailing empty fields are dropped, so it is
          // rejected here.
          if (pts.length < 3) {
            util.log(LOGPREFIX + "ID line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
          imsg.getId().setKey(pts[1]);
          util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
          imsg.getId().setValue(pts[2]);
        }
        // With several ST lines the last valid one wins, but one unknown status aborts even after
        // earlier valid lines.
        if (pts[0].equals("ST")) {
          if (pts.length < 2) {
            util.log(LOGPREFIX + "Status line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "Status = |" + pts[1] + "|");
          // Matching is exact and case-sensitive, so "active" falls to the default branch and ends
          // processing.
          switch (pts[1]) {
            case "ACTIVE":
              newstatus = "ACTIVE";
              break;
            case "INACTIVE":
              newstatus = "INACTIVE";
              break;
            case "PAUSED":
              newstatus = "PAUSED";
              break;
            case "DELETED":
              newstatus = "DELETED";
              break;
            default:
              util.log(LOGPREFIX + "Unknown status: " + pts[1]);
              return;
          }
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
    String commandSetDeleted = "";
    String commandSetPaused = "";
    String commandSetInactive = "";
    String commandSetActive = "";
    String command = "";
    // A missing or empty s3eDemo group stops here even though parsing succeeded.
    ArrayList<BusinessParameter> bps = util.getBusinessParameters("s3eDemo", "", "", "");
    if (bps == null || bps.size() == 0) {
      util.log(LOGPREFIX + "Business parameter s3eDemo/inboundplugin not maintained.");
      return;
    }
    //Get the values inbound plugin, commands
    for (BusinessParameter bp : bps) {
      // If a key is repeated, the last value in list order wins.
      if (bp.getKey0().equals("inboundplugin"))
        inpluginnname = bp.getValue();
      if (bp.getKey0().equals("commandSetDeleted"))
        commandSetDeleted = bp.getValue();
      if (bp.getKey0().equals("commandSetPaused"))
        commandSetPaused = bp.getValue();
      if (bp.getKey0().equals("commandSetInactive"))
        commandSetInactive = bp.getValue();
      if (bp.getKey0().equals("commandSetActive"))
        commandSetActive = bp.getValue();
    }
    //Select the command for the status
    switch (newstatus) {
      case "ACTIVE":
        command = commandSetActive;
        break;
      case "INACTIVE":
        command = commandSetInactive;
        break;
      case "PAUSED":
        command = commandSetPaused;
        break;
      case "DELETED":
        command = commandSetDeleted;
        break;
    }

    // The plugin name is checked before the command, so when both are missing only the plugin
    // error is logged.
    if (inpluginnname == null || inpluginnname.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
      return;
    }
    if (command == null || command.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/command is null.");
      return;
    }
    
    //Insert the command
    imsg.setCommand(command);
 
    //Execute the inbound plugin
    PluginInterface pi = util.getPlugin(inpluginnname);
    if (pi == null) {
      util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
      return;
    }
    ArrayList<Object> alo = new ArrayList<>();
    alo.add(imsg);
    // Replaces data.transfer with a one-element list and runs the plugin on the same data and
    // util.
    data.transfer = alo;
    pi.execute(data, util);
  }

  /**
   * Parameters are read on every execute call, so nothing needs reloading.
   */
  public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {
    // Nothing needed here
  }

}
