// Runs inside Maven (gmavenplus-plugin, phase generate-sources). For every AAR the project depends on:
//  1. resolves its transitive dependencies the way Gradle would (highest version wins, and a POM's
//     <packaging>aar</packaging> decides .aar vs .jar, since many POMs omit <type>aar</type>);
//  2. unpacks each AAR (classes.jar, libs/*.jar, res/, AndroidManifest.xml, R.txt) under target/android/;
//  3. puts every classes.jar / jar on the project's compile+test class path (javac, kotlinc, surefire);
//  4. links app + library resources with Debian's aapt against Debian's framework-res.apk (API 29) into
//     target/android/app.ap_, generating the app's R.java, plus one R.java per library package holding that
//     library's symbols with the final ids;
//  5. writes com/android/tools/test_config.properties (read by Robolectric) as a test resource.
// Step 3 uses MavenProject.setResolvedArtifacts: Maven 3.x resolves a project's dependencies once per build
// (for the widest scope any mojo needs), so every later mojo sees the extended set. A GA the pom itself
// already resolves (kotlin-stdlib, guava, ...) keeps the pom's version.
// Knobs (pom <properties>): android.exclude, android.framework.res (+ android.framework.api), android.manifest,
// android.res, android.aapt. Needs only `apt-get install aapt android-framework-res`.
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Resource
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionContext
import org.eclipse.aether.collection.VersionFilter
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import java.util.zip.ZipFile

def props = project.properties
def base = project.basedir
def work = new File(project.build.directory, 'android')
def fail = { String msg -> throw new org.apache.maven.plugin.MojoExecutionException(msg) }
// GAs never taken from the AAR graph: declare them in the pom (the Kotlin stdlib must match kotlin.version)
def excluded = ~(props['android.exclude'] ?: 'org\\.jetbrains\\.kotlin:.*|org\\.jetbrains\\.kotlinx:kotlinx-coroutines-.*')

