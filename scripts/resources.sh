#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of each AAR (copied to target/aar by the
# dependency plugin) into target/classes, then links src/main/res with the support library's res
# through aapt into target/resources.ap_ and writes R.java for the app and every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/aar-res" "$out/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-res/$name"
  # The test stack's AARs (androidx.test) go to the test class path alone.
  case "$name" in androidx.test.*) classes="$out/test-classes" ;; *) classes="$out/classes" ;; esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$classes"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  [ "$classes" = "$out/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
  # androidx AARs repeat the support library's resources under other names: their R comes from
  # --extra-packages alone.
  case "$name" in androidx.*) ;; *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;; esac
done
# Library packages of this code whose R the sources import.
packages+=(com.brinelin.imageeditlibrary com.appsflyer.adx com.appsflyer.adx.custom1 com.facebook.shimmer com.image.singleselector)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.galaxys.notecamera.ultrahd$' | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
