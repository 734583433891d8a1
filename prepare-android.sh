#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, patches their resources for Debian's aapt,
# generates R.java for the app and every library package, packages the resources apk and
# writes the test_config.properties that Robolectric reads.
set -e
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "prepare-android.sh: missing $tool (apt-get install -y aapt android-framework-res unzip)"; exit 1; }
done
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -e $FRAMEWORK ] || { echo "prepare-android.sh: missing $FRAMEWORK (apt-get install -y aapt android-framework-res unzip)"; exit 1; }
top=$(pwd)
lib=target/android/lib
rm -rf target/android target/generated-sources/r
mkdir -p $lib target/classes target/generated-sources/r target/test-classes/com/android/tools
res_dirs=""
packages=""
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$lib/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes -x 'META-INF/*'; done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -maxdepth 1 -type d -name '*-v[3-9][0-9]*' -exec rm -rf {} +
    find "$dir/res" -name '*.xml' | while read -r f; do
      sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' \
        -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item type="dimen" name="\1">\2<\/item>/g' \
        -e 's/"@id\//"@+id\//g' "$f"
    done
    # styleables: no format on android: attrs
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"\/>/<attr name="\1"\/>/g' -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"\/>/<attr name="\1"\/>/g' {} +
    res_dirs="$res_dirs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -s "$dir/R.txt" ] && packages="$packages:$pkg"
  fi
done
# material macros: inline each @macro/NAME with its value, then drop the definitions
macros=$(grep -rho '<macro name="[^"]*">[^<]*</macro>' $lib/*/res 2>/dev/null || true)
if [ -n "$macros" ]; then
  script=$(echo "$macros" | sed 's/<macro name="\([^"]*\)">\([^<]*\)<\/macro>/s#@macro\/\1\\b#\2#g;/')
  grep -rl '@macro/\|<macro ' $lib/*/res | while read -r f; do
    sed -i -e "$script" -e '/<macro /d' "$f"
  done
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_dirs \
  --extra-packages "${packages#:}" -I $FRAMEWORK -J target/generated-sources/r -F target/android/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/target/android/resources.ap_
android_custom_package=com.wellador.retail
PROPS
