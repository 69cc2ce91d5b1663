/*
 * Builds a public.xml on standard output that keeps resource ids stable: it parses two R.java
 * sources into type/name to id maps, walks the second one's entries in file order, and writes a
 * public line with the first one's id for each entry both define. Style names from the values
 * folders of the resource directory replace R's underscored spelling, and ids those folders do not
 * declare get an item declaration first.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Prints a public.xml pinning every resource aapt defines to the id the first commit's R gives it. */
public class PinIds {
    private static final Pattern CLASS = Pattern.compile("public static final class (\\w+)");
    /**
     * Matches an int field written in decimal or 0x hex; Integer.decode later accepts both forms.
     */
    private static final Pattern INT = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");

    static Map<String, Integer> read(String file) throws Exception {
        Map<String, Integer> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(Path.of(file))) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher m = INT.matcher(line);
            // Styleable ints are skipped because they are array indices, not resource ids.
            if (m.find() && !"styleable".equals(type)) {
                // The key is the enclosing class plus the field, e.g. "string/app_name", and the
                // LinkedHashMap keeps R's order.
                ids.put(type + "/" + m.group(1), Integer.decode(m.group(2)));
            }
        }
        return ids;
    }

    /**
     * Names that res/values declares: styles as written (R turns "A.B" into "A_B"), under "style/",
     * and ids that an item declares, under "id/".
     */
    static Map<String, String> declared(String resDir) throws Exception {
        Map<String, String> names = new HashMap<>();
        Pattern style = Pattern.compile("<style\\s+name=\"([^\"]+)\"");
        Pattern id = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
        for (File dir : new File(resDir).listFiles((d, n) -> n.startsWith("values"))) {
            for (File xml : dir.listFiles()) {
                String text = Files.readString(xml.toPath());
                Matcher m = style.matcher(text);
                while (m.find()) {
                    // The key uses R's spelling and the value keeps the written name: "Theme.App"
                    // is stored as style/Theme_App mapping to Theme.App.
                    names.put("style/" + m.group(1).replace('.', '_'), m.group(1));
                }
                m = id.matcher(text);
                while (m.find()) {
                    // The id pattern accepts either attribute order, so exactly one of the two
                    // groups is set.
                    String name = m.group(1) != null ? m.group(1) : m.group(2);
                    names.put("id/" + name, name);
                }
            }
        }
        return names;
    }

    public static void main(String[] args) throws Exception {
        Map<String, Integer> given = read(args[0]);
        Map<String, String> declared = declared(args[2]);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String key : read(args[1]).keySet()) {
            Integer id = given.get(key);
            if (id != null) {
                String[] tn = key.split("/");
                if (tn[0].equals("style")) {
                    tn[1] = declared.getOrDefault(key, tn[1]);
                }
                // An id named by a public line must exist, so an id that values does not declare
                // gets its declaration here.
                if (tn[0].equals("id") && !declared.containsKey(key)) {
                    out.append(String.format("    <item type=\"id\" name=\"%s\"/>%n", tn[1]));
                }
                // %08x pads the id to eight hex digits.
                out.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", tn[0], tn[1], id));
            }
        }
        System.out.print(out.append("</resources>\n"));
    }
}
