#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml). It
#  1. copies src/main/java and stubs/ into target/src, less the files that left-out.txt names;
#  2. puts the classes of each unpacked AAR (target/aar, target/aar-test) onto target/classes and
#     target/test-classes, since Maven puts no AAR on a class path;
#  3. runs Debian's aapt over src/main/res and the AARs' res/ for one R class per package and the
#     resource APK that Robolectric loads (com/android/tools/test_config.properties).
# The R classes that the first commit holds keep their ids (tools/public-ids.py), and no second R is
# made for their packages.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. Sources.
rm -rf "$target/src"
mkdir -p "$target/src"
cp -r "$root/src/main/java/." "$target/src/"
if [ -d "$root/stubs" ]; then cp -r "$root/stubs/." "$target/src/"; find "$target/src" -maxdepth 1 -type f -delete; fi
if [ -f "$root/left-out.txt" ]; then
  sed -e 's/ #.*//' -e 's/[[:space:]]*$//' "$root/left-out.txt" | grep -v '^$' | while read -r path; do
    rm -f "$target/src/${path#src/main/java/}"
  done
fi

# 2. AAR classes. Test-scope AARs not also in main scope go to target/test-classes.
unpack_aars() { # aar-files-dir aar-dir [skip-dir]
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -n "${3:-}" ] && [ -f "$3/$name.aar" ] && continue
    [ -d "$2/$name" ] && [ "$2/$name" -nt "$aar" ] && continue
    rm -rf "$2/$name"; mkdir -p "$2/$name"
    unzip -qo "$aar" -d "$2/$name"
  done
}
unpack_aars "$target/aar-files" "$target/aar"
unpack_aars "$target/aar-test-files" "$target/aar-test" "$target/aar-files"
unpack_classes() { # aar-dir classes-dir
  mkdir -p "$2"
  for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    stamp="$2/.$(echo "$jar" | md5sum | cut -c1-12)"
    [ "$stamp" -nt "$jar" ] && continue
    unzip -qo "$jar" -d "$2"
    touch "$stamp"
  done
  rm -f "$2"/module-info.class "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
}
unpack_classes "$target/aar" "$target/classes"
unpack_classes "$target/aar-test" "$target/test-classes"

# Robolectric finds the resource APK through this file on the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.velralia.app
EOF

# 3. Resources, when an input is newer than the resource APK.
if [ -f "$target/resources.apk" ] && [ -z "$(find "$root/src/main/AndroidManifest.xml" "$root/src/main/res" "$root/src/main/assets" \
    "$target/aar-files" "$root/tools" "$root/src/main/java/com/velralia/strings/R.java" \
    -newer "$target/resources.apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi
# Packages whose R the first commit holds: their R is not generated again.
given_r=(com/velralia/strings/R.java androidx/viewpager/R.java coil3/core/R.java com/google/android/play/corecommon/R.java)
# The app's own packages that take R (import or same-package use).
own_packages=com.velralia.core:com.velralia.styles:com.velralia.app.camera:com.velralia.app.decidewheel:com.velralia.app.feature.characterconstructor:com.velralia.app.feature.create:com.velralia.app.feature.friendmoji:com.velralia.app.feature.settings:com.velralia.app.feature.zazzle:com.velralia.app.gdpr:com.velralia.app.signup:com.velralia.app.stickerconstructor:com.velralia.app.stories:com.velralia.app.widgets:com.velralia.feature.backgroundselector:com.velralia.feature.emojisgrid:com.velralia.feature.facepicker:com.velralia.feature.keyboard:com.velralia.feature.stickerpacks:com.synevik.library

res_work="$target/aar-res"
rm -rf "$res_work"
mkdir -p "$res_work"
packages="$own_packages"
res_args=()
for dir in "$target"/aar/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    skip=
    for g in "${given_r[@]}"; do [ "${g%/R.java}" = "${pkg//.//}" ] && skip=1; done
    [ -n "$pkg" ] && [ -z "$skip" ] && packages="$packages:$pkg"
  fi
  [ -d "$dir/res" ] || continue
  [ -n "$(ls -A "$dir/res")" ] || continue
  cp -r "$dir/res" "$res_work/$name"
  # Qualifiers past API 29 name framework resources that aapt's framework-res lacks.
  find "$res_work/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
  res_args+=(-S "$res_work/$name")
done
# aapt (v1) reads neither <id name="x"/>, nor <macro> (its uses are written out), nor a format on a
# framework attribute in a styleable, nor a fraction written as <dimen>, nor an id used before its declaration, nor attributes newer
# than its framework (android:lStar).
python3 - "$res_work" <<'EOF'
import os, re, sys
files = [os.path.join(d, f) for d, _, fs in os.walk(sys.argv[1]) for f in fs if f.endswith(".xml")]
macro = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
for path in files:
    macros.update(macro.findall(open(path, encoding="utf-8").read()))
def expand(text):
    for _ in range(5):
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    return text
for path in files:
    text = open(path, encoding="utf-8").read()
    new = expand(macro.sub("", text))
    new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', new)
    new = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
    new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
    new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", new)
    new = re.sub(r'<dimen name="([^"]*)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if "/values" not in path:  # an id used before the line that declares it
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
EOF

gen="$target/generated-sources/r"
public_dir="$target/generated-res"
rm -rf "$gen" "$public_dir"
mkdir -p "$gen" "$public_dir/values"
app_res=()
[ -d "$root/src/main/res" ] && app_res=(-S "$root/src/main/res")
# Assets go into the APK uncompressed (-0 ""), which AssetManager.openFd needs.
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets" -0 "")

run_aapt() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    --extra-packages "$packages" \
    -M "$root/src/main/AndroidManifest.xml" \
    "$@" "${assets[@]}" "${app_res[@]}" "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.apk"
}

# First pass: the symbols; then public.xml for the names a given R holds, and the real pass.
mkdir -p "$target/symbols"
run_aapt --output-text-symbols "$target/symbols" >/dev/null
python3 "$root/tools/public-ids.py" "$root/src/main/java" "$target/symbols/R.txt" "$public_dir/values/public.xml" \
  "$res_work" "${app_res[@]:1}" -- "${given_r[@]}"
rm -rf "$gen"; mkdir -p "$gen"
run_aapt -S "$public_dir"
for g in "${given_r[@]}"; do rm -f "$gen/$g"; done
python3 "$root/tools/complete-r.py" "$gen" "$root/src/main/res"

