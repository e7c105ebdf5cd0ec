# Unpacks the AAR dependencies into target/classes and makes R and the resource APK with Debian's aapt.
# androidx AARs (which pictureselector needs) give their classes only: their resources clash with support 28.
set -eo pipefail
T=target
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=""; P="com.bigkoo.pickerview"
for f in $T/aar/*.aar; do n=$(basename $f .aar); d=$T/aar/$n; rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' >/dev/null 2>&1
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o $j -d $T/classes -x 'META-INF/*' >/dev/null 2>&1; done
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ] && [[ $n != androidx.* ]]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
[ -d stubs/res ] && S="-S stubs/res $S"
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$P" -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | { grep -v "libpng warning" || true; }
# the first commit holds com.cyveren.everydayattention.Manifest itself
rm -f $T/generated-sources/r/com/cyveren/everydayattention/Manifest.java
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.cyveren.everydayattention
P
