#!/usr/bin/env bash
# Makes R.java and the binary resources with Debian's aapt; installs aapt and framework-res when missing.
# Arguments: the app's package, framework-res.apk, the build folder.
set -e
if ! command -v aapt >/dev/null || [ ! -f "$2" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mkdir -p "$3/generated-sources/aapt"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I "$2" \
    --custom-package "$1" -J "$3/generated-sources/aapt" -F "$3/resources.ap_"
