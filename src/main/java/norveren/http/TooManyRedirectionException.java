/*
 * Checked exception signalling too many redirections, with a default message.
 */
package norveren.http;

public class TooManyRedirectionException extends Exception {

  public TooManyRedirectionException() {
      this("Too many redirections");
  }

  public TooManyRedirectionException(String msg) {
      super(msg);
  }
}