// ---- 0. sources: src/main/java less the files left-out.txt names (one path a line, "#" starts a comment) ----
def leftOut = new File(base, 'left-out.txt').readLines('UTF-8').collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set
def javaRoot = new File(base, 'src/main/java'); def srcCopy = new File(work, 'src')
def wantedSrc = [:]
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (!leftOut.contains(rel) && !leftOut.any { it.endsWith('/') && rel.startsWith(it) }) wantedSrc[rel] = f
}
if (srcCopy.directory) srcCopy.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!wantedSrc.containsKey(srcCopy.toPath().relativize(f.toPath()).toString().replace('\\', '/'))) f.delete()
}
wantedSrc.each { rel, f ->
    def t = new File(srcCopy, rel)
    if (!t.file || t.length() != f.length() || t.lastModified() != f.lastModified()) {
        t.parentFile.mkdirs(); t.bytes = f.bytes; t.setLastModified(f.lastModified())
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(srcCopy.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// ---- 1. resolve ------------------------------------------------------------------------------
def system = session.container.lookup(RepositorySystem)
def rs = new DefaultRepositorySystemSession(session.repositorySession)
rs.dependencyGraphTransformer = null                   // keep every version; we pick below
rs.versionFilter = new VersionFilter() {               // a range [a,b] -> only its highest version
    void filterVersions(VersionFilter.VersionFilterContext c) { def i = c.iterator(); for (int n = c.count; n > 1; n--) { i.next(); i.remove() } }
    VersionFilter deriveChildFilter(DependencyCollectionContext c) { this }
}
def repos = project.remoteProjectRepositories
def ga = { a -> "${a.groupId}:${a.artifactId}".toString() }
def mavenArtifacts = new LinkedHashSet(project.artifacts)
def mavenByGa = mavenArtifacts.findAll { it.type != 'aar' }.collectEntries { [(ga(it)): it] }
def roots = mavenArtifacts.findAll { it.type == 'aar' }
def rootScope = { s -> s in ['test'] ? 'test' : 'compile' }
def rootDeps = roots.collect { new Dependency(new DefaultArtifact(it.groupId, it.artifactId, it.classifier ?: '', 'aar', it.version), it.scope) }
def newer = { String x, String y -> !y || new ComparableVersion(x) > new ComparableVersion(y) }
def descriptors = [:]                                  // GAV -> managed deps (= Gradle constraints in the POM)
def constraintsOf = { String k, String v ->
    descriptors.computeIfAbsent("$k:$v".toString()) {
        def (g, a) = k.split(':')
        system.readArtifactDescriptor(rs, new org.eclipse.aether.resolution.ArtifactDescriptorRequest(
                new DefaultArtifact(g, a, '', 'pom', v), repos, null)).managedDependencies*.artifact
    }
}
Map<String, String> managed = [:]                      // constraint-raised versions, fed back into collection
Map<String, String> best = [:]
Map<String, String> scope = [:]
List<String> order = []
for (int pass = 0; ; pass++) {
    if (pass == 10) fail('android-build: constraint resolution does not converge')
    def managedDeps = managed.collectMany { k, v -> def (g, a) = k.split(':'); ['aar', 'jar'].collect { new Dependency(new DefaultArtifact(g, a, '', it, v), null) } }
    def rootNode = system.collectDependencies(rs, new CollectRequest(rootDeps, managedDeps, repos)).root
    best = [:]
    for (int round = 0; ; round++) {                   // fixpoint: only the winners' dependencies count
        if (round == 20) fail('android-build: version selection does not converge')
        Map<String, String> nb = [:]; Map<String, String> ns = [:]; List<String> no = []
        def seen = new HashSet()
        def queue = new ArrayDeque(rootNode.children.collect { [it, rootScope(it.dependency.scope)] })
        while (queue) {
            def (node, sc) = queue.poll()
            def a = node.artifact; def k = ga(a)
            if (excluded.matcher(k).matches()) continue
            if (!seen.add([System.identityHashCode(node), sc])) continue
            if (!nb.containsKey(k)) no << k
            if (newer(a.version, nb[k])) nb[k] = a.version
            if (ns[k] != 'compile') ns[k] = sc
            if (!best || best[k] == a.version) node.children.each { queue << [it, sc] }
        }
        def done = (nb == best)
        best = nb; scope = ns; order = no
        if (done) break
    }
    // Gradle constraints (published as <dependencyManagement>) raise versions of modules already in the graph
    def raised = false
    best.each { k, v -> constraintsOf(k, v).each { c ->
        def ck = ga(c); def cv = c.version.replaceAll(/^\[([^,\]]+)\]$/, '$1')
        if (best.containsKey(ck) && !excluded.matcher(ck).matches() && !cv.contains(',') && newer(cv, best[ck]) && newer(cv, managed[ck])) { managed[ck] = cv; raised = true }
    } }
    if (!raised) break
}

// ---- 2./3. fetch, unpack, add to class path ---------------------------------------------------
def handlers = session.container.lookup(ArtifactHandlerManager)
def fetch = { String g, String a, String ext, String v ->
    system.resolveArtifact(rs, new ArtifactRequest(new DefaultArtifact(g, a, '', ext, v), repos, null)).artifact.file
}
def classpath = new LinkedHashSet(mavenArtifacts.findAll { it.type != 'aar' })
def addJar = { String g, String a, String v, String sc, String classifier, File f ->
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, sc, 'jar', classifier, handlers.getArtifactHandler('jar'))
    art.file = f
    classpath << art
}
def unzip = { File zip, File dest, Closure<Boolean> wanted ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory && wanted(it.name) }.each { e ->
            def f = new File(dest, e.name); f.parentFile.mkdirs()
            f.withOutputStream { out -> out << z.getInputStream(e) }
        }
    }
}
// Framework resources to link against: Debian's android-framework-res (API 29). Resources of newer APIs are
// dropped from the AARs: -vNN dirs above maxApi, and framework attrs the apk lacks inside declare-styleables.
def aaptExe = props['android.aapt'] ?: 'aapt'
def frameworkRes = new File(props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk')
def maxApi = (props['android.framework.api'] ?: '29') as int
def install = 'apt-get install -y aapt android-framework-res'
if (!frameworkRes.file) fail("android-build: ${frameworkRes} is missing (${install})")
def fwAttrs = new HashSet<String>()                      // public attrs of the framework, e.g. "alpha" (no "lStar")
def dump; try { dump = [aaptExe, 'dump', 'resources', frameworkRes.path].execute().text } catch (IOException e) { fail("android-build: cannot run ${aaptExe} (${install}): ${e.message}") }
dump.eachLine { l ->
    def m = l =~ /spec resource 0x\w+ android:attr\/(\w+): flags=0x(\w+)/
    if (m && (Long.parseLong(m[0][2], 16) & 0x40000000L)) fwAttrs << m[0][1]
}
if (!fwAttrs.contains('alpha')) fail("android-build: could not list the attrs of ${frameworkRes} with ${aaptExe}")
// AAPT2-era resources that Debian's aapt (1) rejects, rewritten to equivalent aapt1 syntax
def sanitize = { File res, List dropped ->
    res.listFiles().findAll { d -> (d.name =~ /-v(\d+)$/).with { it.find() && (it.group(1) as int) > maxApi } }*.deleteDir()  // e.g. color-v31
    def xmls = []; res.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        def t = f.getText('UTF-8')
        (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { all, n, val -> macros[n] = val.trim() }
        def u = t.replaceAll(/(?s)<macro\s+name="[^"]+"\s*>.*?<\/macro>/, '')
                 .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')                // <id> tag
                 .replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%)\s*<\/dimen>/, '<item type="dimen" format="fraction" name="$1">$2</item>')
                 .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')      // re-typed framework attr
                 .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
                 // framework attr newer than the framework (android:lStar, API 31, in core's ColorStateListItem):
                 // drop the entry; the R generator below points S_android_X at the entry S_X instead
                 .replaceAll(/(?s)(<declare-styleable\s+name="([^"]+)"[^>]*>)(.*?)(<\/declare-styleable>)/) { all, open, s, body, close ->
                     open + body.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { a, x -> if (x in fwAttrs) return a; dropped << "$s $x"; '' } + close
                 }
        if (u != t) f.setText(u, 'UTF-8')
    }
    xmls.findAll { !it.parentFile.name.startsWith('values') }.each { f ->                          // forward @id refs
        def t = f.getText('UTF-8'); def u = t.replaceAll(/"@id\//, '"@+id/'); if (u != t) f.setText(u, 'UTF-8')
    }
    if (macros) xmls.each { f ->
        def t = f.getText('UTF-8'); def u = t
        for (int i = 0; i < 5 && u.contains('@macro/'); i++) u = u.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all }
        if (u != t) f.setText(u, 'UTF-8')
    }
}
def libraries = []                                       // [dir, package] of AARs, dependents first
def aliases = [:]                                        // "styleable S_android_X" (entry dropped) -> "styleable S_X"
order.each { k ->
    def (g, a) = k.split(':'); def v = best[k]; def sc = scope[k]
    def have = mavenByGa[k]
    if (have) { if (sc == 'compile' && have.scope == 'test') have.scope = 'compile'; return }   // the pom's version wins
    def pom = fetch(g, a, 'pom', v)
    def packaging = new groovy.xml.XmlSlurper().parse(pom).packaging.text() ?: 'jar'
    if (packaging == 'pom') return
    if (packaging != 'aar') { addJar(g, a, v, sc, null, fetch(g, a, 'jar', v)); return }
    def dir = new File(work, "aar/${g}-${a}")
    def stamp = new File(dir, '.version'); def droppedFile = new File(dir, 'dropped-attrs.txt')
    def stampText = "$v api$maxApi ${frameworkRes.length()}".toString()
    if (!stamp.file || stamp.text != stampText) {
        dir.deleteDir(); dir.mkdirs()
        unzip(fetch(g, a, 'aar', v), dir) { n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || n.startsWith('assets/') || (n.startsWith('libs/') && n.endsWith('.jar')) }
        def dropped = []
        def res = new File(dir, 'res'); if (res.directory) sanitize(res, dropped)
        droppedFile.text = dropped.collect { it + '\n' }.join('')
        stamp.text = stampText
    }
    droppedFile.eachLine { l -> def (s, x) = l.split(' '); aliases["styleable ${s}_android_${x}".toString()] = "styleable ${s}_${x}".toString() }
    if (new File(dir, 'classes.jar').file) addJar(g, a, v, sc, null, new File(dir, 'classes.jar'))
    new File(dir, 'libs').listFiles()?.sort()?.each { addJar(g, a, v, sc, it.name - '.jar', it) }
    def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    libraries << [dir: dir, pkg: pkg, hasRes: new File(dir, 'R.txt').with { it.file && it.length() > 0 }]
}
project.setResolvedArtifacts(classpath)
new File(work, 'resolved.txt').text = order.collect { "${it}:${best[it]} ${scope[it]}${mavenByGa[it] ? ' (pom: ' + mavenByGa[it].version + ')' : ''}" }.join('\n') + '\n'
log.info("android-build: ${libraries.size()} AARs, ${classpath.size() - mavenArtifacts.count { it.type != 'aar' }} extra jars on the class path" +
         (aliases ? "; API>${maxApi} styleable entries dropped: ${aliases.keySet().collect { it - 'styleable ' }.sort().join(', ')}" : ''))

