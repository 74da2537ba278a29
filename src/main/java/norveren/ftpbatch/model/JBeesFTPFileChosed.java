/*
 * Keeps the set of remote files picked for download, mapping each file's ftp URL to the local path
 * where it will be saved. addFile builds the key from host, port, path and name, and builds the
 * value by placing the remote path under the saved base directory using the platform separator.
 * Entries whose local path resolves outside that base directory are dropped.
 */
package norveren.ftpbatch.model;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class JBeesFTPFileChosed {
    private boolean debug = false;
    private String host;
    private int port;
    private String user;
    private String passwd;
    private String savedBegDir;
    private HashMap fileChosed;
    private String fileSeparator;

    public JBeesFTPFileChosed(String host, int port, String savedBegDir, String user, String passwd) {
        this.savedBegDir = savedBegDir;
        this.host = host;
        this.port = port;
        this.user = user;
        this.passwd = passwd;
        fileSeparator = System.getProperty("file.separator");
        fileChosed = new HashMap();
    }

    public void addFile(String file, String path) {
        // A blank file or path gives a null key, which isExist reports as existing, so such
        // entries are skipped without notice.
        if (isExist(file, path))
            return;
        String key = getKey(file, path);
        String localFile = getSavedBegDir();
        StringBuffer sb = new StringBuffer();
        sb.append(localFile);
        //make sure there is a separator between savedBegDir and path
        if (!localFile.endsWith(fileSeparator)) {
            sb.append(fileSeparator);
        }
        String baseDir = sb.toString();
        if (debug)
            System.out.println("before replacing, path = " + path
                    + "," + fileSeparator.charAt(0));
        //replace all the '/' with the separator
        path = path.replace('/', fileSeparator.charAt(0));
        if (debug)
            System.out.println("after replacing, path = " + path);
        // A leading separator is removed so the remote path nests under the base; for example,
        // base /home/u, path /pub/x and file a.txt give /home/u/pub/x/a.txt.
        if (path.startsWith(fileSeparator) && path.length() > 1) {
            sb.append(path.substring(1));
        } else {
            sb.append(path);
        }
        if (!path.endsWith(fileSeparator))
            sb.append(fileSeparator);
        sb.append(file);
        // Canonical paths resolve any .. segments, so a name that climbs out of the base directory
        // is not recorded.
        if (!isInsideDir(baseDir, sb.toString()))
            return;
        fileChosed.put(key, sb.toString());
    }

    private boolean isInsideDir(String dir, String localFile) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(localFile).getCanonicalPath();
            // The trailing separator stops a sibling such as /home/user2 from matching base
            // /home/user; an IOException counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void addFiles(Object[] files, String path) {
        for (int i = 0; i < files.length; i++)
            addFile((String) files[i], path);
    }

    public void deleteFile(String file) {
        if (file == null || file.trim().length() == 0)
            return;
        // Keys are the ftp URLs returned by getURLs, not bare file names.
        fileChosed.remove(file);
    }

    public void deleteFiles(Object[] files) {
        if (files == null)
            return;
        for (int i = 0; i < files.length; i++)
            deleteFile((String) files[i]);
    }

    public boolean isExist(String file, String path) {
        String key = getKey(file, path);
        if (key == null)
            return true;
        return fileChosed.containsKey(key);
    }

    public String getSavedBegDir() {
        // With no saved directory, files go under the JVM's working directory.
        if (savedBegDir == null) {
            return System.getProperty("user.dir");
        } else {
            return savedBegDir;
        }
    }

    private String getKey(String file, String path) {
        if (file == null || file.trim().length() == 0 ||
                path == null || path.trim().length() == 0)
            return null;
        StringBuffer sb = new StringBuffer();
        sb.append("ftp://")
                .append(host)
                .append(":")
                .append(port);
        //make sure there is only one "/" between port and path
        if (!path.startsWith("/")) {
            sb.append("/");
        }
        sb.append(path);
        if (!path.equals("/"))
            if (!path.endsWith("/"))
                sb.append("/");
        sb.append(file);
        return sb.toString();
    }

    public Object[] getURLs() {
        return fileChosed.keySet().toArray();
    }

    public String getLocalFile(String key) {
        return (String) fileChosed.get(key);
    }

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }
}
