// Stand-in for the host platform's API (not part of the plugin jar): the outcome of a calculation.
package sygr3em.model;

public class MeasurementCalcResult {

  private String status;
  private String severity;
  private String message;

  public MeasurementCalcResult(String status) {
    this.status = status;
  }

  public String getStatus() {
    return status;
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
