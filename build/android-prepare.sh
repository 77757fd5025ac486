#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar (their
# classes go to target/classes, test-only ones to target/test-classes), runs Debian's aapt over the app's and
# the AARs' resources to make R and the resource APK, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=target
mkdir -p $t/classes $t/test-classes $t/aar/x $t/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 aar, $2 classes dir
  local name dir
  name=$(basename "$1" .aar); dir=$t/aar/x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (v1) rejects <id name=".."/>, and framework-res (API 29) lacks android:lStar.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
}

res_args=(); packages=()
for aar in $t/aar/main/*.aar; do
  unpack "$aar" $t/classes
  dir=$t/aar/x/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $t/aar/test/*.aar; do
  [ -f "$t/aar/main/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
# aapt reads framework-res of API 29, which does not know the foreground-service type systemExempted (API 34):
# it gets a copy without it, while Robolectric reads the manifest itself.
mkdir -p $t/aapt; grep -v 'foregroundServiceType' src/main/AndroidManifest.xml > $t/aapt/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $t/aapt/AndroidManifest.xml -I $framework \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/rensalia.ap_
find $t/generated-sources/r -name R.java > $t/r-sources.txt
javac -nowarn -d $t/classes @$t/r-sources.txt

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/rensalia.ap_
android_custom_package=com.rensalia.app
PROPS
