/*
 * Runs aapt twice. The first run dumps the framework apk's resources to collect the framework
 * attribute names it defines. The second packages the app, with a command line built from the
 * app's manifest and res plus a rewritten copy of each library's res directory. Library manifests
 * supply package names so aapt also writes R.java for them. Each library XML file goes through
 * regex rewrites and then dropUnknown, which checks it against the collected names. After aapt
 * succeeds, a properties file is written pointing at the apk, the manifest and, when present, the
 * assets.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build helper: one pass of Debian's aapt (v1) over the app's resources and every library's, giving R.java for the
 * app (in the code's package, not the manifest's application id) and each library package, the resource apk, and the
 * test_config.properties that Robolectric reads.
 * Usage: java AaptPackage.java <project dir> <library resources dir> <build dir> <framework-res.apk>
 * aapt v1 can't read some things in modern library resources, so their XML is rewritten first: {@code <id>} tags
 * become {@code <item type="id">}, {@code format=} on {@code android:} attrs is dropped, and references to framework
 * attributes that the framework-res given doesn't know are dropped.
 */
public class AaptPackage {
    static final Pattern ANDROID_ATTR = Pattern.compile("android:([A-Za-z0-9_]+)");

    public static void main(String[] args) throws Exception {
        // Arguments are positional, and fewer than four throws ArrayIndexOutOfBoundsException
        // before anything is created.
        Path project = Path.of(args[0]), libs = Path.of(args[1]), build = Path.of(args[2]);
        String framework = args[3];
        Path manifest = project.resolve("src/main/AndroidManifest.xml");
        Path sanitized = build.resolve("aapt-lib-res"), rDir = build.resolve("generated-sources/r");
        Path apk = build.resolve("android/resources.ap_");
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());
        // The attribute set must exist before any library is copied, since copySanitized filters
        // every XML file against it.
        Set<String> known = frameworkAttrs(framework);

        // With -m, aapt writes R.java under rDir in package directories; the app's own res is the
        // first -S, and library directories are appended after it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--custom-package", "com.quavolix.xukej", "-M", manifest.toString(), "-I", framework, "-J", rDir.toString(),
                "-F", apk.toString(), "--min-sdk-version", "24", "--target-sdk-version", "34",
                "-S", project.resolve("src/main/res").toString()));
        Set<String> packages = new TreeSet<>();
        List<Path> libDirs;
        // Sorting gives the same order of -S arguments on every run, whatever order the file
        // system lists entries in.
        try (Stream<Path> s = Files.list(libs)) { libDirs = s.sorted().toList(); }
        for (Path lib : libDirs) {
            Path libManifest = lib.resolve("AndroidManifest.xml");
            if (Files.exists(libManifest)) {
                // Only the first package attribute in the manifest text is used; a manifest
                // without one adds no package, but its res is still packaged.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(libManifest));
                if (m.find()) packages.add(m.group(1));
            }
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // Each library gets its own copy folder named after its directory, e.g. libs/foo/res
            // is copied to aapt-lib-res/foo.
            Path out = sanitized.resolve(lib.getFileName());
            copySanitized(res, out, known);
            cmd.add("-S");
            cmd.add(out.toString());
        }
        // The app's package is already covered by --custom-package; the TreeSet keeps the rest
        // sorted and unique, so two libraries declaring the same package give one entry, e.g.
        // {a.b, c.d} becomes "a.b:c.d".
        packages.remove("com.quavolix.xukej");
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // A nonzero aapt exit throws before the properties file is written, so a failed run leaves
        // any earlier file untouched.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Paths are made absolute so the file stays valid whatever the test run's working
        // directory is; the assets line depends on the same directory check as the -A option.
        String props = "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_custom_package=com.quavolix.xukej\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets.toAbsolutePath() + "\n" : "");
        Files.writeString(config, props);
    }

    static Set<String> frameworkAttrs(String framework) throws Exception {
        // Standard error is merged in, and the whole output is read before waitFor, so the child
        // cannot block on a full pipe; every name after android:attr/ anywhere in the text is
        // collected.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(dump);
        while (m.find()) attrs.add(m.group(1));
        return attrs;
    }

    /**
     * Mirrors every regular file under res into out by relative path: non-XML files are copied
     * byte for byte, replacing leftovers of an earlier run, while XML is read as text, rewritten
     * and written to the target.
     */
    static void copySanitized(Path res, Path out, Set<String> known) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).toList(); }
        for (Path f : files) {
            Path target = out.resolve(res.relativize(f).toString());
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String xml = Files.readString(f);
            // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
            xml = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=");
            // Strips format from android: attr declarations whether it comes after or before name,
            // e.g. <attr name="android:textColor" format="color"/> becomes <attr
            // name="android:textColor"/>.
            xml = xml.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
            xml = dropUnknown(xml, known);
            Files.writeString(target, xml);
        }
    }

    /** Drops elements and attributes that name a framework attribute that framework-res doesn't have. */
    static String dropUnknown(String xml, Set<String> known) {
        // First pass: the text between removed matches is copied into sb, and known matches are
        // skipped, so they stay inside that gap text; with known={textColor}, an item naming
        // android:fooBar disappears whole, body included.
        StringBuilder sb = new StringBuilder();
        // <item name="android:x">...</item> and <attr name="android:x" .../> (or with a body)
        Matcher m = Pattern.compile("<(item|attr)\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>[\\s\\S]*?</\\1>)").matcher(xml);
        int last = 0;
        while (m.find()) {
            if (known.contains(m.group(2))) continue;
            sb.append(xml, last, m.start());
            last = m.end();
        }
        // The text after the last removed match is appended, or the whole input if nothing was
        // removed.
        sb.append(xml.substring(last));
        xml = sb.toString();
        // android:x="..." attributes, and ?android:attr/x values
        sb = new StringBuilder();
        // Group 1 matches an attribute written as android:x="..." with its leading whitespace, and
        // group 2 matches an android:attr/ reference.
        m = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"|[?@]android:attr/([A-Za-z0-9_]+)").matcher(xml);
        last = 0;
        while (m.find()) {
            String name = m.group(1) != null ? m.group(1) : m.group(2);
            if (known.contains(name) || m.group(1) != null && isNamespaceDecl(xml, m.start())) continue;
            sb.append(xml, last, m.start());
            // An unknown reference is replaced by @null so the value is still there, e.g.
            // ?android:attr/colorFoo becomes @null; an unknown attribute is cut out together with
            // the whitespace before it.
            if (m.group(2) != null) sb.append("@null");
            last = m.end();
        }
        sb.append(xml.substring(last));
        return sb.toString();
    }

    static boolean isNamespaceDecl(String xml, int at) {
        // Math.max keeps the six-character window from starting before index 0 when the match is
        // near the start of the text.
        return xml.startsWith("xmlns", at + 1) || xml.substring(Math.max(0, at - 6), at).endsWith("xmlns");
    }
}
