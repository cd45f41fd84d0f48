#!/usr/bin/env bash
# Called by the build (pom.xml): unpacks each AAR that Maven copied out, then Debian's aapt makes R for the app and
# for each AAR that has resources, and the resource apk (with the assets) that Robolectric loads. $1: Maven's target folder.
set -euo pipefail
target=$(cd "$1" && pwd)
mkdir -p "$target/generated-sources/r"
libs=()
packages=()
for file in "$target"/aar-files/*.aar; do
    aar="$target/aars/$(basename "$file" .aar)"
    [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    libs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app keeps its own Manifest.permission class (src/main/java), so aapt's copy is dropped.
rm -f "$target/generated-sources/r/ilock/lockscreen/fingerlockscreen/forios11/foriphone8/Manifest.java"
