# Puts the AARs' classes into target/classes and makes R for the app and the libraries with aapt.
set -e
out=target/aar
rm -rf $out target/gen
mkdir -p $out target/classes target/gen
n=0
pkgs=
res=
for aar in $AARS; do
  n=$((n + 1))
  mkdir $out/$n
  (cd $out/$n && jar xf "$aar")
  if [ -f $out/$n/classes.jar ]; then (cd target/classes && jar xf ../aar/$n/classes.jar); fi
  if [ -d $out/$n/res ]; then res="$res -S $out/$n/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $out/$n/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
  -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/gen -F target/resources.ap_
javac -nowarn -d target/classes $(find target/gen -name R.java)
