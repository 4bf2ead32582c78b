// Stand-in for the host platform's API (not part of the plugin jar): one typed key and value handed to a plugin.
package sygr3em.model;

public class SingleTransfer {

  private String type;
  private String key;
  private String value;

  public SingleTransfer(String type, String key, String value) {
    this.type = type;
    this.key = key;
    this.value = value;
  }

  public String getType() {
    return type;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
