#!/bin/sh
# android-res.sh <basedir> <build-dir>
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# <build-dir>/aar/main (compile+runtime scope) and <build-dir>/aar/test (all; test-only ones kept).
#  1. unpacks each AAR, and its classes.jar (+ libs/*.jar) into target/classes or target/test-classes
#  2. runs Debian's aapt (v1) over src/main/res, src/main/assets + every main AAR's res/ into the resource apk and
#     R.java for the app package and (--extra-packages) every AAR package
set -eu
BASE=$1; BUILD=$2
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

xunzip() { # unzip that accepts "nothing to extract" (rc 1/11)
  rc=0; unzip -qo "$@" || rc=$?
  case $rc in 0|1|11) ;; *) echo "unzip $* failed: $rc" >&2; exit $rc ;; esac
}

explode() { # explode <aar-dir> <classes-out> [<skip-if-in-dir>]
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    if [ -n "${3:-}" ] && [ -f "$3/${a##*/}" ]; then continue; fi
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; xunzip "$a" -d "$d"
      # aapt v1 knows neither aapt2's <id name="x"/> shorthand nor a format on a framework attr
      for v in "$d"/res/values*/*.xml; do
        if [ -f "$v" ]; then
          sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="\([^"]*\)"[[:space:]]*></id>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
          # nor android:lStar (API 31, core 1.7+): a plain attr of that field name keeps the library's R field
          sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' "$v"
        fi
      done
      # nor an @id/x that its file declares further down
      for v in "$d"/res/layout*/*.xml; do
        if [ -f "$v" ]; then sed -i 's#"@id/#"@+id/#g' "$v"; fi
      done
      touch "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then xunzip "$j" -d "$2"; fi
    done
  done
}
explode "$BUILD/aar/main" "$BUILD/classes"
explode "$BUILD/aar/test" "$BUILD/test-classes" "$BUILD/aar/main"

RES_ARGS="-S $BASE/src/main/res"
PKGS=""
for d in "$BUILD"/aar/main/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS="$RES_ARGS -S $d/res"; fi
  case ":$PKGS:" in *":$pkg:"*) ;; *) if [ -n "$pkg" ]; then PKGS="${PKGS:+$PKGS:}$pkg"; fi ;; esac
done
# aapt v1 has no navigation resource type: it skips res/navigation, and each graph there goes in as an
# xml resource that a navigation resource of the same name refers to (R.navigation.x, @navigation/x)
NAV=$BUILD/navigation-res
rm -rf "$NAV"
if [ -d "$BASE/src/main/res/navigation" ]; then
  mkdir -p "$NAV/xml" "$NAV/values"
  echo '<resources>' > "$NAV/values/navigation.xml"
  for f in "$BASE"/src/main/res/navigation/*.xml; do
    n=$(basename "$f" .xml); cp "$f" "$NAV/xml/"
    echo "<item type=\"navigation\" name=\"$n\" format=\"reference\">@xml/$n</item>" >> "$NAV/values/navigation.xml"
  done
  echo '</resources>' >> "$NAV/values/navigation.xml"
  RES_ARGS="-S $NAV $RES_ARGS"
fi
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --ignore-assets '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!navigation' \
  -M "$BASE/src/main/AndroidManifest.xml" -A "$BASE/src/main/assets" $RES_ARGS \
  -I "$FW" -J "$GEN" -F "$APK" ${PKGS:+--extra-packages "$PKGS"}
