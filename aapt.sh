# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go on the class
# path (the test-only ones on the test class path); the resources of the app's own AARs are linked
# with the app's by aapt into R classes (target/r) and target/app.ap_, which Robolectric reads
# through test_config.properties.
set -e
cd target
mkdir -p classes r test-classes/com/android/tools
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  case $d in */monitor|*/espresso*) unzip -qo $d/classes.jar -d test-classes; continue;; esac
  unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
M=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $M -S ../src/main/res $S --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ixnovex.prayerbeads\n' \
  $PWD/app.ap_ $M > test-classes/com/android/tools/test_config.properties
