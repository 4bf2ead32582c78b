package briberen;

import java.util.ArrayList;
import java.util.Collections;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;
import sygr3em.service.S3eUtil;

/**
 * Converts a semicolon-separated text message that sets a task into an InboundMessage and hands it
 * to the inbound plugin named in the "s3eDemo" business parameters. A bad line stops the whole
 * message.
 */
public class MsgConvSetTask implements PluginInterface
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
			// The content must use this host's line separator. Otherwise it stays one line, and
			// only its first field is looked at.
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
		//Now we run through all the lines and read the parts.
		for (String line : lines)
		{
			try
			{
				//This may throw an Exception. We should be aware of this.
				String[] pts = line.split(";");
				// Trailing empty fields are dropped by split, so "Task;" counts as too short.
				// Lines with an unknown first field are ignored.
				if (pts == null || pts.length == 0) continue;
				if (pts[0].equals("ID"))
				{
					if (pts.length < 3) {util.log(LOGPREFIX + "ID line is too short: " + line); return;}
					util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
					imsg.getId().setKey(pts[1]);
					util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
					imsg.getId().setValue(pts[2]);
				}
				if (pts[0].equals("Task"))
				{
					// Repeated Task or Time lines overwrite the earlier value. The last one in the
					// content wins.
					if (pts.length < 2) {util.log(LOGPREFIX + "Task line is too short: " + line); return;}
					util.log(LOGPREFIX + "Task = |" + pts[1] + "|");
					imsg.setTask(pts[1]);
				}
				if (pts[0].equals("Time"))
				{
					if (pts.length < 2) {util.log(LOGPREFIX + "Time line is too short: " + line); return;}
					util.log(LOGPREFIX + "Time = |" + pts[1] + "|");
					// An exception from the conversion is caught below and drops the whole
					// message.
					imsg.setTimestamp(S3eUtil.convertTimestampStringToInstant(pts[1], util));
				}
			}
			catch (Exception e)
			{
				util.log(LOGPREFIX + "line not understandable: " + line);
				return;
			}
		}
		//Now all the lines have been read.
		
		//As next step we want to call further plugins from here. To get the order out of configuration, the name of the plugin is kept in a business parameter.
		//It can be taken from any list. In this case we use a list "s3eDemo" that has been entered in the configuration as a kind of namespace.
		//It is possible to store also more than one business parameter for the same key. In this case it is not ensured that we get the value we expect.
		String inpluginnname = "";
		String commandSetTask = "";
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
			if (bp.getKey0().equals("commandSetTask"))
			{
				commandSetTask = bp.getValue();
			}
		}
		if (inpluginnname == null || inpluginnname.equals(""))
		{
			util.log(LOGPREFIX + "s3eDemo/inboundplugin is null.");
			return;
		}
		if (commandSetTask == null || commandSetTask.equals(""))
		{
			util.log(LOGPREFIX + "s3eDemo/commandSetTask is null.");
			return;
		}
		//now we have the name of the inbound plugin that should take the message
		
		//Add the command to the currentMessage structure
		imsg.setCommand(commandSetTask);
		
		PluginInterface pi = util.getPlugin(inpluginnname);
		if (pi == null)
		{
			//This may happen if we have deleted the plugin during configuration and not updated the business parameters.
			//Or if we have done some mistake in configuring.
			util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist.");
			return;
		}
		
        ArrayList<Object> alo = new ArrayList<Object>();
		
		alo.add(imsg);
		
		// This replaces whatever transfer list data carried before. The inbound plugin receives
		// the same data object, with messageIn unchanged and the message as the only transfer
		// entry.
		data.transfer = alo;
		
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
