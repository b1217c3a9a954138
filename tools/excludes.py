#!/usr/bin/env python3
"""Finds the source files that don't compile yet and lists them in pom.xml's compiler excludes.

Usage, from the project's root after `mvn generate-sources`: python3 tools/excludes.py [--dry]
With --dry it only prints the files that stay out, and leaves pom.xml as it is.
It compiles src/main/java with javac, drops each file that has an error, and repeats until the rest compiles.
"""
import glob, os, re, subprocess, sys, tempfile

ROOT = "src/main/java/"
subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt"], check=True,
               stdout=subprocess.DEVNULL)
cp = [p for p in open("target/cp.txt").read().strip().split(":") if p.endswith(".jar")]
cp += glob.glob("target/aar/*/classes.jar") + glob.glob("target/aar/*/libs/*.jar")
files = sorted(glob.glob(ROOT + "**/*.java", recursive=True))
# Second copies of a class that the build keeps one copy of (named in the README).
SECOND_COPIES = {ROOT + "app/shape/WatermarkRenderer.java"}
files = [f for f in files if f not in SECOND_COPIES]
gen = glob.glob("target/generated-sources/r/**/*.java", recursive=True) + glob.glob("stubs/**/*.java", recursive=True)
out = tempfile.mkdtemp()


def fixpoint(base, candidates):
    """Compiles base + candidates, dropping candidates with errors until the rest compiles; returns those kept."""
    live = set(candidates)
    while True:
        with open(out + "/files", "w") as fh:
            fh.write("\n".join('"%s"' % f for f in sorted(base | live) + gen))
        r = subprocess.run(["javac", "-d", out + "/classes", "-cp", ":".join(cp), "-encoding", "UTF-8", "-nowarn",
                            "-proc:none", "-XDshould-stop.ifError=FLOW", "-Xmaxerrs", "1000000", "@" + out + "/files"],
                           capture_output=True, text=True)
        bad = {os.path.relpath(m.group(1)) for m in re.finditer(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M)}
        print("compiled %d files, %d with errors" % (len(base | live), len(bad)), file=sys.stderr)
        if not bad & live:
            if r.returncode != 0:
                sys.exit(r.stdout + r.stderr)
            return live
        live -= bad


# Broken engine files can spoil the compile of the app's screens that don't need them: after the first pass, the
# app's own files get another chance without them, then the rest.
APP = re.compile(ROOT + r"(com/rallatix/(?!.*/libviewer/fc/)|app/(pdf/contents|pdf/list|pdf2|ads|popup|search|files)/"
                 r"|(listeners|callbacks|locale|list|home|events|dialogs|adapters|text|pdf)/)")
kept = fixpoint(set(), files)
while True:
    rest = [f for f in files if f not in kept]
    again = fixpoint(kept, [f for f in rest if APP.match(f)])
    again |= fixpoint(kept | again, [f for f in rest if not APP.match(f)])
    if not again:
        break
    kept |= again
excluded = (set(files) - kept) | SECOND_COPIES
if "--dry" in sys.argv:
    print("\n".join(sorted(excluded)))
    sys.exit(0)
lines = "".join("            <exclude>%s</exclude>\n" % f[len(ROOT):] for f in sorted(excluded))
pom = open("pom.xml").read()
pom = re.sub(r"(<excludes>\n).*?(\s*</excludes>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d of %d files excluded" % (len(excluded), len(files) + len(SECOND_COPIES)))
