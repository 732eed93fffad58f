#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar (classes.jar onto the class path, res/ for aapt),
# runs Debian's aapt over src/main/res and the AARs' res/ (R.java for the app and each AAR package,
# and the resource APK) and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar/x
gen=$target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

unpack() { # aar, class dir
	local dir=$out/$(basename "$1" .aar)
	mkdir -p "$dir"
	unzip -q -o "$1" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
	for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
	return 0
}

res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
	unpack "$aar" "$target/classes"
	dir=$out/$(basename "$aar" .aar)
	if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
for aar in "$target"/aar/test/*.aar; do
	[ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-I /usr/share/android-framework-res/framework-res.apk \
	"${res[@]}" --extra-packages "$extra" \
	-J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cook.myphoto.editor
EOT
