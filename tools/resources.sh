#!/usr/bin/env bash
# Unpacks the AARs Maven copied into target/aars (classes into target/classes, or target/test-classes for the
# test-only ones), applies the three edits aapt v1 needs to their resources, then makes R.java and
# target/resources.ap_ in one aapt run (see ../shared/BUILD.md).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
stamp="$T/resources.stamp"
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aars" tools/resources.sh \
    -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  out="$T/classes"
  case "$name" in monitor-*|espresso-idling-resource-*) out="$T/test-classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -x 'module-info.class' 'META-INF/*' -d "$out" 2>/dev/null || [ $? -eq 11 ]
  fi
  case "$name" in monitor-*|espresso-idling-resource-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    for v in "$dir"/res/values*/values*.xml; do
      [ -f "$v" ] || continue
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' "$v"
    done
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
touch "$stamp"
