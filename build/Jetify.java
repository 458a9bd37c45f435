// Rewrites the old support-library references of the AARs that still use them (SmartRefreshLayout 2.x) to androidx,
// in place in each AAR folder given, with the jetifier that Google serves.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null);
        // Candidates come only from the first directory, and AARs whose names start with
        // "androidx." are not checked.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar") && !n.startsWith("androidx."));
        for (File aar : aars) {
            // AARs with no support-library reference in classes.jar are left untouched and are not
            // reported.
            if (!usesSupportLibrary(aar)) continue;
            File out = File.createTempFile("jetified", ".aar");
            // Deleting the new temp file keeps only its unique name, so the processor writes to a
            // path that does not exist yet.
            out.delete();
            processor.transform2(Collections.singleton(new FileMapping(aar, out)), false, true);
            // The rewritten AAR replaces the same-named file in every directory given, the first
            // one included; directories without that name are skipped.
            for (String dir : args) {
                File target = new File(dir, aar.getName());
                if (target.exists()) Files.copy(out.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            out.delete();
            System.out.println("jetified " + aar.getName());
        }
    }

    private static boolean usesSupportLibrary(File aar) throws Exception {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry entry = zip.getEntry("classes.jar");
            // An AAR without classes.jar counts as not using the support library.
            if (entry == null) return false;
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                byte[] buffer = new byte[65536];
                while (jar.getNextEntry() != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int n; (n = jar.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    // ISO-8859-1 maps each byte to one char, so the decompressed entry can be
                    // searched for the package path as text; the first matching entry ends the
                    // scan.
                    if (new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).contains("android/support/")) return true;
                }
            }
        }
        return false;
    }
}
