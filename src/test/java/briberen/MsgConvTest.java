/*
 * Tests for the nine MsgConv plugins. Each test writes a message as semicolon-separated lines and
 * runs the plugin through the `HostUtil` host services. It then reads back the inbound message
 * that the plugin handed on, which is printed as JSON and captured by `PluginRun.handedOn`. A null
 * result means the plugin passed nothing on. That null is how the tests check that bad content or
 * bad settings make the message be dropped.
 */
package briberen;

import static briberen.PluginRun.handedOn;
import static briberen.PluginRun.message;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.fasterxml.jackson.databind.JsonNode;

import sygr.pots.HostUtil;
import sygr.pots.extensions.BusinessParameter;

class MsgConvTest {

  /**
   * One `HostUtil` per test instance, reading the shipped business parameters unchanged.
   */
  private final HostUtil util = new HostUtil();

  /**
   * Loads the plugin by class name under the `briberen` package and joins the lines with the
   * platform line separator. Returns the parsed JSON that was printed, or null when nothing was
   * printed.
   */
  private JsonNode run(String plugin, String... lines) {
    return handedOn(util.getPlugin("briberen." + plugin), message(lines), util);
  }

  @Test
  void addRemoveIdDeletesIdWithSecondaryIds() {
    // The fourth field X on the ID line is expected to turn the command into a deletion. Lowercase
    // x gives `ADD_ID`, as `onlyXDeletes` shows.
    JsonNode m = run("MsgConvAddRemoveId", "ID;EQUI;4711;X", "SID;SERIAL;AB-1");
    assertEquals("DELETE_ID", m.get("command").asText());
    // Compares exact JSON text, so it depends on the order in which the printed fields come out,
    // key before value.
    assertEquals("{\"key\":\"EQUI\",\"value\":\"4711\"}", m.get("id").toString());
    assertEquals("[{\"key\":\"SERIAL\",\"value\":\"AB-1\"}]", m.at("/secondaryIds/list").toString());
  }

