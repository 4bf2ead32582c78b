// Stand-in for the host platform's API (not part of the plugin jar): the message that arrived.
package sygr.pots.extensions;

public class ExtMessage {

  private String content;

  public ExtMessage(String content) {
    this.content = content;
  }

  public String getContent() {
    return content;
  }
}
