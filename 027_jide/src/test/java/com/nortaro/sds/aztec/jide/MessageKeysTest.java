/*
 * Checks, for each source part found beside the working directory, that the message keys and image
 * names its code reads can be found. The first test run scans the sources of every part, with
 * comments stripped. It fills static maps with String constants, I18nHelper fields and one-line
 * static wrapper methods, keyed by declaring class name, and later instances reuse those maps.
 * check then finds each lookup call in its own part, parses its arguments as text, and resolves
 * the class the lookup starts from and the key's fixed value. It records whatever I18nHelper or
 * Class.getResource cannot find, while load turns a name as written in a file into a class through
 * that file's package and imports.
 */
package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Every key a part's code reads through I18nHelper (getMessage, setPropertiesFor's "<key>.Name",
 * getIcon's image, SwingUtil.getIcon's image) where the key is a string literal, a constant or a
 * class's simple name, looked up as the program does (the base bundle, the class's package bundle,
 * its superclasses'); fails naming each key no bundle holds and each image that is not there.
 */
@RunWith(Parameterized.class)
public class MessageKeysTest {

    /**
     * Supplies one parameter per part, so each part passes or fails as its own named test.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> parts() {
        List<Object[]> parts = new ArrayList<Object[]>();
        for (String part : new File("..").list()) {
            // Only directories with the listed numeric prefixes followed by an underscore count,
            // such as 027_jide or 035_x, and only if they hold a src/main/java tree.
            if (part.matches("(001|002|02[7-9]|03\\d|040)_.*") && new File("../" + part + "/src/main/java").isDirectory()) {
                parts.add(new Object[] { part });
            }
        }
        return parts;
    }

    /**
     * Matches a field assigned a new I18nHelper built from X.class, getClass() or this.getClass();
     * group 1 is the field name and group 2 the argument.
     */
    private static final Pattern HELPER = Pattern.compile("(\\w+)\\s*=\\s*new\\s+I18nHelper\\(\\s*([\\w.]+\\.class|(?:this\\.)?getClass\\(\\))\\s*\\)");
    /**
     * A call on any identifier followed by one of the three lookup methods; group 1 may be a
     * helper field, I18nHelper itself or SwingUtil.
     */
    private static final Pattern CALL = Pattern.compile("\\b(\\w+)\\.(getMessage|setPropertiesFor|getIcon)\\(");
    /**
     * Catches both static final and plain final String declarations, including local finals; group
     * 2 is the raw initializer up to the first semicolon.
     */
    private static final Pattern CONSTANT = Pattern.compile("\\b(?:static|final)\\s+(?:final\\s+)?String\\s+(\\w+)\\s*=\\s*([^;]+);");
    /**
     * Interface fields carry no static or final modifier, so for interfaces a line starting with
     * an optionally public String declaration is taken as a constant.
     */
    private static final Pattern INTERFACE_CONSTANT = Pattern.compile("(?m)^\\s*(?:public\\s+)?String\\s+(\\w+)\\s*=\\s*([^;]+);");
    /** "class.NAME" of each String constant: its expression, and the file it stands in. */
    private static final Map<String, String> CONSTANTS = new HashMap<String, String>();
    /** "class.field" of each I18nHelper field: the class its lookups start from ("getClass()": the reading class). */
    private static final Map<String, String> HELPERS = new HashMap<String, String>();
    /**
     * Maps each owner name to its source file: the class name, or the bare file name when no class
     * loads. value reads a class's own file through it to resolve qualified constants against that
     * file's imports.
     */
    private static final Map<String, File> FILES = new HashMap<String, File>();
    /** "class.method" of each static String method(String key) that returns I18nHelper.getMessage(X.class, ["prefix" +] key): X and the prefix. */
    private static final Map<String, String> WRAPPERS = new HashMap<String, String>();
    /**
     * Bare wrapper method names, used in checkWrappers as a cheap filter before any class is
     * resolved.
     */
    private static final Set<String> WRAPPER_NAMES = new HashSet<String>();
    /**
     * The backreference to group 2 accepts the wrapper only when it passes its own parameter,
     * optionally after one literal prefix, as the key.
     */
    private static final Pattern WRAPPER = Pattern.compile("static\\s+String\\s+(\\w+)\\s*\\(\\s*String\\s+(\\w+)\\s*\\)\\s*\\{\\s*return\\s+I18nHelper\\.getMessage\\(\\s*(\\w+)\\.class\\s*,\\s*(?:\"([^\"]*)\"\\s*\\+\\s*)?\\2\\s*\\)\\s*;\\s*\\}");

