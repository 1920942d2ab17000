#!/bin/sh
# Unpacks the AARs that Maven copied into target/aar (classes into target/classes), then links
# their resources and the app's with Debian's aapt2 into R.java and the resource APK that
# Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -e
mkdir -p target/classes target/generated-sources/r target/flat
R=""; pkgs=""
for f in target/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$f")")
  (cd target/classes && jar xf "../../$d/classes.jar")
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$d/res" -o "target/flat/$(basename "$d").zip"
    R="$R -R target/flat/$(basename "$d").zip"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  pkgs="$pkgs:$p"
done
aapt2 compile --dir src/main/res -o target/flat/app.zip
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay $R target/flat/app.zip \
  --extra-packages "${pkgs#:}" --java target/generated-sources/r
