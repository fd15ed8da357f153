package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * JSR-75 file access. Paths are file URLs ("file:///root1/dir/"); a directory ends with '/'.
 */
public final class FileUtil {

    /** The roots as file URLs, e.g. "file:///root1/". */
    public static String[] listRoots() {
        Vector roots = new Vector();
        for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
            roots.addElement("file:///" + e.nextElement());
        }
        String[] result = new String[roots.size()];
        roots.copyInto(result);
        return result;
    }

    /** False also when the path cannot be opened. */
    public static boolean exists(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            return fc.exists();
        } catch (IOException e) {
            return false;
        } finally {
            close(fc);
        }
    }

    /** A failure is only printed; exists() then tells. */
    public static void mkdir(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path);
            fc.mkdir();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fc);
        }
    }

    /** A failure is only printed. */
    public static void delete(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path);
            fc.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(fc);
        }
    }

    /** Creates the file when missing. The connection stays open until the stream is closed. */
    public static OutputStream openOutputStream(String path) throws IOException {
        FileConnection fc = (FileConnection) Connector.open(path);
        try {
            if (!fc.exists()) {
                fc.create();
            }
            return fc.openOutputStream();
        } finally {
            fc.close();
        }
    }

    private static void close(FileConnection fc) {
        try {
            if (fc != null) {
                fc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
