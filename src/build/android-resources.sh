#!/bin/sh
# Android resource step for a plain-Maven + Robolectric build (no Gradle, no Android SDK).
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/main (compile+runtime scope) and target/aar/test (test scope).
#
#   android-resources.sh <project.basedir> <project.build.directory> <java.home>
#
# Does:
#  1. extracts each AAR (to target/aar/x, only when it changed); its classes.jar (+ libs/*.jar) go
#     into target/classes (main AARs) or target/test-classes (test AARs, e.g. androidx.test:monitor) so they are on the compile/test class path;
#  2. aapt2-compiles each AAR's res/ and src/main/res;
#  3. aapt2-links them (app last, overlay semantics) against Debian's API-29 framework-res.apk plus a
#     tiny stub for newer framework attrs (android:attr/lStar), with ids fixed by the hand-written
#     src/main/java/<pkg>/R.java (--stable-ids derived from it; the build fails on a resource whose
#     id differs from R.java's);
#  4. writes R.java for every AAR package (androidx.core, androidx.lifecycle.runtime, ...) to
#     target/generated-sources/aapt and deletes the generated R for the app package;
#  5. writes com/android/tools/test_config.properties for Robolectric.
set -eu

BASE=$1
OUT=$2
JAVA_HOME_DIR=$3
JAR="$JAVA_HOME_DIR/bin/jar"
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
AAR=$OUT/aar
WORK=$OUT/aapt
GEN=$OUT/generated-sources/aapt

command -v "$AAPT2" >/dev/null || { echo "aapt2 not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found (apt-get install android-framework-res)" >&2; exit 1; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(manifest_package "$MANIFEST")

rm -rf "$WORK"
mkdir -p "$WORK/flat" "$WORK/gen" "$GEN" "$OUT/classes" "$OUT/test-classes" "$AAR/x"

extract() { # zip dest -- unzip is faster; jar (from the JDK running Maven) is always there
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}

# ---- 1. AARs: extract, put classes on the class path, collect res dirs and packages ------------
OVERLAYS=""
PACKAGES=""
for scope in main test; do
  [ -d "$AAR/$scope" ] || continue
  if [ $scope = main ]; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for aar in "$AAR/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AAR/x/$name
    stamp=$AAR/x/$name.$scope.stamp
    if [ ! -f "$stamp" ] || [ "$aar" -nt "$stamp" ]; then   # (re)extract only when the AAR changed
      rm -rf "$dir"; mkdir -p "$dir"
      extract "$aar" "$dir"
      for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then extract "$j" "$dest"; fi
      done
      rm -f "$dest/META-INF/MANIFEST.MF"
      touch "$stamp"
    fi
    [ $scope = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      "$AAPT2" compile --dir "$dir/res" -o "$WORK/flat/$name.zip"
      OVERLAYS="$OVERLAYS -R $WORK/flat/$name.zip"
    fi
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ]; then PACKAGES="$PACKAGES:$pkg"; fi
  done
done
PACKAGES=${PACKAGES#:}

"$AAPT2" compile --dir "$RES" -o "$WORK/flat/app.zip"

# ---- 2. stub for framework attrs newer than the API-29 framework-res.apk --------------------------
# androidx.core >= 1.8 references android:attr/lStar (API 31). Ids from android.R.attr in android-all.
mkdir -p "$WORK/stub/res/values"
cat > "$WORK/stub/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$WORK/stub/res/values/public.xml" <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
"$AAPT2" compile --dir "$WORK/stub/res" -o "$WORK/stub/res.zip"
"$AAPT2" link -x -o "$WORK/stub/android-stub.apk" --manifest "$WORK/stub/AndroidManifest.xml" "$WORK/stub/res.zip"

ASSET_ARGS=""
if [ -d "$ASSETS" ]; then ASSET_ARGS="-A $ASSETS"; fi   # assets go into the resource APK; Robolectric reads them from there
link() {
  # shellcheck disable=SC2086
  "$AAPT2" link --manifest "$MANIFEST" \
    -I "$FRAMEWORK" -I "$WORK/stub/android-stub.apk" \
    --auto-add-overlay $OVERLAYS -R "$WORK/flat/app.zip" \
    $ASSET_ARGS "$@"
}

# ---- 3. ids from the hand-written R.java ----------------------------------------------------------
# R.java -> "type field value" (styleable skipped: those are not resource ids)
HAND_R=$BASE/src/main/java/$(echo "$APP_PKG" | tr . /)/R.java
awk '
  match($0, /static[ \t]+(final[ \t]+)?class[ \t]+[A-Za-z_0-9]+/) {
    t = substr($0, RSTART, RLENGTH); sub(/.*class[ \t]+/, "", t); type = t
  }
  {
    line = $0
    while (match(line, /int[ \t]+[A-Za-z_0-9]+[ \t]*=[ \t]*(0[xX][0-9a-fA-F]+|[0-9]+)/)) {
      f = substr(line, RSTART, RLENGTH); line = substr(line, RSTART + RLENGTH)
      sub(/^int[ \t]+/, "", f); n = split(f, kv, /[ \t]*=[ \t]*/)
      v = kv[2]; if (v !~ /^0[xX]/) v = sprintf("0x%08x", v + 0)
      if (type != "styleable") print type, kv[1], tolower(v)
    }
  }' "$HAND_R" > "$WORK/hand-r.txt"

# pass 1: learn the real resource names (R field names have "." and "-" turned into "_")
link -o "$WORK/pass1.ap_" --emit-ids "$WORK/pass1-ids.txt"
# "pkg:type/name = 0x..." lines whose mangled name is in R.java, with R.java's id
awk 'NR == FNR { want[$1 "/" $2] = $3; next }
     { split($1, a, ":"); split(a[2], b, "/"); m = b[2]; gsub(/[.-]/, "_", m)
       k = b[1] "/" m; if (k in want) print $1 " = " want[k] }' \
  "$WORK/hand-r.txt" "$WORK/pass1-ids.txt" > "$WORK/stable-ids.txt"

# pass 2: the real link
link -o "$WORK/resources.ap_" --stable-ids "$WORK/stable-ids.txt" --emit-ids "$WORK/ids.txt" \
  --java "$WORK/gen" --extra-packages "$PACKAGES"
rm -f "$WORK/gen/$(echo "$APP_PKG" | tr . /)/R.java"      # the app's R is the hand-written one
# replace the generated sources only when they changed (keeps the compiler's incremental check quiet)
if ! diff -r -q "$WORK/gen" "$GEN" >/dev/null 2>&1; then rm -rf "$GEN"; mv "$WORK/gen" "$GEN"; fi

# verify: every resource of the app's package that R.java names has exactly R.java's id
# (R.java also names resources this build does not define; those are left out)
awk -v pkg="$APP_PKG" 'NR == FNR { split($1, a, ":"); if (a[1] != pkg) next
       split(a[2], b, "/"); m = b[2]; gsub(/[.-]/, "_", m); have[b[1] "/" m] = $3; next }
     { k = $1 "/" $2
       if ((k in have) && have[k] != $3) { print "R.java: " k " is " $3 " but aapt2 assigned " have[k]; bad = 1 } }
     END { exit bad }' "$WORK/ids.txt" "$WORK/hand-r.txt" >&2

# ---- 4. Robolectric build-system properties ---------------------------------------------------------
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$WORK/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-resources: $(echo "$OVERLAYS" | wc -w | awk '{print $1/2}') AAR res dirs linked, R for $(echo "$PACKAGES" | tr : '\n' | wc -l) packages, $(wc -l < "$WORK/hand-r.txt") fixed ids"
