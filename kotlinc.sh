#!/bin/sh
# kotlinc.sh <build-dir> <classpath> <file.kt>...
# Compiles the given Kotlin files (a folder: the Kotlin files in it) into <build-dir>/classes with the compiler that the build copied to
# <build-dir>/kotlinc; the Java sources and aapt's R are visible to them.
set -eu
BUILD=$1; shift
# the AARs themselves are no class path entries: their classes are unpacked into <build-dir>/classes
CP=$(echo "$1" | tr : '\n' | grep -v '\.aar$' | paste -sd:); shift
[ $# -gt 0 ] || exit 0
KC=$BUILD/kotlinc
# aapt's R classes first: as Java sources they would hide the AAR classes of their packages from kotlinc
find "$BUILD/generated-sources/r" -name R.java > "$BUILD/r-sources.txt"
# a folder stands for the Kotlin files in it
for a in "$@"; do if [ -d "$a" ]; then find "$a" -name '*.kt'; else echo "$a"; fi; done > "$BUILD/kt-sources.txt"
javac --release 17 -nowarn -encoding UTF-8 -d "$BUILD/classes" @"$BUILD/r-sources.txt"
rm -rf "$BUILD/kotlin-classes"
java -cp "$KC/kotlin-compiler-embeddable.jar:$KC/kotlin-stdlib.jar:$KC/kotlin-script-runtime.jar:$KC/kotlin-reflect.jar:$KC/kotlin-daemon-embeddable.jar:$KC/trove4j.jar:$KC/jna.jar:$KC/annotations.jar" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 17 -no-stdlib -no-reflect -nowarn \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -cp "$BUILD/classes:$CP" -d "$BUILD/kotlin-classes" \
  -Xplugin="$KC/android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.qualavan.android \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
  -Xjava-source-roots=src/main/java,stubs \
  @"$BUILD/kt-sources.txt"
# kotlinc leaves its output folder off the class path, so it writes beside target/classes
cp -r "$BUILD/kotlin-classes/." "$BUILD/classes/"
