#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
# Maven resolves the Android libraries (AAR, apklib) but puts none of them on a class path. This script
#  - unpacks each AAR and puts its classes into the main output folder (so on the compile and test class path),
#  - unpacks each apklib and hands its sources to the compiler (build-helper adds apklib-src),
#  - compiles src/main/res with every library's res/ through Debian's aapt into the R classes (app package,
#    com.fendatro.lib, com.obladex.mediachooser and each library package) and a resource APK,
#  - writes the test config that points Robolectric (binary resource mode) at that APK and the manifest.
set -euo pipefail
GEN=$1 OUT=$2 TESTOUT=$3
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "android.sh: needs Debian's aapt and android-framework-res" >&2; exit 1; }

mkdir -p "$OUT" "$TESTOUT" "$GEN/unpacked" "$GEN/r" "$GEN/apklib-src"
res_args=(-S "$ROOT/src/main/res")
packages=(com.fendatro.lib com.obladex.mediachooser)

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

for lib in "$GEN"/libs/*.aar "$GEN"/libs/*.apklib; do
  [ -e "$lib" ] || continue
  name=$(basename "$lib"); dir="$GEN/unpacked/${name%.*}"
  if [ ! -d "$dir" ] || [ "$lib" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$lib" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$OUT" 2>/dev/null
  done
  [ -d "$dir/src" ] && cp -r "$dir/src/." "$GEN/apklib-src/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(manifest_package "$dir/AndroidManifest.xml")")
  fi
done

assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN/r" --extra-packages "$extra" -F "$GEN/resources.ap_"

# A class the first commit holds (com.fendatro.guide.Manifest) is kept; aapt's copy is dropped.
(cd "$GEN/r" && find . -name '*.java') | while read -r f; do
  if [ -f "$ROOT/src/main/java/$f" ]; then rm "$GEN/r/$f"; fi
done

mkdir -p "$TESTOUT/com/android/tools"
cat > "$TESTOUT/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$GEN/resources.ap_
EOF
