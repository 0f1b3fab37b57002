#!/bin/bash
# Called by exec-maven-plugin in generate-sources: android-resources.sh <basedir> <build dir>
# Input: <build>/aars/<scope>/*.aar (maven-dependency-plugin copy-dependencies, useSubDirectoryPerScope)
# - AAR classes.jar (and libs/*.jar) -> <build>/classes ; test-scope AARs -> <build>/test-classes
# - aapt: R.java for the app and every AAR package (final ids) + resource APK for Robolectric
set -euo pipefail
base=$1; target=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f $FRAMEWORK ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

S=(-S "$base/src/main/res"); PKGS=()
for aar in "$target"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  d="$target/aars-unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
  dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
  mkdir -p "$dest"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$dest"
  done
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r" "$target/android"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I $FRAMEWORK \
  "${S[@]}" "${A[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/android/resources.ap_"
