/*
 * Checked exception thrown when Base64 input is malformed, with a default message.
 */
package norveren.security;

public class MalformedB64EncodeException extends Exception {

  public MalformedB64EncodeException() {
    this("Error encoded string");
  }

  public MalformedB64EncodeException(String msg) {
    super(msg);
  }

}
