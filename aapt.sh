#!/usr/bin/env bash
# Unpacks every AAR (its classes go to the class folders, its res/ to aapt), then links the app's
# resources with the libraries' and writes R for the app and for each library package (Debian's
# aapt, against Debian's framework-res.apk).
set -euo pipefail
target=$1 classes=$2 test_classes=$3
cd "$(dirname "$0")"
unpack() { # aar, folder for its classes
    local dir=$target/aars/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    return 0
}
for aar in "$target"/aar-files/*.aar; do unpack "$aar" "$classes"; done
for aar in "$target"/test-aar-files/*.aar; do unpack "$aar" "$test_classes"; done
args=() packages=()
for aar in "$target"/aar-files/*.aar; do
    dir=$target/aars/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" src/main/assets
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
