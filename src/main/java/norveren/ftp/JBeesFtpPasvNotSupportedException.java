package norveren.ftp;

/**
 * This class is thrown when the server doesn't support 
 * passive mode but JBees requires it.
 */
public class JBeesFtpPasvNotSupportedException extends Exception {
    /**
     * Default message when the caller supplies no more specific text.
     */
    public JBeesFtpPasvNotSupportedException() {
        this("The ftp server can't support passive mode");
    }

    public JBeesFtpPasvNotSupportedException(String msg) {
        super(msg);
    }
}
