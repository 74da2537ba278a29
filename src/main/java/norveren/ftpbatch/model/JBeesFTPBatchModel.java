/*
 * Holds the state of a batch FTP selection: the server, the directory being browsed, a per-path
 * cache of listed entries, and the files picked for download. setChoices, getChoices and
 * isPopulated all key on whichever path setCurrentPath last set, so the browsed path must be
 * updated before the cache is read or filled.
 */
package norveren.ftpbatch.model;

import java.util.HashMap;
import java.util.Vector;

public class JBeesFTPBatchModel {
    private String host;
    private int port;
    private String begDir;
    private String user;
    private String passwd;
    private HashMap choices;
    private String currentPath;
    private JBeesFTPFileChosed chosed;
    private int retOption;


    /**
     * Must run before any method that uses choices or chosed, since both are created here; calling
     * it again empties the cache and the selection. savedBegDir is passed only to the selection.
     */
    public void setFTPBatchModel(String host, int port, String begDir, String savedBegDir, String user, String passwd) {
        this.host = host;
        this.port = port;
        this.begDir = begDir;
        this.user = user;
        this.passwd = passwd;
        this.currentPath = begDir;
        this.choices = new HashMap();
        this.chosed = new JBeesFTPFileChosed(host, port, savedBegDir, user, passwd);
    }

    public void setFTPBatchModel(String host, int port, String begDir, String savedBegDir) {
        setFTPBatchModel(host, port, begDir, savedBegDir, null, null);
    }

    public void setRetOption(int i) {
        retOption = i;
    }

    public int getRetOption() {
        return retOption;
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * The first listing stored for a path wins, and later ones are ignored.
     */
    public void setChoices(Vector files) {
        if (isPopulated())
            return;
        choices.put(currentPath, files);
    }

    public Vector getChoices() {
        return (Vector) choices.get(currentPath);
    }

    public boolean isPopulated() {
        return choices.containsKey(currentPath);
    }

    public void addChosed(Object[] files) {
        chosed.addFiles(files, currentPath);
    }

    public void deleteChosed(Object[] files) {
        chosed.deleteFiles(files);
    }

    public JBeesFTPFileChosed getChosed() {
        return chosed;
    }

    public Object[] getFileChosedModel() {
        return chosed.getURLs();
    }
}
