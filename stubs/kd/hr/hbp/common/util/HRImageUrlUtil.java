// Stand-in of the host platform (kd.hr.hbp HR base), just enough to run the plug-ins.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    /**
     * Joins the image server address, set by the system property image.server.url, with the path.
     */
    public static String getImageFullUrl(String path) {
        String server = System.getProperty("image.server.url", "http://localhost:8080/images");
        return StringUtils.removeEnd(server, "/") + "/" + StringUtils.removeStart(path, "/");
    }
}
