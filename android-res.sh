#!/bin/sh
# Called by pom.xml (generate-sources) from the project directory:
#   sh android-res.sh <target dir> <app package> <minSdk> <targetSdk>
# Needs Debian's aapt, android-framework-res, unzip and perl.
set -eu
T=$1 PKG=$2 FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/manifest"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/manifest" "$T/test-classes/com/android/tools"
# 1. unpack each AAR copied by maven-dependency-plugin; its classes go to target/classes.
#    R classes are generated only for packages whose AAR has an R.txt with symbols.
RES= PKGS=
for f in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  # old support library AARs (classes only, for the SmartRefreshLayout 2.x kernel): their resources clash with androidx's
  if grep -q 'package="android\.support\.' "$d/AndroidManifest.xml"; then continue; fi
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"; fi
done
# 2. aapt v1 (Android 10) patches of the AAR resources:
#    P1 <id name="x"/> is not known: write <item type="id" name="x"/>
#    P3 android:lStar (API 31, core >= 1.7) is not in the API-29 framework: drop it
find "$T/aar-x" -path '*/res/*' -name '*.xml' -exec perl -0pi -e '
  s#<id\s+name="([^"]*)"\s*(/>|>\s*</id>)#<item type="id" name="$1"/>#g;
  s#<attr\s+name="android:lStar"\s*/>##g; s#\s+android:lStar="[^"]*"##g' {} +
# 3. manifest copy for aapt and Robolectric: drop android: attributes unknown to API 29,
#    add package= and <uses-sdk> when missing (Robolectric reads targetSdk from this file)
KNOWN=$(aapt dump resources "$FW" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z_]*\):.*#\1#p') \
PKG=$PKG MIN=$3 TARGET=$4 perl -0pe 'BEGIN { %k = map { $_ => 1 } split " ", $ENV{KNOWN} }
  s/\s+android:(\w+)="[^"]*"/$k{$1} ? $& : ""/ge;
  s/<manifest\b(?![^>]*\spackage=)/<manifest package="$ENV{PKG}"/;
  s#(<manifest\b[^>]*>)#$1\n    <uses-sdk android:minSdkVersion="$ENV{MIN}" android:targetSdkVersion="$ENV{TARGET}" />#
    unless s/<!--.*?-->//gsr =~ /<uses-sdk\b/' src/main/AndroidManifest.xml > "$T/manifest/AndroidManifest.xml"
# 4. link app + AAR resources: R.java for the app and the AAR packages, and the resource apk
aapt package -f -m --auto-add-overlay -M "$T/manifest/AndroidManifest.xml" -S src/main/res $RES \
  -I "$FW" --extra-packages "com.branoro:com.branoro.ac.oversea$PKGS" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# 5. P3, second half: core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar;
#    give it the index of ColorStateListItem_lStar (app:lStar), so API-31 code still finds a field
find "$T/generated-sources/r" -name R.java -exec perl -pi -e \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*(\w+);/$&\n$1public static $2int ColorStateListItem_android_lStar=$3;/' {} +
# 6. Robolectric binary resources mode finds these on the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
EOF