// ---- 4. aapt ----------------------------------------------------------------------------------
def manifest = new File(base, props['android.manifest'] ?: 'src/main/AndroidManifest.xml')
def appRes = new File(base, props['android.res'] ?: 'src/main/res')
def appPkg = new groovy.xml.XmlSlurper().parse(manifest).@package.text()
def gen = new File(project.build.directory, 'generated-sources/aapt')
def apk = new File(work, 'app.ap_')
def resDirs = [appRes] + libraries.collect { new File(it.dir, 'res') }.findAll { it.directory }
gen.deleteDir(); gen.mkdirs()
def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', frameworkRes, '-J', gen, '--output-text-symbols', work, '-F', apk] +
          resDirs.collectMany { ['-S', it] }
def assets = new File(base, 'src/main/assets'); if (assets.directory) cmd += ['-A', assets]
def proc = cmd*.toString().execute()
def errText = new StringBuilder(); proc.consumeProcessOutput(new StringBuilder(), errText)
if (proc.waitFor() != 0) fail("aapt failed:\n${errText}\ncommand: ${cmd.join(' ')}")
// R classes of the libraries: each library's own symbols (its R.txt), with the app's final ids (like AGP does)
def symbols = [:]                                            // "type name" -> [javaType, value]
new File(work, 'R.txt').eachLine { l -> def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/; if (m) symbols["${m[0][2]} ${m[0][3]}"] = [m[0][1], m[0][4]] }
libraries.findAll { it.hasRes && it.pkg != appPkg }.groupBy { it.pkg }.each { pkg, libs ->
    def byType = new TreeMap()
    libs.each { lib -> new File(lib.dir, 'R.txt').eachLine { l ->
        def p = l.split(' ', 4); if (p.length < 3) return
        def key = "${p[1]} ${p[2]}".toString()
        def sym = symbols[key] ?: symbols[aliases[key]]      // a dropped android:X entry reads the entry X instead
        if (!sym && aliases[key]) log.warn("android-build: ${pkg}.R.${key}: attr dropped and no ${aliases[key]} to point at")
        if (sym) byType.computeIfAbsent(p[1]) { new TreeMap() }[p[2]] = sym
    } }
    def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, fields ->
        src << "    public static final class ${type} {\n"
        fields.each { name, sym -> src << "        public static final ${sym[0]} ${name} = ${sym[1]};\n" }
        src << "    }\n"
    }
    def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = src << "}\n"
}
project.addCompileSourceRoot(gen.path)

// ---- 5. Robolectric's build-system properties --------------------------------------------------
def testRes = new File(work, 'test-resources'); def cfg = new File(testRes, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPkg}
"""
project.addTestResource(new Resource(directory: testRes.path))
