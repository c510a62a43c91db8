"""Completes the generated R classes where aapt (v1) falls short. Usage: complete-r.py GENERATED_R_DIR RES_DIR

1. android:lStar: aapt (v1) reads only Android 10's framework, which lacks android:lStar (API 31), so prepare-build.sh
drops it from androidx.core's resources; androidx.core's classes still read
R.styleable.ColorStateListItem_android_lStar. This adds the framework attribute to the array in its
sorted place and renumbers the indices after it.
2. R.navigation: aapt (v1) has no navigation type, so the graphs live in res/xml; each R gets a
   navigation class that names the same resources.
"""
import os
import re
import sys

LSTAR = 0x01010647  # android.R.attr.lStar
array = re.compile(r"(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)")
index = re.compile(r"public static final int ColorStateListItem_(\w+) = (\d+);")

graphs = sorted(f[:-4] for f in os.listdir(os.path.join(sys.argv[2], "xml"))
                if f.endswith(".xml") and "<navigation" in open(os.path.join(sys.argv[2], "xml", f)).read()) \
    if os.path.isdir(os.path.join(sys.argv[2], "xml")) else []
xml_entry = re.compile(r"public static final int (\w+)=(0x[0-9a-f]+);")

for d, _, files in os.walk(sys.argv[1]):
    for f in files:
        if f != "R.java":
            continue
        path = os.path.join(d, f)
        text = open(path).read()
        if graphs and "class navigation" not in text:
            xml = text[text.index("public static final class xml {"):]
            xml = xml[:xml.index("}")]
            ids = dict(xml_entry.findall(xml))
            fields = "".join(f"        public static final int {g}={ids[g]};\n" for g in graphs)
            text = text.replace("public static final class xml {",
                                "public static final class navigation {\n" + fields + "    }\n    public static final class xml {", 1)
        m = array.search(text)
        if not m or "ColorStateListItem_android_lStar" in text:
            open(path, "w").write(text)
            continue
        ids = [int(x, 16) for x in m.group(2).replace(",", " ").split()]
        at = sum(1 for i in ids if i < LSTAR)
        ids.insert(at, LSTAR)
        text = text[:m.start(2)] + " " + ", ".join(f"0x{i:08x}" for i in ids) + " " + text[m.end(2):]
        text = index.sub(lambda n: f"public static final int ColorStateListItem_{n.group(1)} = "
                         f"{int(n.group(2)) + (int(n.group(2)) >= at)};", text)
        first = index.search(text)
        text = text[:first.start()] + f"public static final int ColorStateListItem_android_lStar = {at};\n        " + text[first.start():]
        open(path, "w").write(text)
