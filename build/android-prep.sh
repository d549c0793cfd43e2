#!/bin/sh
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied the resolved AAR files to target/aar/main and target/aar/test.
#  1. explode every AAR into target/aars/<file name>/ (res/, AndroidManifest.xml, classes.jar, libs/)
#  2. put the AARs' classes on the class path: unzip classes.jar (and libs/*.jar) into target/classes
#     (main AARs) or target/test-classes (test-only AARs such as androidx.test:monitor); both folders
#     are on every compile and test class path Maven builds, so javac, kotlinc, kapt and surefire see them
#  3. aapt (aapt1, Debian) compiles src/main/res + every AAR's res/ into R.java (final ids) and a
#     resource APK for Robolectric
# usage: android-prep.sh <project basedir> <build dir> <app package>
set -eu
BASE="$1"; OUT="$2"; PKG="$3"
FW=/usr/share/android-framework-res/framework-res.apk

unzip_to() { # unzip_to <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else
    z=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
    (cd "$2" && jar xf "$z")
  fi
}

rm -rf "$OUT/aars"
for scope in main test; do
  [ "$scope" = main ] && CLASSES="$OUT/classes" || CLASSES="$OUT/test-classes"
  for aar in "$OUT/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$OUT/aars/$(basename "$aar" .aar)"
    unzip_to "$aar" "$d"
    if [ "$scope" = test ]; then touch "$d/.test-scope"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip_to "$j" "$CLASSES"
    done
    rm -f "$CLASSES/META-INF/MANIFEST.MF"
    # androidx.test:monitor 1.8.0 (from Robolectric) is built by Kotlin 2: Kotlin 1.7 can't parse its
    # .kotlin_module (InvalidProtocolBufferException); without it only its Kotlin top-level functions hide
    if [ "$scope" = test ]; then rm -f "$CLASSES"/META-INF/*.kotlin_module; fi
  done
done

# aapt1 can't read two things that AGP's aapt2 writes into AAR values files: <id name="x"/> tags
# (aapt1 wants <item type="id" name="x"/>) and a format on a framework attr inside a
# declare-styleable (<attr format="float" name="android:alpha"/>: "already defined")
for f in "$OUT"/aars/*/res/values*/*.xml; do
  [ -f "$f" ] || continue
  sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
         -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g' "$f"
done

# aapt1 also rejects a forward reference (@id/x used above the android:id="@+id/x" that makes it),
# which aapt2 allows: in AAR layouts write every @id/ as @+id/ (that only declares the id if missing)
for f in "$OUT"/aars/*/res/layout*/*.xml; do
  [ -f "$f" ] && sed -i 's#"@id/#"@+id/#g' "$f"
done

GEN="$OUT/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/aapt"
set -- -S "$BASE/src/main/res"
EXTRA=""
# every main-scope AAR with resources is linked in as an overlay (first -S wins on a clash),
# and its manifest package gets an R class of its own (--extra-packages)
for d in "$OUT"/aars/*/; do
  [ -f "$d/.test-scope" ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    set -- "$@" -S "$d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then EXTRA="${EXTRA:+$EXTRA:}$p"; fi
  fi
done
if [ -d "$BASE/src/main/assets" ]; then set -- "$@" -A "$BASE/src/main/assets"; fi
echo "aapt package -f -m --auto-add-overlay --no-version-vectors -M $BASE/src/main/AndroidManifest.xml $* -I $FW -J $GEN -F $OUT/aapt/resources.ap_ --extra-packages $EXTRA"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "$@" \
  -I "$FW" -J "$GEN" -F "$OUT/aapt/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
