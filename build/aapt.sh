#!/usr/bin/env bash
# Makes R for com.belnoro and the two library packages, and the resource table Robolectric reads,
# keeping the ids of the first commit's R table (src/main/java/com/belnoro/R.java) through a public.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=$1
T=target
rm -rf $T/aapt-pass1 $T/res $T/generated-sources/aapt
mkdir -p $T/aapt-pass1 $T/generated-sources/aapt
cp -r src/main/res $T/res
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S $T/res -I "$FW" -J $T/aapt-pass1
java build/PinIds.java src/main/java/com/belnoro/R.java $T/aapt-pass1/com/belnoro/R.java $T/res > $T/res/values/public.xml
aapt package -f -m -M src/main/AndroidManifest.xml -S $T/res "${ASSETS[@]}" -I "$FW" \
  -F $T/resources.ap_ -J $T/generated-sources/aapt \
  --extra-packages com.ellaza.android.obd.framework:com.ellaza.feature_webview_lib
