// Stand-in for the host platform's API (not part of the plugin jar): the object a message is about.
package sygr.pots.extensions;

public class ExtPot {

  private String type;
  private String matchkey0;
  private String matchval0;

  public ExtPot(String type, String matchkey0, String matchval0) {
    this.type = type;
    this.matchkey0 = matchkey0;
    this.matchval0 = matchval0;
  }

  public String getType() {
    return type;
  }

  public String getMatchkey0() {
    return matchkey0;
  }

  public String getMatchval0() {
    return matchval0;
  }
}
