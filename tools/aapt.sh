#!/bin/bash
# Called by Maven at generate-sources: puts the AARs' classes on the class path,
# compiles the app's and the AARs' resources with aapt into R sources and
# target/resources.ap_, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
P="$(pwd)"
T="$P/target"
mkdir -p "$T/aar-x" "$T/classes" "$T/assets" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

RES=(-S src/main/res)
PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  x="$T/aar-x/$name"
  if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
    rm -rf "$x"
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    touch "$x"
  fi
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    RES+=(-S "$x/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
  fi
  if [ -d "$x/assets" ]; then
    cp -r "$x/assets/." "$T/assets/"
  fi
done
if [ -d src/main/assets ]; then
  cp -r src/main/assets/. "$T/assets/"
fi

EXTRA=()
if [ ${#PKGS[@]} -gt 0 ]; then
  EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" -A "$T/assets" -J "$T/generated-sources/r" -F "$T/resources.ap_" "${EXTRA[@]}"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
