// Stand-in for the host platform's API (not part of the plugin jar): the message the standard inbound plugin takes.
package sygr3em.model;

import java.time.Instant;
import java.util.ArrayList;

public class InboundMessage {

  private String command;
  private SingleProperty id = new SingleProperty();
  private PropertyList secondaryIds = new PropertyList();
  private PropertyList primaryAttributes = new PropertyList();
  private PropertyList secondaryAttributes = new PropertyList();
  private MergeList merges = new MergeList();
  private Split split = new Split();
  private String task;
  private Instant timestamp;
  private ArrayList<MultiTelemetry> measurements = new ArrayList<>();

  public SingleProperty getId() {
    return id;
  }

  public PropertyList getSecondaryIds() {
    return secondaryIds;
  }

  public PropertyList getPrimaryAttributes() {
    return primaryAttributes;
  }

  public PropertyList getSecondaryAttributes() {
    return secondaryAttributes;
  }

  public void addSecondaryAttribute(SingleProperty sp) {
    secondaryAttributes.getList().add(sp);
  }

  public MergeList getMerges() {
    return merges;
  }

  public Split getSplit() {
    return split;
  }

  public void setCommand(String command) {
    this.command = command;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public void setTimestamp(Instant timestamp) {
    this.timestamp = timestamp;
  }

  public void setMeasurements(ArrayList<MultiTelemetry> measurements) {
    this.measurements = measurements;
  }

  public static class PropertyList {

    private boolean deleteexisting;
    private ArrayList<SingleProperty> list = new ArrayList<>();

    public ArrayList<SingleProperty> getList() {
      return list;
    }

    public void add(String key, String value) {
      SingleProperty sp = new SingleProperty();
      sp.setKey(key);
      sp.setValue(value);
      list.add(sp);
    }

    public void setDeleteexisting(boolean deleteexisting) {
      this.deleteexisting = deleteexisting;
    }
  }

  public static class MergeList {

    private ArrayList<SingleMerge> list = new ArrayList<>();

    public ArrayList<SingleMerge> getList() {
      return list;
    }
  }

  public static class Split {

    private String status;
    private ArrayList<SingleProperty> ids = new ArrayList<>();

    public void setStatus(String status) {
      this.status = status;
    }

    public ArrayList<SingleProperty> getIds() {
      return ids;
    }
  }
}
