#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources): puts each unpacked AAR's classes.jar into
# target/aar-classes and target/classes, then runs Debian's aapt over the app's res/ and the AARs' res/ to write R.java
# for the app, com.prisavan, com.razorpay and every library package, and the resources.ap_ that
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
mkdir -p $out/classes $out/aar-classes $out/generated-sources/r
res_args=(-S src/main/res)
packages=com.prisavan:com.razorpay
for file in $out/aar/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        mkdir -p "$aar" && (cd "$aar" && jar xf "../$(basename "$file")")
        [ ! -f "$aar/classes.jar" ] || (cd $out/aar-classes && jar xf "../../$aar/classes.jar")
        [ ! -d "$aar/res" ] || find "$aar/res" -name '*.xml' -exec python3 src/build/aar_res.py {} +
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        packages="$packages:$package"
    fi
done
cp -ru $out/aar-classes/. $out/classes/
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J $out/generated-sources/r -F $out/resources.ap_
