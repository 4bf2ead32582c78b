// Stand-in for the host platform's API (not part of the plugin jar): one object merged into another.
package sygr3em.model;

public class SingleMerge {

  private String key;
  private String value;
  private String status;

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
