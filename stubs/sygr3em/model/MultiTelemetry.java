// Stand-in for the host platform's API (not part of the plugin jar): the measurements taken at one time.
package sygr3em.model;

import java.time.Instant;
import java.util.ArrayList;

public class MultiTelemetry {

  private Instant timestamp;
  private ArrayList<SingleTelemetry> list = new ArrayList<>();

  public void setTimestamp(Instant timestamp) {
    this.timestamp = timestamp;
  }

  public ArrayList<SingleTelemetry> getList() {
    return list;
  }
}
