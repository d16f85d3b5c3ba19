#!/bin/sh
# Builds the JNI stand-ins (one lib<name>.c per native library) into the folder given: build.sh OUTDIR JDK_HOME
set -e
out=$1; jdk=$2
mkdir -p "$out"
for c in "$(dirname "$0")"/lib*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/$(basename "$c" .c).so" "$c" -lpthread
done
