// Stand-in for the host platform's API (not part of the plugin jar): one configured business parameter.
package sygr.pots.extensions;

public class BusinessParameter {

  private String key0;
  private String value;

  public BusinessParameter(String key0, String value) {
    this.key0 = key0;
    this.value = value;
  }

  public String getKey0() {
    return key0;
  }

  public String getValue() {
    return value;
  }
}
