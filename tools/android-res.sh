#!/usr/bin/env bash
# Generates R.java (app package + every AAR's package) and the binary resource APK
# with aapt1 (Debian package `aapt`), linking against Debian's API-29 framework-res.apk.
# Also puts each AAR's classes.jar (and libs/*.jar) contents into target/classes
# (main AARs) or target/test-classes (test-only AARs), and writes Robolectric's
# com/android/tools/test_config.properties.
# Usage: android-res.sh <basedir> <builddir> <app-package>
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/r
RESAPK=$OUT/resources.ap_
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

res_args=(-S "$BASE/src/main/res")
# the app's own library package (com.brivetra.xtreampic) shares the app's res
pkgs=(com.brivetra.xtreampic)
extract_classes() { # <aar-dir> <dest>
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    (cd "$dest" && jar xf "$j")
  done
}
# maven-dependency-plugin (copy-dependencies, includeTypes=aar) puts the .aar files in
# $OUT/aars/main (compile/runtime scope) and $OUT/aars/test (test scope); unpack each.
for kind in main test; do
  [ -d "$OUT/aars/$kind" ] || continue
  for aar in "$OUT/aars/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    d=$OUT/aars-unpacked/$kind/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ "$kind" = main ]; then extract_classes "$d" "$OUT/classes"; else extract_classes "$d" "$OUT/test-classes"; fi
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt1 does not know aapt2's <id name="x"/> shorthand: rewrite it as <item type="id" name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
      [ -n "$pkg" ] && pkgs+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$BASE/src/main/AndroidManifest.xml"
     -I "$FRAMEWORK"
     "${res_args[@]}"
     -J "$GEN" -F "$RESAPK")
[ -d "$BASE/src/main/assets" ] && cmd+=(-A "$BASE/src/main/assets")
[ -n "$extra" ] && cmd+=(--extra-packages "$extra")
echo "${cmd[*]}" > "$OUT/aapt-command.txt"
"${cmd[@]}"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$RESAPK
android_custom_package=$APP_PKG
PROPS