    /**
     * Directory name of the part under test, as given by parts().
     */
    private final String part;

    public MessageKeysTest(String part) {
        this.part = part;
    }

    @Test
    public void everyKeyTheCodeReadsIsInABundle() throws Exception {
        // The maps are filled once for every part, not just this one, because a constant, helper
        // or wrapper used here may be declared in another part. check, checkWrappers and value
        // read these maps, so the fill must come first.
        if (FILES.isEmpty()) {
            for (Object[] p : parts()) {
                for (File file : sources(new File("../" + p[0] + "/src/main/java"), new ArrayList<File>())) {
                    String text = read(file);
                    Class<?> self = load(file.getName().replace(".java", ""), file, text);
                    String owner = self == null ? file.getName() : self.getName();
                    FILES.put(owner, file);
                    // An interface needs INTERFACE_CONSTANT because its fields carry no modifiers;
                    // the map key is, for example, com.x.Keys.TITLE.
                    Matcher m = (self != null && self.isInterface() ? INTERFACE_CONSTANT : CONSTANT).matcher(text);
                    while (m.find()) {
                        CONSTANTS.put(owner + "." + m.group(1), m.group(2).trim());
                    }
                    Matcher w = WRAPPER.matcher(text);
                    while (w.find()) {
                        WRAPPER_NAMES.add(w.group(1));
                        WRAPPERS.put(owner + "." + w.group(1), load(w.group(3), file, text).getName() + "|" + (w.group(4) == null ? "" : w.group(4)));
                    }
                    Matcher h = HELPER.matcher(text);
                    while (h.find()) {
                        // A getClass() helper is stored as the marker getClass(), so the lookup
                        // class is settled later from the reading class.
                        Class<?> c = h.group(2).endsWith("getClass()") ? null : load(h.group(2).replace(".class", ""), file, text);
                        HELPERS.put(owner + "." + h.group(1), c == null ? "getClass()" : c.getName());
                    }
                }
            }
        }
        TreeSet<String> missing = new TreeSet<String>();
        for (File file : sources(new File("../" + part + "/src/main/java"), new ArrayList<File>())) {
            check(file, missing);
        }
        // The TreeSet removes duplicate findings and sorts them, so each class and key appears
        // once in the failure message.
        assertTrue(part + ": " + missing.size() + " keys or images read by the code and found in no bundle:\n" + String.join("\n", missing), missing.isEmpty());
    }

