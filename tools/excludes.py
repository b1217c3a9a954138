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
gen = glob.glob("target/generated-sources/r/**/*.java", recursive=True) + glob.glob("stubs/**/*.java", recursive=True)
out = tempfile.mkdtemp()
excluded = set()
while True:
    live = [f for f in files if f not in excluded]
    with open(out + "/files", "w") as fh:
        fh.write("\n".join('"%s"' % f for f in live + gen))
    r = subprocess.run(["javac", "-d", out + "/classes", "-cp", ":".join(cp), "-encoding", "UTF-8", "-nowarn",
                        "-proc:none", "-XDshould-stop.ifError=FLOW", "-Xmaxerrs", "1000000", "@" + out + "/files"],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M)}
    bad = {os.path.relpath(b) for b in bad} & set(live)
    print("compiled %d files, %d with errors" % (len(live), len(bad)), file=sys.stderr)
    if not bad:
        if r.returncode != 0:
            sys.exit(r.stdout + r.stderr)
        break
    excluded |= bad
if "--dry" in sys.argv:
    print("\n".join(sorted(excluded)))
    sys.exit(0)
lines = "".join("            <exclude>%s</exclude>\n" % f[len(ROOT):] for f in sorted(excluded))
pom = open("pom.xml").read()
pom = re.sub(r"(<excludes>\n).*?(\s*</excludes>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d of %d files excluded" % (len(excluded), len(files)))
