# Unpacks the AARs given; builds R and target/r.apk.
set -e
mkdir -p target/aar target/gen target/classes/com/android/tools
cp -r stubs/. target/gen
res= pkgs=
for a; do
  d=target/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || res="$res -S $d/res"
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt p -f -m --auto-add-overlay --extra-packages ${pkgs#:} -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/r.apk
echo android_resource_apk=target/r.apk > target/classes/com/android/tools/test_config.properties
