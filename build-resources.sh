#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Unpacks the AARs that copy-dependencies put
# in target/aars, puts their classes in target/classes, and runs Debian's aapt over the app's
# resources and each AAR's: R classes go to target/generated-sources/r, the resource package that
# Robolectric reads to target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
packages=com.draletor.teccommon
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"
  mkdir -p "$dir" target/classes
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d target/classes
  fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The first commit holds androidx.cardview.R itself.
    if [ "$package" != androidx.cardview ]; then
      packages+=":$package"
    fi
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$packages" -F target/app.ap_
