#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and runs
# Debian's aapt over the app's, the stand-ins' and every AAR's resources: it writes R for the
# app and for each AAR's and stand-in's package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=()
for aar in "$t"/aars/*.aar; do
  d="${aar%.aar}"
  name=$(basename "$d")
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    # androidx.test's monitor goes to surefire's class path, not into the app
    if [ -f "$d/classes.jar" ] && [ "$name" != androidx.test.monitor ]; then
      unzip -qo "$d/classes.jar" -d "$t/classes"
    fi
  fi
  # androidx.core's resources repeat support-compat's in other formats: its R is made from those
  [ -d "$d/res" ] && [ "$name" != androidx.core.core ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
# the maker's library reads its own resources through its R
pkgs+=(com.zenvirix.hhsoftlibrarykit)
# packages of the stand-ins whose own R names resources in stubs/res
[ -f stubs/packages ] && while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < stubs/packages
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$t/resources.ap_"
# the stand-in server's TLS key and certificate for api.example, which the tests' JVM trusts
[ -f "$t/stand-in-tls.p12" ] || keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.example -ext SAN=dns:api.example -storetype PKCS12 -keystore "$t/stand-in-tls.p12" \
  -storepass stand-in -noprompt
