/*
 * Checked exception for rejected login credentials, with a default message when none is given.
 */
package norveren.ftp;

public class JBeesFtpUserNotSupportedException extends Exception {
    public JBeesFtpUserNotSupportedException() {
        this("Incorrect user name or password");
    }

    public JBeesFtpUserNotSupportedException(String msg) {
        super(msg);
    }
}
