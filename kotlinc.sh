#!/bin/sh
# kotlinc.sh <build-dir> <classpath> <file.kt>...
# Compiles the given Kotlin files into <build-dir>/classes with the compiler that the build copied to
# <build-dir>/kotlinc; the Java sources and aapt's R are visible to them (app/app/di, whose package is
# app.di, is named file by file: a Java source root is searched by folder).
set -eu
BUILD=$1; CP=$2; shift 2
[ $# -gt 0 ] || exit 0
KC=$BUILD/kotlinc
exec java -cp "$KC/kotlin-compiler-embeddable.jar:$KC/kotlin-stdlib.jar:$KC/kotlin-script-runtime.jar:$KC/kotlin-reflect.jar:$KC/kotlin-daemon-embeddable.jar:$KC/trove4j.jar:$KC/jna.jar:$KC/annotations.jar" \
  org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -jvm-target 17 -no-stdlib -no-reflect -nowarn \
  -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:warn -cp "$BUILD/classes:$CP" -d "$BUILD/classes" \
  -Xplugin="$KC/android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.qualavan.android \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;src/main/res" \
  -Xjava-source-roots=src/main/java,stubs,$BUILD/generated-sources/r \
  src/main/java/app/app/di/*.java "$@"
