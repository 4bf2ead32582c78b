// Stand-in for the host platform's API (not part of the plugin jar): the answer to a synchronous call.
package sygr.pots.extensions;

public class ExtResponse {

  private Integer status;
  private String answer;

  public Integer getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getAnswer() {
    return answer;
  }

  public void setAnswer(String answer) {
    this.answer = answer;
  }
}
