#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run in generate-sources.

1. Unpacks each AAR that maven-dependency-plugin copied (target/aars: the app's, target/all-aars less those: the
   tests') and puts its classes.jar and libs/*.jar into target/classes (target/test-classes for the tests').
2. Rewrites the unpacked copies of the AARs' res/ where Debian's aapt (v1) can't read them.
3. Runs aapt over src/main/res and the AARs' res: target/generated-sources/r gets the app's R.java,
   target/resources.ap_ is the resource APK that Robolectric loads.
4. Writes each library's R.java from its R.txt, with the values of the app's R (0 where nothing was compiled).

Usage: android_resources.py <project dir> <framework-res.apk>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE, FRAMEWORK = sys.argv[1], sys.argv[2]
TARGET = os.path.join(BASE, "target")
UNPACKED = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "generated-sources", "r")
APP_PACKAGE = "sa.elraro.makkahbuses"


def unpack(aar, classes_dir):
    """Unpacks one AAR once, and its jars into classes_dir once."""
    name = os.path.basename(aar)[:-4]
    out = os.path.join(UNPACKED, name)
    if not os.path.exists(os.path.join(out, ".done")):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_res(os.path.join(out, "res"))
        open(os.path.join(out, ".done"), "w").close()
    marker = os.path.join(classes_dir, "META-INF", "aar", name)
    if not os.path.exists(marker):
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class") or not entry.startswith("META-INF/MANIFEST"):
                            z.extract(entry, classes_dir)
        os.makedirs(os.path.dirname(marker), exist_ok=True)
        open(marker, "w").close()
    return out


def fix_res(res):
    """Rewrites what aapt v1 rejects in a modern AAR's res/."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    values_files = glob.glob(os.path.join(res, "values*", "*.xml"))
    for path in values_files:
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
        if path in values_files:
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
            new = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', new)
            new = re.sub(r'<declare-styleable name="[^"]+">.*?</declare-styleable>', fix_styleable, new,
                         flags=re.S)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def fix_styleable(m):
    """Inside a styleable, an android: attribute is named once and without a format."""
    seen = set()

    def attr(a):
        name = a.group(1)
        if not name.startswith("android:"):
            return a.group(0)
        if name in seen:
            return ""
        seen.add(name)
        return '<attr name="%s"/>' % name

    return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>\s*</attr>)', attr, m.group(0))


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def write_if_changed(path, text):
    if os.path.exists(path) and open(path, encoding="utf-8").read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write(text)


def library_r(app_r, unpacked):
    """Writes each library's R from its R.txt, with the app R's values."""
    ints = dict(re.findall(r"public static final int (\w+)=(0x[0-9a-f]+|\d+);", app_r))
    by_class = {}
    current = None
    for line in app_r.splitlines():
        m = re.match(r"\s*public static final class (\w+) \{", line)
        if m:
            current = m.group(1)
            by_class[current] = {}
        m = re.match(r"\s*public static final (int(?:\[\])?) (\w+)\s*=\s*(.*)", line)
        if m and current:
            by_class[current][m.group(2)] = m.group(3)
    # arrays span several lines in aapt's output: collect them whole
    arrays = dict(re.findall(r"public static final int\[\] (\w+) = (\{[^}]*\});", app_r))
    for out in unpacked:
        rtxt = os.path.join(out, "R.txt")
        manifest = os.path.join(out, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = package_of(manifest)
        if package == APP_PACKAGE:
            continue
        classes = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split(None, 3)
            if len(parts) < 3:
                continue
            kind, rtype, name = parts[0], parts[1], parts[2]
            known = by_class.get(rtype, {})
            if kind == "int[]":
                value = arrays.get(name, "{}")
                decl = "public static int[] %s = %s;" % (name, value)
            else:
                value = known.get(name, "0;").rstrip(";")
                decl = "public static int %s = %s;" % (name, value)
            classes.setdefault(rtype, []).append(decl)
        body = ["package %s;" % package, "", "public final class R {"]
        for rtype, decls in classes.items():
            body.append("    public static final class %s {" % rtype)
            body.extend("        " + d for d in decls)
            body.append("    }")
        body.append("}")
        write_if_changed(os.path.join(GEN, *package.split("."), "R.java"), "\n".join(body) + "\n")


def main():
    app_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar")))
    names = {os.path.basename(a) for a in app_aars}
    test_aars = sorted(a for a in glob.glob(os.path.join(TARGET, "all-aars", "*.aar"))
                       if os.path.basename(a) not in names)
    unpacked = [unpack(a, os.path.join(TARGET, "classes")) for a in app_aars]
    for a in test_aars:
        unpack(a, os.path.join(TARGET, "test-classes"))

    res_dirs = [os.path.join(BASE, "src", "main", "res")]
    res_dirs += [os.path.join(u, "res") for u in unpacked if os.path.isdir(os.path.join(u, "res"))]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    for d in res_dirs:
        cmd += ["-S", d]
    # The libraries' assets too (the phone number picker's metadata)
    for assets in [os.path.join(BASE, "src", "main", "assets")] + [os.path.join(u, "assets") for u in unpacked]:
        if os.path.isdir(assets):
            cmd += ["-A", assets]
    os.makedirs(GEN, exist_ok=True)
    subprocess.run(cmd, check=True)
    app_r = open(os.path.join(GEN, *APP_PACKAGE.split("."), "R.java"), encoding="utf-8").read()
    library_r(app_r, unpacked)


if __name__ == "__main__":
    main()
