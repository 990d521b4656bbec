#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each AAR's classes onto it and link the app's
# resources with the AARs' through Debian's aapt, which writes R.java and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/aapt"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
res_args=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  # androidx.test's monitor and espresso-idling-resource come with Robolectric: tests alone use them.
  dest="$T/classes"; case "$name" in monitor|espresso-idling-resource) dest="$T/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.google.android.material \
  -F "$T/resources.ap_"
