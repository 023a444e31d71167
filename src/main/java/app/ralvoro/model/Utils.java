package app.ralvoro.model;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the app keeps its videos, and the listing of a folder's files by type.
 */
public class Utils {
    /**
     * Read once, when the class loads. A later change of the storage root is not seen here.
     */
    public static String RootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String AppFolder = "VideoMaker";
    public static String VideoFolder = "Videos";

    /**
     * Paths of the files in dir whose MIME type is of the given kind ("video" for video/*); an
     * empty list when there are none or no such folder.
     */
    public static ArrayList<String> getfile(File dir, String type) {
        ArrayList<String> paths = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            // The added "/" makes "video" match only the whole kind before the slash.
            if (file.isFile() && mime != null && mime.startsWith(type + "/")) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
