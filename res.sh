#!/bin/sh
# Build step (run by Maven): unpacks the AARs that Maven copied to target/aar, links the app's
# and their resources with Debian's aapt into R and a resource apk, and writes Robolectric's config.
set -e
cd target
rm -rf aar-x gen && mkdir -p aar-x gen classes test-classes/com/android/tools
res= pkgs=
for aar in aar/*/*.aar; do
    d=aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    case "$aar" in aar/test/*) out=test-classes ;; *) out=classes ;; esac
    unzip -qo "$d/classes.jar" -d "$out"
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "${pkgs#:}"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=apps.krs.funmath\n' \
    "$PWD/resources.ap_" "$(dirname "$PWD")/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
