import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ClassFile;

/**
 * Build helper: the superclass rewrite that the Hilt Gradle plugin does. Each class annotated
 * {@code @AndroidEntryPoint} or {@code @HiltAndroidApp} in the short form ({@code class X : Base()}) is made to
 * extend its generated {@code Hilt_X}, which itself extends Base.
 * Usage: java -cp javassist.jar HiltTransform.java <classes dir>
 */
public class HiltTransform {
    static final List<String> ENTRY_POINTS = List.of(
            "Ldagger/hilt/android/AndroidEntryPoint;", "Ldagger/hilt/android/HiltAndroidApp;");

    public static void main(String[] args) throws IOException, javassist.CannotCompileException {
        Path classes = Path.of(args[0]);
        List<Path> files;
        try (Stream<Path> s = Files.walk(classes)) {
            files = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path f : files) {
            ClassFile cf;
            try (DataInputStream in = new DataInputStream(Files.newInputStream(f))) { cf = new ClassFile(in); }
            if (!isEntryPoint(cf)) continue;
            int dot = cf.getName().lastIndexOf('.');
            String hilt = cf.getName().substring(0, dot + 1) + "Hilt_" + cf.getName().substring(dot + 1);
            if (cf.getSuperclass().equals(hilt) || !Files.exists(classes.resolve(hilt.replace('.', '/') + ".class"))) {
                continue;
            }
            System.out.println("HiltTransform: " + cf.getName() + " extends " + hilt + " (was " + cf.getSuperclass() + ")");
            cf.setSuperclass(hilt);
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(f))) { cf.write(out); }
        }
    }

    static boolean isEntryPoint(ClassFile cf) {
        for (String tag : List.of(AnnotationsAttribute.invisibleTag, AnnotationsAttribute.visibleTag)) {
            AnnotationsAttribute a = (AnnotationsAttribute) cf.getAttribute(tag);
            if (a == null) continue;
            for (var an : a.getAnnotations()) {
                if (ENTRY_POINTS.contains("L" + an.getTypeName().replace('.', '/') + ";")) return true;
            }
        }
        return false;
    }
}
