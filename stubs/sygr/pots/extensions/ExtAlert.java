// Stand-in for the host platform's API (not part of the plugin jar): an alert a plugin sends.
package sygr.pots.extensions;

public class ExtAlert {

  private String alertseverity;
  private String alerttarget;
  private String alertsubject;
  private String alerttext;

  public void setAlertseverity(String alertseverity) {
    this.alertseverity = alertseverity;
  }

  public void setAlerttarget(String alerttarget) {
    this.alerttarget = alerttarget;
  }

  public void setAlertsubject(String alertsubject) {
    this.alertsubject = alertsubject;
  }

  public void setAlerttext(String alerttext) {
    this.alerttext = alerttext;
  }
}
