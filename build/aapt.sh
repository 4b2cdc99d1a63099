#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (their classes into the class path; the test
# ones, androidx.test's, into the test class path), then compiles src/main/res with every unpacked AAR's res into target/resources.ap_, writes R for the
# app's R packages and the AARs' packages, and the config Robolectric reads from the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
for f in target/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    [ -d "target/aars/$name" ] && continue
    mkdir -p target/aars && unzip -qo "$f" -d "target/aars/$name"
    case "$name" in androidx.test.*) dest=target/test-classes ;; *) dest=target/classes ;; esac
    mkdir -p "$dest"
    for jar in "target/aars/$name/classes.jar" "target/aars/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
done
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=com.bravoria.call:com.eltaria.assistant:com.jalmezo.lock:net.vallara.ads:net.vallara.h5game
for aar in target/aars/*/; do
    case "$aar" in */androidx.test.*) continue ;; esac
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
    --extra-packages "$pkgs"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.fenrarex.jalmezo
PROPS
