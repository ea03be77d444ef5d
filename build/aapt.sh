#!/bin/bash
# Links the app's resources with those of its AAR libraries through Debian's aapt:
# writes R.java (app package, challenge package, each library package) and resources.ap_.
# Each AAR's classes.jar is unpacked into target/classes, so javac and the tests see it.
set -e
target="$1"; base="$(dirname "$target")"
aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes"
resdirs=(); pkgs=(com.evnonex.challenge)
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name>, forward @id references nor a format on android: attrs
      find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' \
        -e 's/"@id\//"@+id\//g' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
