package briberen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import sygr.pots.extensions.BusinessParameter;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.InboundMessage;
import sygr3em.model.SingleProperty;

/**
 * Turns semicolon-separated lines into an InboundMessage and hands it to the plugin named by
 * business parameter s3eDemo/inboundplugin, using the command from s3eDemo/commandUpdateSecAttr.
 */
public class MsgConvUpdateSecAttr implements PluginInterface {

	private String LOGPREFIX = "S3eDemo: ";
	
	@Override
	public void execute (PluginData data, PluginUtilInterface util) {

		// Accept only valid data
		
		if ( (data == null) || (util == null) ) {
			return;
		}
	
		// Accept only data with content
		
		if ( (data.messageIn == null) || (data.messageIn.getContent() == null) || (data.messageIn.getContent().equals("")) ) {
			util.log(LOGPREFIX + "no content arrived."); 
			return;
		}
		
		// data.messageIn.content for example looks like this:
		
		// DEL;false
		// AT;Manufacturer;SMC
		// AT;SerialNumber;1234ABC

		ArrayList<String> lines = new ArrayList<>();
		try {
			// Content must use the platform line separator. Otherwise the whole content stays one
			// line, and only its first tag is read.
			String[] pts = data.messageIn.getContent().split(System.lineSeparator());
			Collections.addAll(lines, pts);
		} catch (Exception e) {
			util.log(LOGPREFIX + "content could not split into lines."); 
			return;
		}
	
		// Content made only of separators splits into an empty array, so this can still be hit
		// after the content check.
		if ( (lines == null) || (lines.size() == 0) ) {
			util.log(LOGPREFIX + "no lines received."); 
			return;
		}
	
		// Fill up object that will be passed to standard inbound processor
		
		InboundMessage imsg = new InboundMessage();
		
		// Go through all lines and put their content into the inbound message
		
		for (String line: lines) {
			
			try {
				// split drops trailing empty fields, so "AT;Serial;" gives two parts and is
				// rejected as too short. An empty line gives one empty part and matches no tag.
				String[] pts = line.split(";");
			
				if ( (pts == null) || (pts.length == 0) ) {
					// line is empty, nothing to do.
				}
				else {
					
					// Any line that is too short, or that throws, ends the whole run and forwards
					// nothing. Unknown tags are skipped without a log entry.
					if ( pts[0].equals("ID") ) {
						// Primary identification arrived
						
						if ( pts.length < 3 ) {
							// line is too short
							util.log(LOGPREFIX + "ID line is too short: " + line);
							return;
						}
						else {
							util.log(LOGPREFIX + "ID key = |" + pts[1] + "|");
							// If several ID lines arrive, the last one wins. AT lines are all
							// kept, in order.
							imsg.getId().setKey(pts[1]);
							util.log(LOGPREFIX + "ID value = |" + pts[2] + "|");
							imsg.getId().setValue(pts[2]);
						}
					}
					
					if ( pts[0].equals("DEL") ) {
						// Flag whether existing records are deleted
						
						if ( pts.length < 2 ) {
							// line is too short
							util.log(LOGPREFIX + "Deletion flag line is too short: " + line);
							return;
						}
						else {
							util.log(LOGPREFIX + "Deletion = |" + pts[1] + "|");
							// Only the exact text "true" sets the flag. Any other value leaves it
							// untouched.
							if ( pts[1].equals("true") ) {
								imsg.getSecondaryAttributes().setDeleteexisting(true);
							}
						}
					}
					
					if ( pts[0].equals("AT") ) {
						// Attribute provided
						
						if ( pts.length >= 3 ) {
							util.log(LOGPREFIX + "Attribute = |" + pts[1] + "|" + pts[2] + "|");
							SingleProperty sp = new SingleProperty();
							sp.setKey(pts[1]);
							sp.setValue(pts[2]);
							imsg.getSecondaryAttributes().getList().add(sp);
						}
						else {
							// line is too short
							util.log(LOGPREFIX + "Attribute line is too short: " + line);
							return;
						}
					}
				}
			}
			catch (Exception e) {
				util.log(LOGPREFIX + "line not understandable: " + line);
				return;
			}
		}
		
		// Object to be submitted to standard inbound manager has been filled up.

		// Determine the secondary attributes update command
		
		String inpluginnname = "";
		String commandUpdateSecAttr = "";
		ArrayList<BusinessParameter> bps = util.getBusinessParameters("s3eDemo", "", "", "");
		if ( (bps == null) || (bps.size() == 0) ) {
			util.log(LOGPREFIX + "Business parameter s3eDemo/inboundplugin not maintained."); 
			return;
		}
		// Parameters are matched on key0 alone. A later duplicate overwrites an earlier one.
		for (BusinessParameter bp: bps) {
			if ( bp.getKey0().equals("inboundplugin") ) {
				inpluginnname = bp.getValue();
			}
			if ( bp.getKey0().equals("commandUpdateSecAttr") ) {
				commandUpdateSecAttr = bp.getValue();
			}			
		}
		if ( (inpluginnname == null) || (inpluginnname.equals("")) ) {
			util.log(LOGPREFIX + "s3eDemo/inboundplugin is null."); 
			return;
		}
		if ( (commandUpdateSecAttr == null) || (commandUpdateSecAttr.equals("")) ) {
			util.log(LOGPREFIX + "s3eDemo/commandUpdateSecAttr is null."); 
			return;
		}
		imsg.setCommand(commandUpdateSecAttr);
		
		// Get standard inbound plugin
		
		PluginInterface pi = util.getPlugin(inpluginnname);
		if ( pi == null ) {
			util.log(LOGPREFIX + "Standard inbound plugin " + inpluginnname + " does not exist."); 
			return;
		}

		// Execute standard inbound plugin
		
		ArrayList<Object> alo = new ArrayList<>();
		alo.add(imsg);
		// The original transfer list is replaced, so the standard plugin sees only the converted
		// message.
		data.transfer = alo;
		pi.execute(data,util);
		
	}
	
	public void reloadConfig (ArrayList<String> changes, PluginUtilInterface util) {
		
	}
	
}
