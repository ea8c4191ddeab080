#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs that Maven copied into target/aar, puts their classes on
# the class paths, makes R for the app and each library with Debian's aapt, and tells Robolectric where the
# manifest and the packed resources are.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
res=()
packages=""
for kind in main test; do
    classes=$target/classes
    if [ $kind = test ]; then classes=$target/test-classes; fi
    mkdir -p "$classes"
    for aar in "$target"/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; fi
        done
        if [ $kind = main ]; then
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" --extra-packages "${packages#:}"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$root/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$config/test_config.properties"
