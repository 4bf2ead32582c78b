/*
 * Writes the HTTP response for a master data check from the SingleTransfer items in data.transfer;
 * objects of other classes are skipped. The last items typed httpstatus and id are kept, and all
 * items typed data are collected in order as errors. The response gets a status code plus either a
 * success sentence or one line per error.
 */
package briberen;

import java.util.ArrayList;

import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

import sygr3em.model.SingleTransfer;

/* 
   EXTERNAL TEST handler
   
   Builds the response from the master data check result.

 */

public class SyncOutTestMd implements PluginInterface {

	private String LOGPREFIX = "S3eDemo: ";

	@Override
	public void execute (PluginData data, PluginUtilInterface util) {
		
		if ( (data == null) || (util == null) ) {
			if ( util != null ) {
				util.log(LOGPREFIX + "data or util is null.");
			}
			return;
		}
		
		// Without transfer items or a response object nothing is written, not even a status.
		if ( ( data.transfer == null) || (data.transfer.size() == 0) || (data.response == null) ) {
			util.log(LOGPREFIX + "No content to work with.");
			return;
		}
		
		SingleTransfer httpstatus = null;
		SingleTransfer id = null;
		ArrayList<SingleTransfer> errors = new ArrayList<>();
		
		for (Object ob: data.transfer) {
			if ( ob instanceof SingleTransfer st) {
				if ( st.getType().equals("httpstatus") ) {
					httpstatus = st;
				}
				if ( st.getType().equals("id") ) {
					id = st;
				}				
				if ( st.getType().equals("data") ) {
					errors.add(st);
				}				
			}
		}
		
		// A missing id ends with status 406 and no answer text.
		if ( id == null ) {
			util.log(LOGPREFIX + "No ID information arrived");
			data.response.setStatus(406);
			return;
		}
		// This default is used when the value does not parse: "200" gives 200, but "OK" gives 406.
		// With no httpstatus item, the response status is left as it was.
		int st = 406;
		if ( (httpstatus != null) && ( httpstatus.getType().equals("httpstatus") ) ) {
			try {
				st = Integer.parseInt(httpstatus.getValue());
			}
			catch (Exception e) { }
			data.response.setStatus(st);
		}
		if ( (errors == null) || (errors.size() == 0) ) {
			data.response.setAnswer("EXTERNAL TEST: Master data " + id.getValue() +
					" for environmental variable " + id.getKey() + " is perfect.");
			return;
		}

		String ans = "EXTERNAL TEST found the following errors:" + System.lineSeparator() + System.lineSeparator();
		// After the heading and one blank line, each error becomes a "key: value" line.
		for (SingleTransfer error: errors) {
			ans += error.getKey() + ": " + error.getValue() + System.lineSeparator();
		}
		
		data.response.setAnswer(ans);

	}

	public void reloadConfig (ArrayList<String> changes, PluginUtilInterface util) {
		
	}

}
