/*
 * Android resource step of the Maven build (no Android SDK, no Gradle).
 *
 * Run by exec-maven-plugin in the generate-sources phase as
 *   ${java.home}/bin/java tools/AndroidResources.java key=value ...
 * (single-file source launch, JDK 11+; needs nothing but the JDK).
 *
 * 1. Checks that Debian's aapt (v10) and framework-res.apk are installed (.ci/run installs them).
 * 2. Unzips every .aar listed by dependency:build-classpath (in Maven's classpath order) into
 *    target/android/aar/<group>/<artifact>/<version>/ and copies the classes of its classes.jar
 *    (and libs/*.jar) into target/classes (test-scope aars: into target/test-classes), so that
 *    javac and Surefire see them with no classpath tricks.
 * 3. Runs one aapt package: app res first (highest priority), then each library's res as an
 *    overlay, R.java for the app package and for every library package that has an R.txt,
 *    and the binary resource apk that Robolectric loads.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
  static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

  public static void main(String[] args) throws Exception {
    Map<String, String> opt = new HashMap<>();
    for (String a : args) {
      // An argument without '=' makes substring throw. For a repeated key, the last value wins.
      int i = a.indexOf('=');
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    Path out = Paths.get(opt.get("out"));
    Path repo = Paths.get(opt.get("repo"));
    Path gen = Paths.get(opt.get("gen"));
    Path manifest = Paths.get(opt.get("manifest"));
    Path appRes = Paths.get(opt.get("res"));
    Path assets = Paths.get(opt.get("assets"));
    Files.createDirectories(out);

    // Checked before any unpacking, so a machine without the tools fails before anything is
    // written.
    String aapt = ensureTools();

    List<Path> mainAars = readAarList(Paths.get(opt.get("aars")));
    List<Path> testAars = readAarList(Paths.get(opt.get("testAars")));
    List<Path> resDirs = new ArrayList<>();
    List<String> packages = new ArrayList<>();
    List<Path> mainDirs = new ArrayList<>();
    // resDirs keeps the aar list's (Maven classpath) order, and that order becomes the -S order
    // below.
    for (Path aar : mainAars) {
      Path dir = unpack(aar, repo, out.resolve("aar"));
      mainDirs.add(dir);
      Path res = dir.resolve("res");
      // A res folder that holds only empty directories is left out of the aapt call.
      if (Files.isDirectory(res) && hasFiles(res)) {
        sanitizeForAapt1(res);
        resDirs.add(res);
      }
      Path rtxt = dir.resolve("R.txt");
      // Only a non-empty R.txt gets its package an R.java through --extra-packages.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
      }
    }
    List<Path> testDirs = new ArrayList<>();
    // Test aars only supply classes. Their res and R.txt never reach aapt.
    for (Path aar : testAars) testDirs.add(unpack(aar, repo, out.resolve("aar-test")));
    syncClasses(mainDirs, Paths.get(opt.get("classes")), out.resolve("classes-from-aars.txt"));
    syncClasses(testDirs, Paths.get(opt.get("testClasses")), out.resolve("test-classes-from-aars.txt"));

    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--no-crunch",
        "--auto-add-overlay",
        "-M", manifest.toString(), "-I", FRAMEWORK_RES));
    // aapt takes the first match, left to right, among -S folders. The app's res therefore wins
    // over every library, and an earlier library wins over a later one.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    cmd.add("-J"); cmd.add(gen.toString());
    cmd.add("-F"); cmd.add(out.resolve("resources.ap_").toString());

    // Skip aapt when nothing it reads has changed (keeps R.java untouched: no needless recompiles).
    List<Path> inputs = new ArrayList<>(List.of(manifest, appRes, assets));
    inputs.addAll(resDirs);
    // The command is part of the fingerprint, so any change of arguments or of the library list
    // reruns aapt.
    String fingerprint = String.join(" ", cmd) + "\n" + fingerprint(inputs);
    Path fpFile = out.resolve("aapt.fingerprint");
    if (Files.exists(out.resolve("resources.ap_")) && Files.isDirectory(gen)
        && Files.exists(fpFile) && Files.readString(fpFile).equals(fingerprint)) {
      System.out.println("[android] resources up to date: " + out.resolve("resources.ap_"));
      return;
    }
    // Cleared so that R.java files of packages no longer listed do not linger.
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    System.out.println("[android] " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    if (rc != 0) {
      // Removed so that a later run whose inputs match the last good fingerprint still reruns
      // aapt. Otherwise it would skip over the emptied gen folder and a possibly partial apk.
      Files.deleteIfExists(fpFile);
      throw new IllegalStateException("aapt failed with exit code " + rc);
    }
    Files.writeString(fpFile, fingerprint);
    System.out.println("[android] " + resDirs.size() + " library res dirs, R.java for "
        + (packages.size() + 1) + " packages, apk " + out.resolve("resources.ap_"));
  }

  /** aapt and framework-res.apk from Debian (.ci/run installs the packages aapt, android-framework-res). */
  static String ensureTools() {
    String aapt = findOnPath("aapt");
    if (aapt == null || !Files.exists(Paths.get(FRAMEWORK_RES)))
      throw new IllegalStateException("aapt or " + FRAMEWORK_RES + " missing: install the Debian packages aapt, android-framework-res (see .ci/run)");
    return aapt;
  }

  static String findOnPath(String exe) {
    for (String d : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator)) {
      Path p = Paths.get(d, exe);
      // The first executable match on PATH wins.
      if (Files.isExecutable(p)) return p.toString();
    }
    return null;
  }

  static List<Path> readAarList(Path listFile) throws IOException {
    // A missing list file means no aars. Entries not ending in .aar are dropped, and so is the
    // single empty entry of an empty file.
    if (!Files.exists(listFile)) return List.of();
    return Arrays.stream(Files.readString(listFile).trim().split(File.pathSeparator))
        .filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
  }

  /** Unzips an aar into <base>/<path of its folder in the local repository>; skipped if unchanged. */
  static Path unpack(Path aar, Path repo, Path base) throws IOException {
    Path parent = aar.getParent();
    // An aar inside the repository maps to <group>/<artifact>/<version>. Outside it, only its
    // folder's name is used.
    Path rel = parent.startsWith(repo) ? repo.relativize(parent) : Paths.get(parent.getFileName().toString());
    Path dir = base.resolve(rel);
    Path stamp = dir.resolve(".unpacked");
    // A different path, size or modification time unpacks the aar again.
    String id = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
    if (Files.exists(stamp) && Files.readString(stamp).equals(id)) return dir;
    // Cleared first so that files from an older aar do not survive the new unpack.
    deleteTree(dir);
    Files.createDirectories(dir);
    try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        Path to = dir.resolve(e.getName()).normalize();
        // An entry whose name resolves outside dir, e.g. through "../", aborts the unpack.
        if (!to.startsWith(dir)) throw new IOException("bad zip entry " + e.getName());
        if (e.isDirectory()) { Files.createDirectories(to); continue; }
        Files.createDirectories(to.getParent());
        Files.copy(zin, to, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // The stamp is written only after every entry is out, so an interrupted unpack is redone next
    // time.
    Files.writeString(stamp, id);
    // Tells syncClasses to copy all of this aar's classes, not just the missing ones.
    Files.writeString(dir.resolve(".fresh"), "");
    return dir;
  }

  /**
   * Copies the classes of the unpacked aars' classes.jar and libs/*.jar into a classes folder
   * (all of them when an aar was just unpacked, else only missing ones) and deletes the ones that
   * an earlier build copied from aars no longer on the list (version change).
   */
  static void syncClasses(List<Path> aarDirs, Path classes, Path listFile) throws IOException {
    // Sorted, so the list file comes out the same on every run.
    Set<String> all = new TreeSet<>();
    for (Path aarDir : aarDirs) {
      boolean fresh = Files.exists(aarDir.resolve(".fresh"));
      List<Path> jars = new ArrayList<>();
      if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
      Path libs = aarDir.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (Stream<Path> s = Files.list(libs)) {
          // Jars are sorted for a stable copy order. In a fresh aar, a later jar's entry
          // overwrites an earlier one of the same name.
          s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      }
      for (Path jar : jars) {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
          for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
            Path to = classes.resolve(n).normalize();
            if (!to.startsWith(classes)) throw new IOException("bad zip entry " + n);
            all.add(n);
            // Existing files are kept when the aar was not just unpacked.
            if (!fresh && Files.exists(to)) continue;
            Files.createDirectories(to.getParent());
            Files.copy(zin, to, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
      // Removed only after all of its jars were copied, so a failed copy recopies everything next
      // run.
      Files.deleteIfExists(aarDir.resolve(".fresh"));
    }
    if (Files.exists(listFile)) {
      for (String old : Files.readAllLines(listFile)) {
        // Deletes classes listed by the previous run that no aar supplies now. Empty lines are
        // ignored.
        if (!old.isEmpty() && !all.contains(old)) Files.deleteIfExists(classes.resolve(old));
      }
    }
    Files.createDirectories(listFile.getParent());
    Files.write(listFile, all);
  }

  static String manifestPackage(Path manifest) throws IOException {
    // Takes the first package="..." in the raw text. The XML is not parsed.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IOException("no package in " + manifest);
    return m.group(1);
  }

  /**
   * Either attribute order, each with just format and name. Group 1 or group 2 holds the name,
   * depending on which alternative matched.
   */
  static final Pattern ANDROID_ATTR_WITH_FORMAT = Pattern.compile(
      "<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"|<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");

  /**
   * Two things aapt2 accepts in library resources and aapt v1 rejects (seen in
   * constraintlayout 2.0.x and material 1.3+; not needed by the versions used here):
   * - a framework attr given a format inside a declare-styleable, e.g.
   *   <attr format="float" name="android:alpha"/>  ->  'Attribute "android:alpha" has already been defined'
   *   fix: drop the format (a framework attr cannot be redefined anyway);
   * - a layout pointing at an id with @id/ before any @+id/ declares it
   *   ->  'No resource found that matches the given name (at 'checkedButton' with value '@id/...')'
   *   fix: use @+id/ in library layouts.
   * Files are rewritten only when they change.
   */
  static void sanitizeForAapt1(Path res) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    int changed = 0;
    for (Path f : files) {
      // The folder name, qualifiers included (values-v21, layout-land), decides which fix applies.
      String dir = f.getParent().getFileName().toString();
      String text = Files.readString(f);
      String fixed = text;
      if (dir.startsWith("values")) {
        fixed = ANDROID_ATTR_WITH_FORMAT.matcher(fixed).replaceAll(m ->
            Matcher.quoteReplacement("<attr name=\"" + (m.group(1) != null ? m.group(1) : m.group(2)) + "\""));
      } else if (dir.startsWith("layout")) {
        fixed = fixed.replace("\"@id/", "\"@+id/");
      }
      // Writing only changed files keeps modification times, so the aapt fingerprint stays stable
      // on reruns.
      if (!fixed.equals(text)) {
        Files.writeString(f, fixed);
        changed++;
      }
    }
    if (changed > 0) System.out.println("[android] aapt1 fix-ups in " + changed + " file(s) of " + res);
  }

  static String fingerprint(List<Path> roots) throws IOException {
    StringBuilder sb = new StringBuilder();
    for (Path r : roots) {
      // The app res and assets folders may be absent.
      if (!Files.exists(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        // Sorted, so the same tree always gives the same string. Only path, size and modification
        // time are compared, not contents.
        for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
          sb.append(p).append(' ').append(Files.size(p)).append(' ')
            .append(Files.getLastModifiedTime(p).toMillis()).append('\n');
        }
      }
    }
    return sb.toString();
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before the directory that holds them.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