  @ParameterizedTest
  @CsvSource({ "ACTIVE,SET_ACTIVE", "INACTIVE,SET_INACTIVE", "PAUSED,SET_PAUSED", "DELETED,SET_DELETED" })
  void changeStatusSendsTheCommandOfTheStatus(String status, String command) {
    // The status word is expected to map to `SET_` plus that word. The match is case-sensitive:
    // `badValueDropsTheMessage` shows that "active" drops the message.
    JsonNode m = run("MsgConvChangeStatus", "ID;EQUI;4711", "ST;" + status);
    assertEquals(command, m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
  }

  @Test
  void createNewTakesOtherLinesAsPrimaryAttributes() {
    // Every line other than ID is expected to become a primary attribute, keyed by its first
    // field.
    JsonNode m = run("MsgConvCreateNew", "ID;EQUI;4711", "COLOR;red");
    assertEquals("CREATE_NEW", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("[{\"key\":\"COLOR\",\"value\":\"red\"}]", m.at("/primaryAttributes/list").toString());
  }

  @Test
  void mergeExistingListsSources() {
    // An X on a SRC line marks that merged source as `DELETED`.
    JsonNode m = run("MsgConvMergeExisting", "ID;EQUI;4711", "SRC;EQUI;4700;X");
    assertEquals("MERGE_EXISTING", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("[{\"key\":\"EQUI\",\"value\":\"4700\",\"status\":\"DELETED\"}]", m.at("/merges/list").toString());
  }

  @Test
  void mergeNewListsAttributesAndSources() {
    JsonNode m = run("MsgConvMergeNew", "ID;EQUI;4800", "AT;COLOR;blue", "SRC;EQUI;4700;X");
    assertEquals("MERGE_NEW", m.get("command").asText());
    assertEquals("4800", m.at("/id/value").asText());
    assertEquals("[{\"key\":\"COLOR\",\"value\":\"blue\"}]", m.at("/primaryAttributes/list").toString());
    assertEquals("[{\"key\":\"EQUI\",\"value\":\"4700\",\"status\":\"DELETED\"}]", m.at("/merges/list").toString());
  }

  @Test
  void setTaskSetsTaskAndTime() {
    // The Time text must be an ISO-8601 instant. It prints back as the same text because the host
    // mapper writes dates as text rather than numbers.
    JsonNode m = run("MsgConvSetTask", "ID;EQUI;4711", "Task;Inspect valve", "Time;2026-12-17T10:15:30Z");
    assertEquals("SET_TASK", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("Inspect valve", m.get("task").asText());
    assertEquals("2026-12-17T10:15:30Z", m.get("timestamp").asText());
  }

  @Test
  void splitListsTargets() {
    // An X on the ID line sets the split status to `DELETED`, and each TGT line adds one target
    // id.
    JsonNode m = run("MsgConvSplit", "ID;EQUI;4711;X", "TGT;EQUI;4712");
    assertEquals("SPLIT", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("{\"status\":\"DELETED\",\"ids\":[{\"key\":\"EQUI\",\"value\":\"4712\"}]}", m.get("split").toString());
  }

  @Test
  void telemetryMakesOneBlockPerTimeLine() {
    // Each Time line opens a new block, and the Measurement lines that follow go into the latest
    // block. So the second Time line, with no measurements after it, yields an empty list.
    JsonNode m = run("MsgConvTelemetry", "ID;EQUI;4711", "SOURCE;sensor-7", "Time;2026-12-17T10:00:00Z",
        "Measurement;TEMP;21.5;C", "Measurement;RPM;1200", "Time;2026-12-17T11:00:00Z");
    assertEquals("TELEMETRY", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("[{\"key\":\"SOURCE\",\"value\":\"sensor-7\"}]", m.at("/secondaryAttributes/list").toString());
    // 1200 prints as 1200.0 because the value is a double. A Measurement line without a unit field
    // gives a null unit.
    assertEquals("[{\"timestamp\":\"2026-12-17T10:00:00Z\",\"list\":["
        + "{\"c12c\":\"TEMP\",\"value\":21.5,\"uom\":\"C\"},{\"c12c\":\"RPM\",\"value\":1200.0,\"uom\":null}]},"
        + "{\"timestamp\":\"2026-12-17T11:00:00Z\",\"list\":[]}]", m.get("measurements").toString());
  }

  @Test
  void updateSecAttrListsAttributesAndDeletionFlag() {
    // `DEL;true` is expected to set `deleteexisting`, and AT lines fill the list beside it.
    JsonNode m = run("MsgConvUpdateSecAttr", "ID;EQUI;4711", "DEL;true", "AT;Manufacturer;SMC");
    assertEquals("UPDATE_SEC_ATTR", m.get("command").asText());
    assertEquals("4711", m.at("/id/value").asText());
    assertEquals("{\"deleteexisting\":true,\"list\":[{\"key\":\"Manufacturer\",\"value\":\"SMC\"}]}",
        m.get("secondaryAttributes").toString());
  }

  // A message that each of the nine converters passes on.
  private static final String[] VALID = { "ID;EQUI;4711;X", "ST;ACTIVE" };

  @ParameterizedTest
  @ValueSource(strings = { "MsgConvAddRemoveId", "MsgConvChangeStatus", "MsgConvCreateNew", "MsgConvMergeExisting",
      "MsgConvMergeNew", "MsgConvSetTask", "MsgConvSplit", "MsgConvTelemetry", "MsgConvUpdateSecAttr" })
  void badContentOrSettingsForwardNothing(String plugin) {
    // Checks first that `VALID` passes, so each null below is caused only by the one fault it
    // names.
    assertNotNull(run(plugin, VALID));
    assertNull(run(plugin), "empty content");
    // The ID line has only two fields.
    assertNull(run(plugin, "ID;EQUI", "ST;ACTIVE"), "too-short line");
    // Removes every parameter whose key0 starts with "command".
    assertNull(handedOn(util.getPlugin("briberen." + plugin), message(VALID),
        settings(bp -> bp.getKey0().startsWith("command") ? null : bp)), "no command parameter");
    // Points `inboundplugin` at a class that does not exist, for which `getPlugin` returns null.
    assertNull(handedOn(util.getPlugin("briberen." + plugin), message(VALID),
        settings(bp -> bp.getKey0().equals("inboundplugin") ? new BusinessParameter("inboundplugin", "briberen.NoSuchPlugin") : bp)),
        "unknown inbound plugin");
  }

  /** The shipped business parameters, each changed by edit, or left out where edit gives null. */
  private static HostUtil settings(UnaryOperator<BusinessParameter> edit) {
    // Overrides only the parameter lookup. Every other host service stays as in `HostUtil`.
    return new HostUtil() {
      @Override
      public ArrayList<BusinessParameter> getBusinessParameters(String list, String key0, String key1, String key2) {
        ArrayList<BusinessParameter> bps = new ArrayList<>();
        for (BusinessParameter bp : super.getBusinessParameters(list, key0, key1, key2)) {
          BusinessParameter edited = edit.apply(bp);
          // An edit that returns null drops that parameter entirely instead of passing on a null
          // entry.
          if (edited != null)
            bps.add(edited);
        }
        return bps;
      }
    };
  }

  @Test
  void onlyXDeletes() {
    assertEquals("ADD_ID", run("MsgConvAddRemoveId", "ID;EQUI;4711;x").get("command").asText());
    // `isNull` is true only when the status field is printed as JSON null. A missing field would
    // fail the check.
    assertTrue(run("MsgConvMergeExisting", "ID;EQUI;4711", "SRC;EQUI;4700;x").at("/merges/list/0/status").isNull());
    assertTrue(run("MsgConvSplit", "ID;EQUI;4711;x").at("/split/status").isNull());
  }

  @Test
  void badValueDropsTheMessage() {
    assertNull(run("MsgConvChangeStatus", "ID;EQUI;4711", "ST;active"), "unknown status");
    assertNull(run("MsgConvSetTask", "ID;EQUI;4711", "Time;yesterday"), "bad time");
    // A Measurement line is expected to need an earlier Time line to belong to.
    assertNull(run("MsgConvTelemetry", "ID;EQUI;4711", "Measurement;TEMP;21.5"), "measurement before time");
    // "warm" cannot be read as a number, so the message is expected to be dropped.
    assertNull(run("MsgConvTelemetry", "Time;2026-12-17T10:00:00Z", "Measurement;TEMP;warm"), "bad number");
  }
}