    private static List<File> sources(File dir, List<File> files) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                sources(f, files);
            } else if (f.getName().endsWith(".java")) {
                files.add(f);
            }
        }
        return files;
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps every byte to a character, so reading never fails on encoding. Comments
        // are removed so that commented-out calls and declarations are not matched.
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").replaceAll("(?s)/\\*.*?\\*/|//[^\n]*", "");
    }

    /** The entry of map for name as seen from a class: its own, or its superclasses' and interfaces'. */
    private static String inherited(Map<String, String> map, Class<?> c, String name) {
        // A null class gives null. Otherwise the class itself is tried first, then each superclass
        // in turn, each followed depth-first by its interfaces, and the first hit wins.
        String found = c == null ? null : map.get(c.getName() + "." + name);
        for (Class<?> s = c; found == null && s != null; s = s.getSuperclass()) {
            found = map.get(s.getName() + "." + name);
            for (Class<?> i : s.getInterfaces()) {
                found = found != null ? found : inherited(map, i, name);
            }
        }
        return found;
    }

    private void check(File file, TreeSet<String> missing) throws Exception {
        String text = read(file);
        Class<?> self = load(file.getName().replace(".java", ""), file, text);
        checkWrappers(text, file, self, missing);
        Matcher call = CALL.matcher(text);
        while (call.find()) {
            String target = call.group(1);
            String method = call.group(2);
            List<String> args = arguments(text, call.end());
            // Looks in the up to 60 characters before the call for a qualifier. In
            // Messages.helper.getMessage(, the qualifier is Messages, so the helper field helper
            // is looked up from class Messages.
            Matcher qualifier = Pattern.compile("(\\w+)\\.$").matcher(text.substring(Math.max(0, call.start() - 60), call.start()));
            String klass = inherited(HELPERS, qualifier.find() ? load(qualifier.group(1), file, text) : self, target);
            if ("I18nHelper".equals(target) || "SwingUtil".equals(target) && method.equals("getIcon")) {
                // In static calls the first argument names the lookup class; it is removed so the
                // remaining indices match those of helper calls.
                String first = args.isEmpty() ? "" : args.remove(0).replaceAll("\\s", "");
                klass = first.endsWith(".class") ? first.substring(0, first.length() - 6) : first.endsWith("getClass()") ? "getClass()" : null;
            }
            // getClass() in an abstract class reads through the subclass's package, unknown here
            Class<?> c = klass == null || klass.equals("getClass()") && (self == null || Modifier.isAbstract(self.getModifiers())) ? null : klass.equals("getClass()") ? self : load(klass, file, text);
            // For setPropertiesFor(button, "Save"), the index is 1 and the key is checked as
            // Save.Name. If the second argument has no fixed value and a third exists, the third
            // is the key. Other methods use the first argument, unless there are more than three
            // arguments and the second is a literal.
            int keyIndex = method.equals("setPropertiesFor") ? (args.size() > 2 && value(args.get(1), self) == null ? 2 : 1) : args.size() > 3 && args.get(1).startsWith("\"") ? 1 : 0;
            String key = keyIndex < args.size() ? value(args.get(keyIndex), self) : null;
            // Calls whose class or key cannot be resolved to a fixed value are skipped rather than
            // reported.
            if (c == null || key == null || key.isEmpty() || method.equals("setPropertiesFor") && args.get(0).toLowerCase().contains("chooser")) {
                continue;
            }
            String where = c.getName() + ": ";
            if (method.equals("getIcon")) {
                boolean found = false;
                for (String ext : "SwingUtil".equals(target) ? new String[] { "" } : new String[] { "", ".gif", ".jpg", ".png" }) {
                    // Class.getResource resolves the name relative to the lookup class's package.
                    // Helper icons may also omit the .gif, .jpg or .png extension.
                    found |= c.getResource(key + ext) != null;
                }
                // A trailing literal true as the last of two or more arguments exempts a missing
                // image.
                if (!found && !(args.size() > 1 && args.get(args.size() - 1).equals("true"))) {
                    missing.add(where + "image " + key);
                }
            } else {
                String k = method.equals("setPropertiesFor") ? key + ".Name" : key;
                if (I18nHelper.getMessage(c, k, true) == null) {
                    missing.add(where + k);
                }
            }
        }
    }

    /** Each call of a wrapper (see WRAPPERS), named bare or through its class: the key it reads. */
    private static void checkWrappers(String text, File file, Class<?> self, TreeSet<String> missing) throws Exception {
        // The lookbehinds skip the wrapper's own declaration, which has String before its name,
        // and calls on longer chains; group 1 is an optional class qualifier.
        Matcher call = Pattern.compile("(?<!String\\s)(?<![\\w.])(?:(\\w+)\\s*\\.\\s*)?(\\w+)\\s*\\(").matcher(text);
        while (call.find()) {
            if (!WRAPPER_NAMES.contains(call.group(2))) {
                continue;
            }
            Class<?> owner = call.group(1) == null ? self : load(call.group(1), file, text);
            String wrapper = owner == null ? null : inherited(WRAPPERS, owner, call.group(2));
            List<String> args = wrapper == null ? null : arguments(text, call.end());
            // Only a single-argument call with a fixed value is checked. An empty call also parses
            // as one empty argument, and value rejects it.
            String key = wrapper == null || args.size() != 1 ? null : value(args.get(0), self);
            if (key == null) {
                continue;
            }
            Class<?> c = Class.forName(wrapper.split("\\|")[0], false, MessageKeysTest.class.getClassLoader());
            // The stored prefix is prepended, so a wrapper storing com.x.Ui with prefix menu.
            // called with "Open" checks menu.Open against com.x.Ui.
            String k = wrapper.substring(wrapper.indexOf('|') + 1) + key;
            if (I18nHelper.getMessage(c, k, true) == null) {
                missing.add(c.getName() + ": " + k);
            }
        }
    }

    /**
     * Splits a call's argument text, starting just after its opening parenthesis, at top-level
     * commas until the matching closing parenthesis. For "a,b", f(1, 2) it yields the quoted "a,b"
     * and f(1, 2).
     */
    private static List<String> arguments(String text, int from) {
        List<String> args = new ArrayList<String>();
        int depth = 0;
        int start = from;
        for (int i = from; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"' || ch == '\'') {
                // Skips over a string or character literal, stepping past each backslash escape so
                // that an escaped quote does not end it.
                while (text.charAt(++i) != ch) {
                    i += text.charAt(i) == '\\' ? 1 : 0;
                }
            } else if (ch == '(' || ch == '{' || ch == '[') {
                depth++;
            } else if ((ch == ',' || ch == ')') && depth == 0) {
                args.add(text.substring(start, i).trim());
                start = i + 1;
                if (ch == ')') {
                    break;
                }
            } else if (ch == ')' || ch == '}' || ch == ']') {
                depth--;
            }
        }
        return args;
    }

    /** The string an argument always has: literals, constants and class simple names joined by +, else null. */
    private static String value(String arg, Class<?> self) throws Exception {
        StringBuilder s = new StringBuilder();
        // Splits on plus signs outside string literals; the lookahead requires an even number of
        // quotes to follow. With PREFIX defined as "Dialog.", the argument PREFIX + "Title" yields
        // Dialog.Title.
        for (String piece : arg.split("\\s*\\+\\s*(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int dot = piece.lastIndexOf('.');
            File file = self == null ? null : FILES.get(self.getName());
            boolean name = piece.matches("[\\w.]+");
            // For a qualified name like Keys.TITLE, the class is resolved through self's own
            // source file, so its imports apply.
            Class<?> owner = dot < 0 || file == null || !name ? self : load(piece.substring(0, dot), file, read(file));
            String constant = name ? inherited(CONSTANTS, owner, piece.substring(dot + 1)) : null;
            if (piece.matches("\"((?:[^\"\\\\]|\\\\.)*)\"")) {
                s.append(piece.substring(1, piece.length() - 1).replace("\\\"", "\""));
            } else if (constant != null && !constant.equals(piece) && value(constant, owner) != null) {
                s.append(value(constant, owner));
            } else if (piece.matches("(\\w+\\.class|(this\\.)?getClass\\(\\))\\.getSimpleName\\(\\)") && self != null) {
                // X.class.getSimpleName() contributes X as written, and getClass().getSimpleName()
                // contributes the reading class's simple name.
                s.append(piece.contains("getClass") ? self.getSimpleName() : piece.substring(0, piece.indexOf('.')));
            } else {
                return null;
            }
        }
        return s.toString();
    }

    private static Class<?> load(String name, File file, String text) {
        String top = file.getName().replace(".java", "");
        Matcher pkg = Pattern.compile("package\\s+([\\w.]+)\\s*;").matcher(text);
        String pack = pkg.find() ? pkg.group(1) : "";
        String first = name.split("\\.")[0];
        Matcher imported = Pattern.compile("import\\s+([\\w.]+)\\." + Pattern.quote(first) + "\\s*;").matcher(text);
        String nested = name.substring(first.length()).replace('.', '$');
        // Candidates are tried in order: an explicit import of the first segment, the file's
        // package, a class nested in the file's top-level class, then the name as a fully
        // qualified one. Nested segments become dollar-separated binary names.
        List<String> candidates = new ArrayList<String>(Arrays.asList(pack + "." + name.replace('.', '$'), pack + "." + top + "$" + name.replace('.', '$'), name));
        if (imported.find()) {
            candidates.add(0, imported.group(1) + "." + first + nested);
        }
        for (String candidate : candidates) {
            try {
                // Loads without initializing the class, so no static initializer runs, and any
                // failure moves on to the next candidate.
                return Class.forName(candidate, false, MessageKeysTest.class.getClassLoader());
            } catch (Throwable notThisOne) {
                // the next candidate
            }
        }
        return null;
    }
}
