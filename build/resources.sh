#!/usr/bin/env bash
# Android packaging steps that Maven has no plugin for, run in generate-sources:
# unpacks each AAR (its classes go to target/classes), compiles and links all resources with
# Debian's aapt2 into target/resources.apk, writes the R classes, and points Robolectric at the
# manifest and the linked resources (com/android/tools/test_config.properties).
set -euo pipefail
base=$1
target=$base/target
aar=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
app_package=com.talvarex.dev.darkmodewallpaper

rm -rf "$aar/x" "$aar/flat" "$gen"
# Kapt runs whole each build: Hilt makes its components only when no earlier build's classes
# say that the app was processed already.
rm -rf "$classes" "$target/kotlin-classes" "$target"/generated-sources/kapt* "$target"/kapt*
mkdir -p "$aar/x" "$aar/flat" "$classes" "$gen"

packages=()
res_args=()
for file in "$aar"/files/*.aar; do
  name=$(basename "$file" .aar)
  dir=$aar/x/$name
  unzip -qo "$file" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$aar/flat/$name.zip"
    res_args+=(-R "$aar/flat/$name.zip")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # An R class only for the libraries whose classes read their own R.
    if [ -f "$dir/classes.jar" ] && { unzip -p "$dir/classes.jar" || true; } | grep -aq "${package//.//}/R\\$"; then
      packages+=("$package")
    fi
  fi
done

# The platform's resource table, from the android-all jar that Maven copied to target/aar.
rm -rf "$aar/platform" "$aar/platform.apk"
mkdir -p "$aar/platform"
unzip -qo "$aar/platform.jar" resources.arsc AndroidManifest.xml -d "$aar/platform"
(cd "$aar/platform" && zip -q0 ../platform.apk resources.arsc AndroidManifest.xml)

aapt2 compile --dir "$base/src/main/res" -o "$aar/flat/app.zip"
aapt2 link -o "$target/resources.apk" -I "$aar/platform.apk" \
  --manifest "$base/src/main/AndroidManifest.xml" --java "$gen" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${res_args[@]}" -R "$aar/flat/app.zip"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=$app_package
PROPS
