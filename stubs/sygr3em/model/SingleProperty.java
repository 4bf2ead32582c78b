// Stand-in for the host platform's API (not part of the plugin jar): a key and its value.
package sygr3em.model;

public class SingleProperty {

  private String key;
  private String value;

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
