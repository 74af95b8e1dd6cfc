#!/usr/bin/env python3
"""Recomputes the compiler excludes in pom.xml: the files of src/main/java that don't compile yet.

Compiles src/main/java, stubs/ and aapt's output with javac against the Maven class path, drops
each file of src/main/java that has an error, and repeats until the rest compiles; then writes the
dropped files between the EXCLUDES markers of pom.xml. Run `mvn generate-sources` first.
Errors in stubs/ are printed and stop it: stand-ins must compile.
Usage: python3 build/update-excludes.py [--check]   (--check: only print, don't write the pom)
       python3 build/update-excludes.py --errors PATH...  (one pass over every file, nothing left out:
       prints the errors that stand in files whose path contains one of PATH: a part's own to-do list)
"""
import os
import re
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
ROOTS = [SRC, os.path.join(ROOT, "stubs"), os.path.join(ROOT, "target/generated-sources/aapt")]
BEGIN, END = "<!-- EXCLUDES BEGIN -->", "<!-- EXCLUDES END -->"
KBEGIN, KEND = "<!-- KEPT OUT BEGIN -->", "<!-- KEPT OUT END -->"
TEST_SRC = os.path.join(ROOT, "src/test/java")
TBEGIN, TEND = "<!-- TEST EXCLUDES BEGIN -->", "<!-- TEST EXCLUDES END -->"


def java_files():
    out = []
    for root in ROOTS:
        for d, _, names in os.walk(root):
            out += [os.path.join(d, n) for n in names if n.endswith(".java")]
    return out


def classpath():
    f = os.path.join(tempfile.gettempdir(), "glycuresis-cp.txt")
    subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + f],
                   cwd=ROOT, check=True, stdout=subprocess.DEVNULL)
    return open(f).read().strip() + os.pathsep + os.path.join(ROOT, "target/classes")


def main():
    cp = classpath()
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    kept = re.search(re.escape(KBEGIN) + r"(.*?)" + re.escape(KEND), pom, re.S)
    kept_out = {os.path.join(SRC, k) for k in re.findall(r"<exclude>(.*?)</exclude>", kept.group(1))} if kept else set()
    files = [f for f in java_files() if f not in kept_out]
    if "--errors" in sys.argv:
        paths = sys.argv[sys.argv.index("--errors") + 1:]
        with tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as lst:
            lst.write("\n".join(files))
        r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-proc:none",
                            "-d", tempfile.mkdtemp(), "-cp", cp, "@" + lst.name],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        blocks = re.split(r"\n(?=/\S+\.java:\d+: error:)", "\n" + r.stdout)
        shown = [b.strip("\n") for b in blocks if any(p in b.split(":", 1)[0] for p in paths)]
        print("\n".join(shown))
        print("%d errors in those files" % len(shown))
        return
    excluded = set()
    out = tempfile.mkdtemp()
    while True:
        todo = [f for f in files if f not in excluded]
        with tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as lst:
            lst.write("\n".join(todo))
        r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
                            "-XDshould-stop.ifError=FLOW", "-proc:none", "-d", out, "-cp", cp, "@" + lst.name],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        bad = set(re.findall(r"^(/\S+\.java):\d+: error:", r.stdout, re.M))
        if r.returncode == 0 and not bad:
            break
        stubs_bad = [b for b in bad if not b.startswith(SRC)]
        if stubs_bad:
            print(r.stdout[-20000:])
            sys.exit("errors outside src/main/java: " + ", ".join(sorted(stubs_bad)))
        if not bad:
            print(r.stdout[-5000:])
            sys.exit("javac failed without a file error")
        excluded |= bad
        print("excluded %d files so far" % len(excluded), file=sys.stderr)
    rel = sorted(os.path.relpath(f, SRC) for f in excluded)
    print("%d of %d files left out" % (len(rel), len([f for f in files if f.startswith(SRC)])))
    tests = [os.path.join(d, n) for d, _, ns in os.walk(TEST_SRC) for n in ns if n.endswith(".java")]
    texcluded = set()
    while tests:
        todo = [f for f in tests if f not in texcluded]
        if not todo:
            break
        r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-proc:none",
                            "-d", tempfile.mkdtemp(), "-cp", os.pathsep.join([cp, out, os.path.join(ROOT, "target/test-classes")])] + todo,
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        bad = set(re.findall(r"^(/\S+\.java):\d+: error:", r.stdout, re.M))
        if r.returncode == 0 and not bad:
            break
        if not bad:
            print(r.stdout[-5000:])
            sys.exit("javac failed on the tests without a file error")
        texcluded |= bad
    trel = sorted(os.path.relpath(f, TEST_SRC) for f in texcluded)
    print("%d tests left out (they wait on excluded classes)" % len(trel))
    if "--check" in sys.argv:
        print("\n".join(rel + trel))
        return
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    lines = "".join("            <exclude>%s</exclude>\n" % p for p in rel)
    pom = re.sub(re.escape(BEGIN) + r".*?" + re.escape(END),
                 BEGIN + "\n" + lines + "            " + END, pom, flags=re.S)
    lines = "".join("            <testExclude>%s</testExclude>\n" % p for p in trel)
    pom = re.sub(re.escape(TBEGIN) + r".*?" + re.escape(TEND),
                 TBEGIN + "\n" + lines + "            " + TEND, pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)


if __name__ == "__main__":
    main()
