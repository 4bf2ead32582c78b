package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;
import sygr3em.model.MultiTelemetry;
import sygr3em.model.SingleProperty;
import sygr3em.model.SingleTelemetry;
import sygr3em.service.S3eUtil;

/**
 * Converts a semicolon-separated telemetry message into an InboundMessage with a list of
 * timestamped measurement blocks. It hands the message to the inbound plugin named in the
 * "s3eDemo" business parameters. A bad line stops the whole message.
 */
public class MsgConvTelemetry implements PluginInterface
{
	
	private String LOGPREFIX = "S3eDemo: ";
	
	@Override
	public void execute(PluginData data, PluginUtilInterface util)
	{
		if (data == null)
		{
			return;
		}
		if (util == null)
		{
			// Without util there is nowhere to log, so we leave silently.
			return;
		}
		if (data.messageIn == null || data.messageIn.getContent() == null || data.messageIn.getContent().equals(""))
		{
			//The message is empty. There is nothing to do
			util.log(LOGPREFIX + "no content arrived.");
			return;
		}
		//Now the input has been checked sufficiently.
		
		//In the next step we transform the single string into an array of lines.
		ArrayList<String> lines = new ArrayList<String>();
		try
		{
			// The content must use this host's line separator. Otherwise it stays one line and
			// only the first record is read.
			String[] pts = data.messageIn.getContent().split(System.lineSeparator());
			Collections.addAll(lines, pts);
		}
		catch (Exception e)
		{
			//This should not happen, but we should be aware that it is. It could help in finding the problem.
			util.log(LOGPREFIX + "content could not split into lines.");
			return;
		}
		//The content has been split into lines (array of strings) correctly
		
		if (lines == null || lines.size() == 0)
		{
			util.log(LOGPREFIX + "no lines received.");
			return;
		}
		
		
		InboundMessage imsg = new InboundMessage();
		ArrayList<MultiTelemetry> measurements = new ArrayList<MultiTelemetry>();
		// multi stays null until the first Time line. From then on it holds the block that
		// Measurement lines are added to.
		MultiTelemetry multi = null;
		//Now we run through all the lines and read the parts.
		for (String line : lines)
		{
			try
			{
				//This may throw an Exception. We should be aware of this.
				String[] pts = line.split(";");
				// A line of only semicolons gives no parts and is skipped. Lines with an unknown
				// first field are ignored.
				if (pts == null || pts.length == 0) continue;
				if (pts[0].equals("ID"))
				{
					if (pts.length < 3) {util.log(LOGPREFIX + "ID line is too short: " + line); return;}
					util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
					imsg.getId().setKey(pts[1]);
					util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
					imsg.getId().setValue(pts[2]);
				}
				if (pts[0].equals("SOURCE"))
				{
					if (pts.length < 2) {util.log(LOGPREFIX + "SOURCE line is too short: " + line); return;}
					util.log(LOGPREFIX + "SOURCE = |" + pts[1] + "|");
					SingleProperty sp = new SingleProperty();
					// The key of the secondary attribute is the literal "SOURCE", not a value from
					// the message.
					sp.setKey(pts[0]);
					sp.setValue(pts[1]);
					imsg.addSecondaryAttribute(sp);
				}
				if (pts[0].equals("Time"))
				{
					if (pts.length < 2) {util.log(LOGPREFIX + "Time line is too short: " + line); return;}
					util.log(LOGPREFIX + "Time = |" + pts[1] + "|");
					//Store the previous measurement block and start a new one
					if (multi != null) measurements.add(multi);
					// Example: the lines Time, Measurement, Measurement, Time, Measurement give
					// two blocks with two and one entries. A Time line with no Measurement after
					// it still yields an empty block.
					multi = new MultiTelemetry();
					multi.setTimestamp(S3eUtil.convertTimestampStringToInstant(pts[1], util));
				}
				if (pts[0].equals("Measurement"))
				{
					// A Time line must come before any Measurement. Otherwise multi is null here,
					// and the exception is caught below and drops the whole message.
					if (pts.length < 3) {util.log(LOGPREFIX + "Measurement line is too short: " + line); return;}
					String logst = "Measurement = |" + pts[1] + "| | " + pts[2];
					// The unit is optional. A fourth field is used only when present, so
					// "Measurement;a;1;" has no unit.
					if (pts.length > 3) logst += " | | " + pts[3];
					util.log(LOGPREFIX + logst);
					SingleTelemetry st = new SingleTelemetry();
					st.setC12c(pts[1]);
					// An exception from the numeric conversion is caught below and drops the whole
					// message.
					st.setValue(S3eUtil.convertStringToNumeric(pts[2], util));
					if (pts.length > 3) st.setUom(pts[3]);
					multi.getList().add(st);
				}
			}
			catch (Exception e)
			{
				util.log(LOGPREFIX + "line not understandable: " + line);
				return;
			}
		}
		//Now all the lines have been read.
		//Add the last measurement block to the list of measurements
		if (multi != null) measurements.add(multi);
		
		//As next step we want to call further plugins from here. To get the order out of configuration, the name of the plugin is kept in a business parameter.
		//It can be taken from any list. In this case we use a list "s3eDemo" that has been entered in the configuration as a kind of namespace.
		//It is possible to store also more than one business parameter for the same key. In this case it is not ensured that we get the value we expect.
		String inpluginnname = "";
		String commandTelemetry = "";
		ArrayList<BusinessParameter> bps = util.getBusinessParameters("s3eDemo", "", "", "");
		if (bps == null || bps.size() == 0)
		{
			//We assume that the message is not critical and is ignored. At least we log this to be able to find out what is wrong later.
			util.log(LOGPREFIX + "Business parameter " + "s3eDemo" + "/inboundplugin not maintained.");
			return;
		}
		//Now there is a list of Business Parameters.
		for (BusinessParameter bp : bps)
		{
			if (bp.getKey0().equals("inboundplugin"))
			{
				//We assume that there is only one entry. But this may be that the user has maintained more than one entry. Then we would have to decide which parameter did we want to use.
				inpluginnname = bp.getValue();
			}
			// When a key appears more than once, the last matching entry wins.
			if (bp.getKey0().equals("commandTelemetry"))
			{
				commandTelemetry = bp.getValue();
			}
		}
		if (inpluginnname == null || inpluginnname.equals(""))
		{
			util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
			return;
		}
		if (commandTelemetry == null || commandTelemetry.equals(""))
		{
			util.log(LOGPREFIX + "s3eDemo/commandTelemetry is null.");
			return;
		}
		//now we have the name of the inbound plugin that should take the message
		
		//Add the command to the currentMessage structure
		imsg.setCommand(commandTelemetry);
		//Add the list of measurements to the currentMessage structure
		imsg.setMeasurements(measurements);
		
		PluginInterface pi = util.getPlugin(inpluginnname);
		if (pi == null)
		{
			//This may happen if we have deleted the plugin during configuration and not updated the business parameters.
			//Or if we have done some mistake in configuring.
			util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
			return;
		}
		//Now the name of the plugin has been received and this plugin is available.
		//There is no possibility to get a result from a plugin.
		//Information can be given to a plugin by using the parameter transfer in PluginData.
		//In order to make this most flexible we use a free list as transfer object.
		//We transfer only the inbound message.
        ArrayList<Object> alo = new ArrayList<Object>();
		
		//Now there is the inbound message object that should be sent to the inbound message plugin
		alo.add(imsg);
		//On of the reasons of using an array of data objects is that we could send more than one data object to the inbound plugin.
		
		//Now we need to add this data object to the message data object that has been received.
		data.transfer = alo;
		//The last step here is to call the plugin. We are not interested in interpreting a return code at this point. We assume that the inbound plugin logs anything that goes wrong.
		pi.execute(data, util);
		return;
	}
	
	/**
	 * The parameters are read on every execute, so there is nothing cached to reload.
	 */
	public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util)
	{
		//Nothing to do here.
	}
}
