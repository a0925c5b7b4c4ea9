#!/bin/sh
# Build step (run by Maven at generate-sources): unpacks each AAR that Maven copied into $1 into its
# own folder, makes aapt v1 accept the libraries' values, and runs aapt once over the app's and the
# libraries' res to make every R the code imports (the manifest's package plus --extra-packages).
set -e
aars="$1"
cd "$aars"
for a in *.aar; do
  d="${a%.aar}"
  [ -d "$d" ] && continue
  mkdir "$d" && unzip -qo "$a" -d "$d"
  [ -d "$d/res" ] && find "$d/res" -name 'values*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
done
cd - >/dev/null
S=''
P='com.mirivan.brisk:com.zallerix.bus'
for d in "$aars"/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in android.arch*|android.support*|'') continue ;; esac
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$p"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$P"
