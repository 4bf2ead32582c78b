/*
 * Turns the objects handed over in data.transfer into a SYSTEM alert about a calculation problem
 * and sends it through util. Telemetry, calculation result and old status are picked out by their
 * type, the severity and status come from the calculation result, and the pot supplies object type
 * and ID for the text.
 */
package briberen;

import java.util.ArrayList;

import sygr.pots.extensions.ExtAlert;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.MeasurementCalcResult;
import sygr3em.model.SingleTelemetry;

/* OUT
 * Alert generator if something went wrong with the EM calculation engine.
 * 
 */

public class OutCalculationProblem implements PluginInterface {

	@Override
	public void execute (PluginData data, PluginUtilInterface util) {

		ExtAlert alert = new ExtAlert();
		
		// What is the problem?
		
		SingleTelemetry st = new SingleTelemetry();
		// These empty defaults keep the getters below usable when transfer holds no telemetry or
		// no calculation result.
		MeasurementCalcResult mcr = new MeasurementCalcResult("");
		String oldstatus = "";
		
		if ( ( data.transfer != null ) && ( data.transfer.size() > 0 ) ) {
			// Items are matched only by class, so when several of one class arrive the last one
			// wins, and any String counts as the old status.
			for (Object oo: data.transfer) {
				if ( oo instanceof SingleTelemetry ) {
					st = (SingleTelemetry) oo;
				}
				if ( oo instanceof MeasurementCalcResult ) {
					mcr = (MeasurementCalcResult) oo;
				}
				if ( oo instanceof String ) {
					oldstatus = (String) oo;
				}
			}
		}
		
		// use the severity of the calculation result
		
		alert.setAlertseverity(mcr.getSeverity());
		
		// Where should the warning go?
		
		alert.setAlerttarget("SYSTEM");
		
		// What kind of warning is this?
		
		alert.setAlertsubject("Calculation problem - EXTERNAL PLUGIN");

		// Each part ends with the platform line separator except the last, so the alert text has
		// no trailing line break.
		String text = "Object type: " + data.pot.getType() + System.lineSeparator();
		text += "Status: " + mcr.getStatus() + System.lineSeparator();
		text += "ID: " + data.pot.getMatchkey0() + " = " + data.pot.getMatchval0() + System.lineSeparator();
		text += "Measurement: " + st.getC12c() + " = " + st.getValue() + st.getUom() + System.lineSeparator();
		text += "Message: " + mcr.getMessage() + System.lineSeparator();
		text += "Old status: " + oldstatus;
		
		alert.setAlerttext(text);
		
		util.sendAlert(alert);

	}
	
	public void reloadConfig (ArrayList<String> changes, PluginUtilInterface util) {
		
	}
	
}
