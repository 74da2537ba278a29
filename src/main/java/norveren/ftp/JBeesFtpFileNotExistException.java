package norveren.ftp;

/**
 * This class is thrown when the file to be downloaded doesn't exist.
 */
public class JBeesFtpFileNotExistException extends Exception {
    /**
     * Default message used when no specific text is given.
     */
    public JBeesFtpFileNotExistException() {
        this("The file doesn't exist");
    }

    public JBeesFtpFileNotExistException(String msg) {
        super(msg);
    }
}
