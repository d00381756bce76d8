#!/usr/bin/env bash
# Android part of the build (run by Maven in generate-sources):
# takes classes.jar and res/ out of each AAR in target/aar, puts the classes into target/classes,
# runs Debian's aapt for the R classes (com.yyqht.forward.R, com.galrero.pbmobile.R and the R of
# the AARs that read their own) and packs the resources that Robolectric reads through
# com/android/tools/test_config.properties.
# Usage: android-build.sh TARGET_DIR FRAMEWORK_RES_APK
set -e
target=$1; framework=$2; root=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar; packages=com.galrero.pbmobile; res_args=()
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
  fi
  if [ -f "$dir/classes.jar" ] && [ ! -f "$target/classes/.aar-$name" ]; then
    (cd "$target/classes" && unzip -qo "$dir/classes.jar") && touch "$target/classes/.aar-$name"
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
# assets: src/main/assets as it is, and the pbres configuration (src/main/pbres) zipped as
# pbres.zip, whose entries pbres/<file> PbPlatMainController.copyPbresConf extracts.
assets=$target/assets; rm -rf "$assets"; mkdir -p "$assets"
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$assets/"
[ -d "$root/src/main/pbres" ] && (cd "$root/src/main" && zip -qr -X "$assets/pbres.zip" pbres)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$assets" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.yyqht.forward
PROPS
