#!/bin/bash
# Compiles the app's resources + every AAR's res/ with Debian's aapt against the
# API-29 framework-res.apk. Writes R.java for the app package and for every library
# package whose classes reference their own R, plus a resources apk for Robolectric.
# usage: aapt.sh MAIN_DIR AAR_DIR LIB_CLASSES_DIR OUT_DIR R_JAVA_DIR
set -euo pipefail
MAIN=$1 AAR=$2 LIBCLASSES=$3 OUT=$4 RDIR=$5
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# -S order: the app first (highest priority), then the AARs in Maven's resolution order
S_ARGS=(-S "$MAIN/res")
A_ARGS=()
if [ -d "$MAIN/assets" ]; then A_ARGS+=(-A "$MAIN/assets"); fi
while read -r gav; do
  IFS=: read -r g a t v _ <<<"$gav"
  d="$AAR/$a-$v"
  if [ -d "$d/res" ]; then S_ARGS+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then A_ARGS+=(-A "$d/assets"); fi
done < <(grep -E '^\s+[^ ]+:[^ ]+:aar:' "$AAR/order.txt" | sed 's/^ *//')

# library packages whose bytecode names their own R (e.g. androidx/appcompat/R$styleable),
# and the player library, whose sources use com.renrovo.divaandroidlib.R
EXTRA=$( { grep -rhoa --include='*.class' '[a-z][a-z0-9_]*\(/[a-z][a-z0-9_]*\)*/R\$[a-z]*' "$LIBCLASSES" \
        | sed 's|/R\$.*||' | tr / .; echo com.renrovo.divaandroidlib; } | sort -u | grep -vx 'android' | paste -sd: -)

rm -rf "$RDIR"; mkdir -p "$RDIR" "$OUT"

AAPT_CMD=(aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$RDIR" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_")
if [ -n "${AAPT_VERBOSE:-}" ]; then echo "${AAPT_CMD[*]}"; fi
"${AAPT_CMD[@]}" || { echo "FAILED: ${AAPT_CMD[*]}" >&2; exit 1; }
