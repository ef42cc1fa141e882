#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar onto the class path (target/aar-classes, copied into
# target/classes) and each apklib's sources into target/generated-sources/apklib; then runs aapt: R for
# com.calvodor, com.telbetia.common_view and each library's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
framework="$1"
cd "$(dirname "$0")/.."
mkdir -p target/classes target/aar-classes target/generated-sources/r target/generated-sources/apklib
res_args=()
packages="com.telbetia.common_view"
for lib in target/aar/*.aar target/aar/*.apklib; do
    [ -e "$lib" ] || continue
    dir="${lib%.*}"
    if [ ! -d "$dir" ] || [ "$lib" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$lib")")
        [ -f "$dir/classes.jar" ] && (cd target/aar-classes && jar xf "../../$dir/classes.jar")
        [ -d "$dir/src" ] && cp -r "$dir/src/." target/generated-sources/apklib/
        rm -rf target/aar-classes/META-INF
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
# viewpagerindicator 2.4.1 predates API 29, where LinearLayout gained a public hasDividerBeforeChildAt that its
# private method of that name may not hide: it is renamed in the unpacked copy.
sed -i 's/\bhasDividerBeforeChildAt\b/icsHasDividerBeforeChildAt/g' \
    target/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java
cp -r target/aar-classes/. target/classes/
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -I "$framework" --extra-packages "$packages" -F target/resources.ap_
