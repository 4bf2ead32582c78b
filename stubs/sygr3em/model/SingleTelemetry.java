// Stand-in for the host platform's API (not part of the plugin jar): one measured value.
package sygr3em.model;

public class SingleTelemetry {

  private String c12c;
  private double value;
  private String uom;

  public String getC12c() {
    return c12c;
  }

  public void setC12c(String c12c) {
    this.c12c = c12c;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public String getUom() {
    return uom;
  }

  public void setUom(String uom) {
    this.uom = uom;
  }
}
