#!/usr/bin/env bash
# What Maven can't do for an Android app: the AARs' classes onto the class path, R and the resource
# apk from aapt, Robolectric's test_config.properties, and the engine stand-in built with gcc.
# Called by the pom in generate-sources: android-build.sh <basedir> <target> <framework-res.apk> <java.home>
set -euo pipefail
base=$1 target=$2 framework=$3 jhome=$4
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar" "$target/native" \
         "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # Debian's aapt reads <item type="id"> but not the <id> shorthand of newer AARs
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        # core >= 1.7 styles android:lStar (API 31), which Debian's framework-res (API 29) lacks
        [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
        # libraries built against the old support library (SmartRefreshLayout) are moved onto androidx
        old_refs=$(unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac 'android/support/v4/' || true)
        new_refs=$(unzip -p "$dir/classes.jar" 2>/dev/null | grep -ac 'androidx/' || true)
        if [ "${old_refs:-0}" -gt 0 ] && [ "${new_refs:-0}" -eq 0 ]; then
            java -cp "$target/jetifier/*" "$base/scripts/Jetify.java" "$dir/classes.jar" "$dir/classes-androidx.jar"
            mv "$dir/classes-androidx.jar" "$dir/classes.jar"
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "com.minelor.kings_empire:${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
PROPS

gcc -shared -fPIC -O1 -Wall -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$target/native/libkingsempire.so" "$base/stubs/engine/kingsempire.c"
