#!/bin/bash
# Unpacks the AARs that Maven copied, makes R with Debian's aapt, and makes the stand-in server's keystore.
set -e
T=target
PASS="$1"
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
unpack() { # $1 aar dir, $2 classes dir
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    [ "$1" != "$T/aar" ] && [ -f "$T/aar/$(basename "$a")" ] && continue
    d="${a%.aar}"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ "$1" = "$T/aar" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/com/pelmeVio/ivory/Manifest.java
if [ ! -f $T/stub.jks ]; then
  san=$(grep -v '^#' stubs/hosts | awk 'NF>1{for(i=2;i<=NF;i++) printf "dns:%s,", $i}')
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.app.example \
    -ext "SAN=${san%,}" -keystore $T/stub.jks -storepass "$PASS" -keypass "$PASS" -noprompt
  keytool -exportcert -alias stub -keystore $T/stub.jks -storepass "$PASS" -file $T/stub.cer
  keytool -importcert -alias stub -file $T/stub.cer -keystore $T/stub-trust.jks -storepass "$PASS" -noprompt
fi
