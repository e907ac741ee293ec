#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin:copy-dependencies has
# copied every AAR (includeTypes=aar) into target/aar-files/.
#  0. unzips each AAR into target/aars/<file name>/ (dependency:unpack* can't:
#     "No such archiver: 'aar'")
#  1. puts each AAR's classes.jar (and libs/*.jar) onto the class path by
#     unzipping it into target/classes (which javac, kotlinc and surefire all see)
#  2. runs aapt v1 once: R.java for the app + every library package that has
#     resources, a resource apk and a copy of the manifest for Robolectric
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR=${1:?basedir}
APP_PACKAGE=${2:?app package}
FRAMEWORK_RES=${3:-/usr/share/android-framework-res/framework-res.apk}

T="$BASEDIR/target"
AARS="$T/aars"
CLASSES="$T/classes"
GEN="$T/generated-sources/aapt"
OUT="$T/android"
TESTCFG="$T/android/test-config/com/android/tools"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res aidl" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN" "$OUT" "$TESTCFG"

# --- 0. unzip AARs ------------------------------------------------------------
rm -rf "$AARS" && mkdir -p "$AARS"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "$AARS/$n"
  rm -rf "$AARS/$n/jni" "$AARS/$n/lint.jar"   # no native code on the class path
done

# aapt v1 rejects an android: attribute re-declared with a format inside a
# declare-styleable (constraintlayout 2.x: <attr format="float" name="android:alpha"/>,
# error 'Attribute "android:alpha" has already been defined'); aapt2 tolerates it.
# Dropping the format there changes nothing: the framework defines these attrs.
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 |
  xargs -0 -r sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g'

# --- 1. AAR classes -> target/classes ------------------------------------
for d in "$AARS"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$CLASSES"
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"; done
  fi
done

# --- 2. aapt ----------------------------------------------------------------
# resource dirs: app first (highest priority), then libraries.
# aapt v1: with several -S the first one wins, later ones are overlays
# (--auto-add-overlay lets overlays add new resources).
res_args=(-S "$BASEDIR/src/main/res")
extra_pkgs=()
# material must win over appcompat/core when both define a value; list it first.
ordered=$(ls -d "$AARS"/*/ | awk '/\/material-/{print "0 " $0; next} /\/appcompat-[0-9]/{print "1 " $0; next} /\/core-[0-9]/{print "9 " $0; next} {print "5 " $0}' | sort | cut -d' ' -f2-)
for d in $ordered; do
  d=${d%/}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  has_res=no
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    res_args+=(-S "$d/res"); has_res=yes
  fi
  # a library whose code refers to R (non-empty R.txt) needs <pkg>.R even if it ships no res
  if [ "$has_res" = yes ] || { [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; }; then
    [ "$pkg" != "$APP_PACKAGE" ] && extra_pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

# --- 2b. AIDL interfaces (Debian's aidl) --------------------------------------
rm -rf "$T/generated-sources/aidl" && mkdir -p "$T/generated-sources/aidl"
if [ -d "$BASEDIR/src/main/aidl" ]; then
  find "$BASEDIR/src/main/aidl" -name '*.aidl' -print0 |
    xargs -0 -r aidl -I"$BASEDIR/src/main/aidl" -o "$T/generated-sources/aidl"
fi

# --- 3. Robolectric build-system config ------------------------------------
cat > "$TESTCFG/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-prepare: $(ls "$AARS" | wc -l) AARs, R for $APP_PACKAGE + $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
