#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that it copied into target/aars,
# makes R with Debian's aapt from the app's resources and the libraries', and writes the
# test config that Robolectric reads.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar
mkdir -p $t/tmp $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case $d in
        */monitor-*|*/espresso-*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.elvoria.chinesenewyear\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
