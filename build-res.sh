#!/bin/sh
# Run by exec-maven-plugin at generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (compile+runtime), target/aar/classes-only and target/aar/test (test scope).
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes (test AARs: target/test-classes)
#  2. aapt compiles src/main/res + the res of every AAR in target/aar/main: R.java for the app and for the
#     package of every AAR with a non-empty R.txt (--extra-packages), and the resources apk target/resources.ap_
#  3. writes com/android/tools/test_config.properties (read by Robolectric) into target/test-classes
set -eu
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
explode() { # $1 = the .aar, $2 = where its classes go
  d=${1%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}
for a in $T/aar/test/*.aar; do if [ -f "$a" ]; then explode "$a" $T/test-classes; fi; done
for a in $T/aar/classes-only/*.aar; do if [ -f "$a" ]; then explode "$a" $T/classes; fi; done
RES="-S src/main/res"
PKGS=""
for a in $T/aar/main/*.aar; do
  [ -f "$a" ] || continue
  explode "$a" $T/classes
  d=${a%.aar}
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's short form <id name="x"/> (savedstate, lifecycle-viewmodel)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES \
  -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  ${PKGS:+--extra-packages ${PKGS#:}}
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
EOP
