/*
 * Converts text lines into an InboundMessage that merges source IDs into an existing ID, then
 * forwards it to the inbound plugin named in configuration. execute sets the target from an ID
 * line and collects one SingleMerge per SRC line. It then reads the s3eDemo parameters for the
 * plugin name and the merge command, sets the command and calls that plugin with the message in
 * data.transfer. A failed check at any step logs and returns before the plugin runs.
 */
package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;
import sygr3em.model.SingleMerge;

public class MsgConvMergeExisting implements PluginInterface {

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
    	// Only System.lineSeparator() separates lines; separator-only content yields zero lines
    	// because split drops trailing empties.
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
        // An empty line yields one empty field matching no tag, so it and lines with unknown tags
        // are skipped.
        if (pts == null || pts.length == 0) continue;
        if (pts[0].equals("ID")) {
          // A later ID line overwrites an earlier one; "ID;k;" is rejected because the trailing
          // empty field is dropped.
          if (pts.length < 3) {
            util.log(LOGPREFIX + "ID line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
          imsg.getId().setKey(pts[1]);
          util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
          imsg.getId().setValue(pts[2]);
        }
        if (pts[0].equals("SRC")) {
          // SRC needs four fields with a non-empty last one, since trailing empties are dropped:
          // "SRC;k;v;" fails while "SRC;k;v;-" passes.
          if (pts.length < 4) {
            util.log(LOGPREFIX + "Source line is too short: " + line);
            return;
          }
          util.log(LOGPREFIX + "Source = |" + pts[1] + "|" + pts[2] + "|" + pts[3] + "|");
          SingleMerge sm = new SingleMerge();
          sm.setKey(pts[1]);
          sm.setValue(pts[2]);
          // Only exactly X sets DELETED; any other flag leaves the status as a new SingleMerge
          // starts.
          if (pts[3].equals("X"))
            sm.setStatus("DELETED");
          // Merges keep line order and are not checked for duplicates.
          imsg.getMerges().getList().add(sm);
        }
      }
      catch(Exception e) {
        // One bad line abandons the whole message.
        util.log(LOGPREFIX + "line not understandable: " + line);
        return;
      }
    }

    //Find the standard inbound plugin
    String inpluginnname = "";
    String commandMergeExisting = "";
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
      if (bp.getKey0().equals("commandMergeExisting"))
        commandMergeExisting = bp.getValue();
    }
    if (inpluginnname == null || inpluginnname.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
      return;
    }
    // Both the plugin name and the command must be maintained before anything is forwarded.
    if (commandMergeExisting == null || commandMergeExisting.equals("")) {
      util.log(LOGPREFIX + "s3eDemo/commandMergeExisting is null.");
      return;
    }

    //Insert the command
    imsg.setCommand(commandMergeExisting);

    //Execute the inbound plugin
    PluginInterface pi = util.getPlugin(inpluginnname);
    if (pi == null) {
      util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
      return;
    }
    ArrayList<Object> alo = new ArrayList<>();
    alo.add(imsg);
    data.transfer = alo;
    // The plugin runs on the same data and util, with transfer replaced by a one-element list.
    pi.execute(data, util);
  }

  /**
   * Parameters are read on each execute call, so there is nothing to reload.
   */
  public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {
    // Nothing needed here
  }
}
