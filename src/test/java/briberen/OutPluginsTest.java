/*
 * Tests the outbound and synchronous plugins on data shaped as the host hands it to them. Each
 * test supplies a pot (object type PUMP with id EQUI = 4711) and a transfer list.
 * `OutCalculationProblem` reads a calculation result, a telemetry value and an old status from
 * that list and sends a system alert. The alert is captured as printed JSON. `SyncOutTestMd` reads
 * typed transfers and writes an HTTP status and an answer text into the response.
 */
package briberen;

import static briberen.PluginRun.handedOn;
import static briberen.PluginRun.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import sygr.pots.HostUtil;
import sygr.pots.extensions.ExtPot;
import sygr.pots.extensions.PluginData;

import sygr3em.model.MeasurementCalcResult;
import sygr3em.model.SingleTelemetry;
import sygr3em.model.SingleTransfer;

class OutPluginsTest {

  /**
   * Expected texts are built with the platform line separator, the same one the plugins join their
   * lines with.
   */
  private static final String NL = System.lineSeparator();
  private final HostUtil util = new HostUtil();

  /**
   * Copies the items into an `ArrayList`, since `List.of` is unmodifiable and the field needs an
   * `ArrayList`.
   */
  private static PluginData pot(Object... transfer) {
    PluginData data = message();
    data.pot = new ExtPot("PUMP", "EQUI", "4711");
    data.transfer = new ArrayList<>(List.of(transfer));
    return data;
  }

  @Test
  void calculationProblemSendsSystemAlert() {
    MeasurementCalcResult mcr = new MeasurementCalcResult("ERROR");
    mcr.setSeverity("HIGH");
    mcr.setMessage("division by zero");
    SingleTelemetry st = new SingleTelemetry();
    st.setC12c("TEMP");
    st.setValue(21.5);
    st.setUom("C");
    // The transfer order here is calculation result, telemetry, then old status. The unit follows
    // the value with no space, as in "21.5C".
    JsonNode alert = handedOn(new OutCalculationProblem(), pot(mcr, st, "ACTIVE"), util);
    assertEquals("HIGH", alert.get("alertseverity").asText());
    assertEquals("SYSTEM", alert.get("alerttarget").asText());
    assertEquals("Calculation problem - EXTERNAL PLUGIN", alert.get("alertsubject").asText());
    assertEquals("Object type: PUMP" + NL + "Status: ERROR" + NL + "ID: EQUI = 4711" + NL + "Measurement: TEMP = 21.5C" + NL
        + "Message: division by zero" + NL + "Old status: ACTIVE", alert.get("alerttext").asText());
  }

  @Test
  void calculationProblemUsesDefaultsForMissingItems() {
    // With an empty transfer list, the status and old status are expected to come out as empty
    // text rather than failing.
    JsonNode alert = handedOn(new OutCalculationProblem(), pot(), util);
    String text = alert.get("alerttext").asText();
    assertTrue(text.startsWith("Object type: PUMP" + NL + "Status: " + NL + "ID: EQUI = 4711" + NL), text);
    assertTrue(text.endsWith(NL + "Old status: "), text);
  }

  @Test
  void testMdListsEachError() {
    // Each "data" transfer is expected to add one "key: value" line to the answer. The
    // "httpstatus" value sets the response status.
    PluginData data = pot(new SingleTransfer("id", "TEMP", "4711"), new SingleTransfer("httpstatus", "", "422"),
        new SingleTransfer("data", "unit", "missing"), new SingleTransfer("data", "range", "too wide"));
    new SyncOutTestMd().execute(data, util);
    assertEquals(422, data.response.getStatus());
    assertEquals("EXTERNAL TEST found the following errors:" + NL + NL + "unit: missing" + NL + "range: too wide" + NL,
        data.response.getAnswer());
  }

  @Test
  void testMdStatusRules() {
    // Without an "id" transfer, the response is expected to be 406 with no answer, even though
    // `httpstatus` says 200.
    PluginData noId = pot(new SingleTransfer("httpstatus", "", "200"), new SingleTransfer("data", "unit", "missing"));
    new SyncOutTestMd().execute(noId, util);
    assertEquals(406, noId.response.getStatus());
    assertNull(noId.response.getAnswer());

    // A status that is not a number gives 406. With no "data" transfers, the answer is the
    // no-errors text built from the id key and value.
    PluginData badStatus = pot(new SingleTransfer("id", "TEMP", "4711"), new SingleTransfer("httpstatus", "", "OK"));
    new SyncOutTestMd().execute(badStatus, util);
    assertEquals(406, badStatus.response.getStatus());
    assertEquals("EXTERNAL TEST: Master data 4711 for environmental variable TEMP is perfect.", badStatus.response.getAnswer());
  }
}
