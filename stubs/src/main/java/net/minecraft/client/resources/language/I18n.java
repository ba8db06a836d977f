// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n: en_us translations read from every
// assets/<namespace>/lang/en_us.json on the classpath; a missing key translates to itself.
package net.minecraft.client.resources.language;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class I18n {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Map<String, String> translations;

    /** get: the formatted translation, or the key when there is none */
    public static String m_118938_(String key, Object... args) {
        // Lookups here use only en_us files found on the class path, unlike the game, where the
        // table follows the selected language and the loaded resource packs.
        String pattern = table().getOrDefault(key, key);
        if (args == null || args.length == 0) {
            return pattern;
        }
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return table().containsKey(key);
    }

    /** Host hook: forget the loaded table; the next lookup reads the classpath again. */
    public static void reload() {
        translations = null;
    }

    private static Map<String, String> table() {
        Map<String, String> t = translations;
        if (t == null) {
            t = load();
            translations = t;
        }
        return t;
    }

    private static Map<String, String> load() {
        // Every lang file found through the class path entries and the class loader, each read once.
        Set<String> urls = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                Path p = Paths.get(entry);
                if (Files.isDirectory(p)) {
                    scanDir(p.resolve("assets"), urls);
                } else if (Files.isRegularFile(p)) {
                    scanJar(p.toFile(), urls);
                }
            }
        }
        try {
            ClassLoader cl = I18n.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    scanDir(Paths.get(root.toURI()), urls);
                } else if (root.openConnection() instanceof JarURLConnection jc) {
                    scanJar(new File(jc.getJarFileURL().toURI()), urls);
                }
            }
            for (String ns : new String[]{"modernhud", "minecraft"}) {
                Enumeration<URL> direct = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (direct.hasMoreElements()) {
                    urls.add(direct.nextElement().toExternalForm());
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
            // what was found so far is used
        }
        Map<String, String> out = new HashMap<>();
        for (String url : urls) {
            try (InputStream in = new URL(url).openStream()) {
                parseInto(new String(in.readAllBytes(), StandardCharsets.UTF_8), out);
            } catch (IOException | RuntimeException ignored) {
                // an unreadable file adds nothing
            }
        }
        return out;
    }

    private static void scanDir(Path assets, Set<String> urls) {
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
            for (Path ns : namespaces) {
                Path lang = ns.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(lang)) {
                    urls.add(lang.toUri().toURL().toExternalForm());
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // nothing from this folder
        }
    }

    private static void scanJar(File file, Set<String> urls) {
        if (!file.getName().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (LANG_ENTRY.matcher(name).matches()) {
                    urls.add("jar:" + file.toURI().toURL().toExternalForm() + "!/" + name);
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // nothing from this jar
        }
    }

    /** Reads a flat JSON object of string values: {"key": "value", ...}. */
    static void parseInto(String json, Map<String, String> out) {
        int[] pos = {json.indexOf('{') + 1};
        if (pos[0] <= 0) {
            return;
        }
        while (true) {
            skipWs(json, pos);
            if (pos[0] >= json.length() || json.charAt(pos[0]) == '}') {
                return;
            }
            if (json.charAt(pos[0]) == ',') {
                pos[0]++;
                continue;
            }
            String key = readString(json, pos);
            skipWs(json, pos);
            if (pos[0] >= json.length() || json.charAt(pos[0]) != ':') {
                return;
            }
            pos[0]++;
            skipWs(json, pos);
            if (pos[0] < json.length() && json.charAt(pos[0]) == '"') {
                out.put(key, readString(json, pos));
            } else {
                // not a string value: skip to the next comma or the end
                while (pos[0] < json.length() && json.charAt(pos[0]) != ',' && json.charAt(pos[0]) != '}') {
                    pos[0]++;
                }
            }
        }
    }

    private static void skipWs(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static String readString(String s, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int i = pos[0] + 1; // past the opening quote
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c == '"') {
                break;
            }
            if (c == '\\' && i < s.length()) {
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    default -> sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        pos[0] = i;
        return sb.toString();
    }
}
