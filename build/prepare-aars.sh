#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class paths and runs aapt over the app's res/ and every AAR's res/, generating R for the app and
# for each library package. Called by maven-antrun-plugin in generate-sources.
set -euo pipefail
target=$1; basedir=$2; framework=${3:-/usr/share/android-framework-res/framework-res.apk}
aars=$target/aars; out=$target/aar-unpacked; gen=$target/generated-sources/aapt
mkdir -p "$out" "$gen" "$target/classes" "$target/test-classes"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    dest=$target/classes
    case "$name" in androidx.test*) dest=$target/test-classes ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
    rm -rf "$dest/META-INF/MANIFEST.MF"
    touch "$dir/.done"
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# The project's Hezi SDK reads its own R (H5: R.attr.colorPrimary).
packages+=(com.pelnovik.hezisdk)
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$basedir/src/main/assets" ] && assets=(-A "$basedir/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$basedir/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$basedir/src/main/res" "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
