/*
 * Unpacks each .aar in the folder in name order. Jar entries are streamed into one shared classes
 * tree, and resource entries go to a folder named after the AAR file without its suffix. Since all
 * jars write into the same tree, a later jar's file overwrites an earlier one at the same path.
 * The exceptions are service files, which are appended, Kotlin module files, which get the AAR
 * name as a prefix, and MANIFEST.MF, which is skipped.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: explodes every AAR of a folder.
 * Usage: java AarUnpack.java <aar dir> <classes dir> <resources dir>
 * classes.jar and libs/*.jar of each AAR are merged into the classes dir (Kotlin module files renamed per AAR,
 * service files appended); res/, R.txt, AndroidManifest.xml and assets/ go to <resources dir>/<aar name>/.
 */
public class AarUnpack {
    public static void main(String[] args) throws IOException {
        Path aars = Path.of(args[0]), classes = Path.of(args[1]), resources = Path.of(args[2]);
        Files.createDirectories(classes);
        // The classes dir is created even when the AAR folder is missing, so later steps can rely
        // on it.
        if (!Files.isDirectory(aars)) return;
        try (var list = Files.list(aars)) {
            for (Path aar : list.filter(p -> p.toString().endsWith(".aar")).sorted().toList()) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : zip.stream().toList()) {
                        if (e.isDirectory()) continue;
                        String n = e.getName();
                        // Entries matching neither branch are skipped.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (InputStream in = zip.getInputStream(e)) { mergeJar(in, classes, name); }
                        } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("R.txt")
                                || n.equals("AndroidManifest.xml")) {
                            Path out = resources.resolve(name).resolve(n);
                            Files.createDirectories(out.getParent());
                            try (InputStream in = zip.getInputStream(e)) { Files.write(out, in.readAllBytes()); }
                        }
                    }
                }
            }
        }
    }

    static void mergeJar(InputStream jar, Path classes, String aarName) throws IOException {
        // This stream is not closed here; the caller's try-with-resources closes the underlying
        // entry stream.
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory()) continue;
            String n = e.getName();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            zin.transferTo(buf);
            if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) {
                // For example, META-INF/foo.kotlin_module in core.aar becomes
                // META-INF/core_foo.kotlin_module, so modules from different AARs do not overwrite
                // each other.
                n = "META-INF/" + aarName + "_" + n.substring(n.lastIndexOf('/') + 1);
            }
            if (n.equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
            Path out = classes.resolve(n);
            Files.createDirectories(out.getParent());
            // An existing service file gets a newline and then this jar's text, so provider lines
            // from every jar accumulate; buf is decoded and re-encoded with the platform default
            // charset.
            if (n.startsWith("META-INF/services/") && Files.exists(out)) {
                Files.write(out, ("\n" + buf).getBytes(), StandardOpenOption.APPEND);
            } else {
                Files.write(out, buf.toByteArray());
            }
        }
    }
}
