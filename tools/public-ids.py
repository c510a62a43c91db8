"""Writes res/values/public.xml that pins the ids of the R classes the first commit holds.

Called by prepare-build.sh: public-ids.py SRC R.txt OUT RES_DIR... -- GIVEN_R...
Each name that a given R holds and the resource table (aapt's R.txt) also holds gets the given id.
Attributes are left out: aapt (v1) must give attr the first type id.
"""
import os
import re
import sys

args = sys.argv[1:]
src, symbols, out = args[:3]
split = args.index("--")
res_dirs, given = args[3:split], args[split + 1:]

have = set()
for line in open(symbols):
    parts = line.split()
    if len(parts) >= 3 and parts[0] == "int":
        have.add((parts[1], parts[2]))

# A style's field name stands for a name with dots.
style_names = {}
for res in res_dirs:
    for d, _, fs in os.walk(res):
        for f in fs:
            if f.endswith(".xml") and "/values" in d:
                text = open(os.path.join(d, f), encoding="utf-8").read()
                for name in re.findall(r'<style name="([^"]+)"', text):
                    style_names[name.replace(".", "_")] = name

pinned = {}
for g in given:
    kind = None
    for line in open(os.path.join(src, g)):
        m = re.search(r"class (\w+)\s*\{", line)
        if m and m.group(1) != "R":
            kind = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
        if m and kind not in (None, "attr", "styleable") and (kind, m.group(1)) in have:
            pinned[(kind, m.group(1))] = int(m.group(2), 0)

with open(out, "w") as f:
    f.write("<resources>\n")
    for (kind, name), value in sorted(pinned.items()):
        if kind == "style":
            name = style_names[name]
        if kind == "id":  # an id that only a layout declares is not yet defined here
            f.write(f'  <item type="id" name="{name}"/>\n')
        f.write(f'  <public type="{kind}" name="{name}" id="0x{value:08x}"/>\n')
    f.write("</resources>\n")
