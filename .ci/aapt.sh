#!/bin/bash
# Unpacks the AARs (classes into target/classes, res/ rewritten for Debian's aapt) and makes R and the resource table.
set -euo pipefail
AAR=$1; RDIR=$2; TARGET=$3
ROOT=$(cd "$(dirname "$0")/.." && pwd)
CLASSES=$TARGET/classes
mkdir -p "$CLASSES" "$RDIR"
RES_ARGS=(); PKGS=()
for f in "$AAR"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && unzip -qo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true)
    [ -f "$d/classes.jar" ] && (cd "$CLASSES" && unzip -qo "$d/classes.jar" -x 'META-INF/MANIFEST.MF')
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's{(<declare-styleable.*?</declare-styleable>)}{my $s=$1; $s=~s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; $s=~s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g; $s}gse' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id -0 tflite \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$TARGET/resources.ap_" -J "$RDIR" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# The framework file has no android:lStar (rewrite 2): its index is the app's lStar, which means the same to
# androidx.core's ColorStateListInflaterCompat.
find "$RDIR" -name R.java -exec sed -i -E \
  's/^(\s*)public static int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static int ColorStateListItem_android_lStar = \2;/' {} +
mkdir -p "$TARGET/test-classes/com/android/tools"
{
  echo "android_resource_apk=$TARGET/resources.ap_"
  echo "android_merged_manifest=$ROOT/src/main/AndroidManifest.xml"
  echo "android_custom_package=jp.co.draratro.hes.soundpersonalizer"
  if [ -d "$ROOT/src/main/assets" ]; then echo "android_merged_assets=$ROOT/src/main/assets"; fi
} > "$TARGET/test-classes/com/android/tools/test_config.properties"
# The key of the stand-in HTTPS server (stubs/server), which the test JVM trusts (surefire's argLine).
KS=$TARGET/stub-keystore.p12
[ -f "$KS" ] || keytool -genkeypair -keyalg RSA -alias stub -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
  -storetype PKCS12 -keystore "$KS" -storepass stubpass -keypass stubpass -validity 3650 2>/dev/null
