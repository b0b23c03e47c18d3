#!/usr/bin/env bash
# Android resources without Gradle: unpacks the AARs that Maven copied to target/aars (their
# classes go to target/classes), runs Debian's aapt over the app's res and every library's res,
# and writes R for the app and for each library package (library R types extend the app's, so
# library code reads the same ids). Needs: apt-get install aapt android-framework-res unzip.
set -euo pipefail
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
APP_PKG=ke.co.hfgroup.android
U="$T/aar-unpacked"
GEN="$T/generated-sources/r"
mkdir -p "$U" "$T/classes" "$GEN"

for aar in "$T"/aars/*.aar; do
  d="$U/$(basename "$aar" .aar)"
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$aar" ] && [ -d "$T/classes/androidx" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
    fi
  done
  if [ -d "$d/res" ]; then
    # aapt1 does not read some syntax written for aapt2
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e \
      's/<id\s+name=/<item type="id" name=/g; s/(<attr\s+name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g'
    find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
  fi
  touch "$d/.done"
done

args=(-S "$BASE/src/main/res")
for d in "$U"/*/; do [ -d "$d/res" ] && args+=(-S "$d/res"); done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  -M "$BASE/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_"

R="$GEN/${APP_PKG//.//}/R.java"
perl -pi -e 's/public static final class/public static class/' "$R"
types=$(perl -ne 'print "$1\n" if /^\s*public static class (\w+)/' "$R")
for m in "$U"/*/AndroidManifest.xml; do
  perl -ne 'print "$1\n" if /package="([^"]+)"/' "$m"
done | sort -u | while read -r pkg; do
  [ "$pkg" = "$APP_PKG" ] && continue
  f="$GEN/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$f")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $APP_PKG.R.$t {}"; done
    echo "}"
  } > "$f"
done
