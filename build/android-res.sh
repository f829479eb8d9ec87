#!/usr/bin/env bash
# Build step run by Maven: puts the classes of the unpacked AARs beside the app's own, and lets
# aapt make the R classes (the app's and each library package's) and the resource APK.
set -euo pipefail
cd "$(dirname "$0")/../target"
mkdir -p classes generated-sources/r aar-res
res=() packages=()
for file in aars/*.aar; do
    name=$(basename "$file" .aar) aar="aars/$(basename "$file" .aar)/"
    [ "$aar" -nt "$file" ] || { rm -rf "$aar" && unzip -qo "$file" -d "$aar"; }
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    if [ -d "$aar"res ]; then
        rm -rf "aar-res/$name" && cp -r "$aar"res "aar-res/$name"
        # aapt takes ids in values files only as items
        find "aar-res/$name" -path '*values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res+=(-S "aar-res/$name")
    fi
    if [ -s "$aar"R.txt ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done
rm -rf classes/META-INF
assets=()
[ -d ../src/main/assets ] && assets=(-A ../src/main/assets)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk --extra-packages "$(IFS=:; echo "${packages[*]}")"
