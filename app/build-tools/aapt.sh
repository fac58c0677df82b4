#!/usr/bin/env bash
# aapt (v1) step: R.java for the app and for every AAR package (same ids, like AGP's --extra-packages),
# plus the binary resource apk that Robolectric loads (see test_config.properties written below).
set -euo pipefail
BASE="$1"; OUT="$2"; PKG="$3"; EXTRA="${4:-}"  # BASE: the folder of AndroidManifest.xml and res/
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RDIR="$OUT/generated-sources/r"; rm -rf "$RDIR"; mkdir -p "$RDIR"
ASSETS="$OUT/merged-assets"; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
APPRES="$OUT/res-app"; rm -rf "$APPRES"; cp -r "$BASE/res" "$APPRES"
args=(-S "$APPRES")
pkgs=()
[ -n "$EXTRA" ] && pkgs+=("$EXTRA")
# aapt v1 fix-ups of AAR values (they are written for aapt2):
#  <id name="x"/>  ->  <item type="id" name="x"/>
#  <attr format=".." name="android:foo"/> (re-declared framework attr) -> <attr name="android:foo"/>
find "$OUT"/aars/*/res -path '*/values*/*.xml' -print0 2>/dev/null | xargs -0 -r perl -0pi -e '
  s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;
  s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g;'
#  "@id/x" forward references in layouts/xml (aapt v1 wants the id declared first) -> "@+id/x"
find "$APPRES" "$OUT"/aars/*/res -name '*.xml' -not -path '*/values*' -print0 2>/dev/null | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
for d in "$OUT"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  # a library needs an R class when it declares resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -n "$p" ] && [ "$p" != "$PKG" ]; then pkgs+=("$p"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ASSETS/"; fi
done
[ -d "$BASE/assets" ] && cp -r "$BASE/assets/." "$ASSETS/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${args[@]}" \
  -A "$ASSETS" \
  -J "$RDIR" \
  --custom-package "$PKG" \
  --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
set +x
CFG="$OUT/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
