#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path (target/classes, test-only ones in
# target/test-classes), rewrites their res for Debian's aapt v1, then runs aapt to make R and the
# resource package Robolectric reads.
set -euo pipefail
T=${BUILD_DIR:-target}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r src/main/assets
RES_ARGS=()
PKGS=com.wh.russiandictionary
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
        -e 's/"android:lStar"/"lStar"/g'
      find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -A src/main/assets -S src/main/res "${RES_ARGS[@]}" -J $T/generated-sources/r \
  --extra-packages "$PKGS" -F $T/resources.ap_
cfg=$T/test-classes/com/android/tools
mkdir -p $cfg
cat > $cfg/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.cyleto.russiantool
PROPS
