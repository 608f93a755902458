#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the support library AARs' classes on the class path,
# makes R with Debian's aapt from the app's and the AARs' resources, and tells Robolectric where
# the compiled resources are.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

# unpack AARS_DIR CLASSES_DIR UNPACK_DIR: each AAR into UNPACK_DIR/<name>, its jars into CLASSES_DIR
unpack() {
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$3/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir" "$2"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack "$target/aars/main" "$target/classes" "$target/aar"
unpack "$target/aars/test" "$target/test-classes" "$target/test-aar"

res_args=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

mkdir -p "$target/generated-sources/r" "$target/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
root=$(pwd)
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$target/assets
android_resource_apk=$root/$target/resources.ap_
android_custom_package=co.evlazo.views.profile.whatsapp
EOF
