#!/usr/bin/env bash
# Does the part of an Android build that Maven has no plugin for, called by pom.xml:
#   main: R.java and the resource APK with Debian's aapt (the app's and every AAR's resources), the
#         AARs' classes unpacked to target/aar-classes, then the Kotlin sources compiled with the
#         kotlin-android-extensions plugin (synthetic view accessors, @Parcelize).
#   test: the Kotlin tests.
#   server: runs the backend stand-in for the tests; wait-server URL: waits until it answers.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP=com.fenleren.aplusTeacher
PLUGIN=$T/kotlinc-plugin/kotlin-android-extensions-1.7.22.jar

kotlinc() { # out-dir class-path sources...
  local out=$1 cp=$2; shift 2
  mkdir -p "$out"
  java -Xmx2g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -no-stdlib -no-reflect -jvm-target 1.8 -nowarn \
    -classpath "$cp" -Xplugin="$PLUGIN" \
    -P plugin:org.jetbrains.kotlin.android:package=$APP \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -P plugin:org.jetbrains.kotlin.android:experimental=true \
    -d "$out" "$@"
}

case "${1:-main}" in
main)
  res=() pkgs=()
  mkdir -p $T/aars $T/aar-classes $T/generated-sources/r
  for aar in $(tr : ' ' < $T/aar-classes.txt); do
    d=$T/aars/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      unzip -qo "$aar" -d "$d"
      # this aapt knows <item type="id"> but not the newer <id> tag that some AARs use
      [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' \
        -exec sed -i 's#<id name=\("[^"]*"\)[[:space:]]*/>#<item type="id" name=\1/>#g' {} +
    fi
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $T/aar-classes
    grep -qF "$aar" $T/aar-resources.txt || continue   # test and compile-only AARs: classes only
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP" | paste -sd:)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
    --extra-packages "$extra" -F $T/resources.ap_
  kotlinc $T/classes "$(cat $T/main-classpath.txt):$T/aar-classes" src/main/java stubs/libs $T/generated-sources/r
  ;;
test)
  [ -n "$(find src/test -name '*.kt' 2>/dev/null)" ] || exit 0
  # test-parameter-injector carries a .kotlin_module this compiler can't read; the tests don't use it
  cp=$(tr : '\n' < $T/test-classpath.txt | grep -v test-parameter-injector | paste -sd:)
  kotlinc $T/test-classes "$cp:$T/classes:$T/aar-classes" src/test/java
  ;;
server)
  # its console, where the log-in codes appear, is read by the tests
  exec node stubs/server/server.js > $T/stub-server.log 2>&1
  ;;
wait-server)
  for _ in $(seq 100); do curl -s -o /dev/null "$2/api/getAboutApp" && exit 0; sleep 0.2; done
  echo "the backend stand-in did not start at $2" >&2; exit 1
  ;;
esac
