// Stand-in for the host platform (not part of the plugin jar): runs one plugin on a message file.
// Usage: java -cp "target/classes:target/lib/*" sygr.pots.Host <plugin class> <message file>
package sygr.pots;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import sygr.pots.extensions.ExtMessage;
import sygr.pots.extensions.ExtPot;
import sygr.pots.extensions.ExtResponse;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;

import sygr3em.model.MeasurementCalcResult;
import sygr3em.model.SingleTelemetry;
import sygr3em.model.SingleTransfer;
import sygr3em.service.S3eUtil;

public class Host {

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("Usage: Host <plugin class> <message file>");
      System.exit(2);
    }
    HostUtil util = new HostUtil();
    PluginInterface plugin = util.getPlugin(args[0]);
    if (plugin == null) {
      System.err.println("Plugin " + args[0] + " does not exist.");
      System.exit(1);
    }

    PluginData data = new PluginData();
    String content = Files.readString(Path.of(args[1]));
    data.messageIn = new ExtMessage(content);
    data.response = new ExtResponse();
    data.transfer = new ArrayList<>();
    // Lines that stand for what the host itself hands the out and sync plugins
    for (String line : content.split("\\R")) {
      String[] pts = line.split(";", -1);
      switch (pts[0]) {
        case "POT" -> data.pot = new ExtPot(pts[1], pts[2], pts[3]);
        case "TRANSFER" -> data.transfer.add(new SingleTransfer(pts[1], pts[2], pts[3]));
        case "TELEMETRY" -> {
          SingleTelemetry st = new SingleTelemetry();
          st.setC12c(pts[1]);
          st.setValue(S3eUtil.convertStringToNumeric(pts[2], util));
          st.setUom(pts[3]);
          data.transfer.add(st);
        }
        case "CALCRESULT" -> {
          MeasurementCalcResult mcr = new MeasurementCalcResult(pts[1]);
          mcr.setSeverity(pts[2]);
          mcr.setMessage(pts[3]);
          data.transfer.add(mcr);
        }
        case "OLDSTATUS" -> data.transfer.add(pts[1]);
        default -> { }
      }
    }

    plugin.execute(data, util);
    if (data.response.getStatus() != null || data.response.getAnswer() != null)
      HostUtil.print(data.response);
  }
}
