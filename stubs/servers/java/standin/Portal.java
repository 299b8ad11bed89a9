// Stand-in server for tests: written from the app's callers, not from the real service's code.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Association portal: uploads, log messages, domain, club image and plain files. */
final class Portal {
    private static final File FILES = new File(StandInServers.DATA, "portal");
    private static final File UPLOADS = new File(StandInServers.RUN, "uploads");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private final AtomicInteger seq = new AtomicInteger();

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StandInServers.params(ex.getRequestURI().getRawQuery());
        if (method.equals("POST") && (path.equals("/UploadFile.php") || path.equals("/UploadFile4Multi.php"))) {
            upload(ex, path);
        } else if (path.equals("/SendLogMsgPHP.php")) {
            append(new File(StandInServers.RUN, "log.txt"),
                    StandInServers.param(p, "CBIDX") + "\t" + StandInServers.param(p, "TEXT") + "\n");
            StandInServers.text(ex, 200, "OK");
        } else if (method.equals("POST") && path.equals("/api_ajax/ajax_get_domain.php")) {
            String form = new String(StandInServers.readAll(ex.getRequestBody()), StandInServers.UTF8);
            String cbidx = StandInServers.param(StandInServers.params(form), "CBIDX").trim();
            String domain = null;
            for (String line : new String(StandInServers.readAll(new FileInputStream(new File(FILES, "domains.txt"))),
                    StandInServers.UTF8).split("\r?\n")) {
                int i = line.indexOf('=');
                if (i > 0 && line.substring(0, i).trim().equals(cbidx)) {
                    domain = line.substring(i + 1).trim();
                }
            }
            StandInServers.text(ex, domain == null ? 404 : 200, domain == null ? "" : domain);
        } else if (path.equals("/get_clubimg.php")) {
            String cbidx = StandInServers.param(p, "cbidx");
            if (cbidx.matches("\\d+") && new File(FILES, "clubimg/" + cbidx + ".png").isFile()) {
                StandInServers.text(ex, 200, "http://api.alumni-portal.example/clubimg/" + cbidx + ".png");
            } else {
                StandInServers.text(ex, 404, "");
            }
        } else if (method.equals("GET") && path.startsWith("/uploads/")) {
            serve(ex, new File(UPLOADS, path.substring("/uploads/".length())), path);
        } else if (method.equals("GET")) {
            // a file a test put under target/standin/portal stands over the shipped one
            File put = new File(StandInServers.RUN, "portal" + path);
            serve(ex, put.isFile() ? put : new File(FILES, path), path);
        } else {
            StandInServers.text(ex, 404, "not found");
        }
    }

    /** Serves one file (index.html for a folder); 404 when missing or path has "..". */
    private void serve(HttpExchange ex, File f, String path) throws IOException {
        if (f.isDirectory()) {
            f = new File(f, "index.html");
        }
        if (path.contains("..") || !f.isFile()) {
            StandInServers.text(ex, 404, "not found");
            return;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".txt") ? "text/plain; charset=UTF-8"
                : n.endsWith(".html") || n.endsWith(".htm") ? "text/html; charset=UTF-8"
                : "application/octet-stream";
        StandInServers.send(ex, 200, type, StandInServers.readAll(new FileInputStream(f)));
    }

    /** multipart/form-data upload; stores each non-empty file part under target/standin/uploads. */
    private void upload(HttpExchange ex, String path) throws IOException {
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
        byte[] body = StandInServers.readAll(ex.getRequestBody());
        if (!m.find()) {
            StandInServers.text(ex, 400, "no file");
            return;
        }
        String cbidx = "";
        String flag = "";
        List<String> fields = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        List<byte[]> datas = new ArrayList<byte[]>();
        byte[] delim = ("--" + m.group(1)).getBytes("ISO-8859-1");
        byte[] next = ("\r\n--" + m.group(1)).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break; // closing delimiter
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandInServers.UTF8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            Matcher nm = NAME.matcher(head);
            Matcher fm = FILENAME.matcher(head);
            String field = nm.find() ? nm.group(1) : "";
            if (fm.find()) {
                if (data.length > 0) {
                    fields.add(field);
                    names.add(fm.group(1));
                    datas.add(data);
                }
            } else if (field.equals("CBIDX")) {
                cbidx = new String(data, StandInServers.UTF8);
            } else if (field.equals("flag")) {
                flag = new String(data, StandInServers.UTF8);
            }
            pos = end + 2;
        }
        if (datas.isEmpty()) {
            StandInServers.text(ex, 400, "no file");
            return;
        }
        UPLOADS.mkdirs();
        StringBuilder urls = new StringBuilder();
        StringBuilder stored = new StringBuilder();
        String fieldNames = "";
        for (int i = 0; i < datas.size(); i++) {
            String orig = names.get(i).replaceFirst("^.*[/\\\\]", "");
            int dot = orig.lastIndexOf('.');
            String ext = dot < 0 ? "" : orig.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            String name = "up" + System.currentTimeMillis() + "_" + seq.incrementAndGet() + ext;
            OutputStream out = new FileOutputStream(new File(UPLOADS, name));
            try {
                out.write(datas.get(i));
            } finally {
                out.close();
            }
            String sep = i > 0 ? "," : "";
            urls.append(sep).append("https://app.alumni-portal.example/uploads/").append(name);
            stored.append(sep).append(name);
            if (!("," + fieldNames + ",").contains("," + fields.get(i) + ",")) {
                fieldNames += (fieldNames.length() > 0 ? "," : "") + fields.get(i);
            }
        }
        append(new File(StandInServers.RUN, "uploads.log"),
                path + "\t" + cbidx + "\t" + flag + "\t" + fieldNames + "\t" + stored + "\n");
        StandInServers.text(ex, 200, urls.toString());
    }

    private static synchronized void append(File f, String line) throws IOException {
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f, true);
        try {
            out.write(line.getBytes(StandInServers.UTF8));
        } finally {
            out.close();
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
