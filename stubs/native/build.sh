#!/usr/bin/env bash
# Stand-in for the broker's native SDK: builds one shared library for each name that the
# project's modules pass to System.loadLibrary. A name with a C file here gets its JNI shims
# (each native method forwarded to the Java stand-in in stubs/java); the others load empty.
# Usage: build.sh OUT_DIR JAVA_HOME
set -e
out=$1; jhome=$2; here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
for name in PoboHQ PoboHQJNI PoboGeneral PoboGeneralJNI PoboTrade PoboTradeJNI PoboTradeSpeed PoboTradeSpeedJNI \
            PoboUpdateData PoboUpdateDataJNI PoboYTZData PoboYTZDataJNI; do
  src="$here/$name.c"
  [ -f "$src" ] || src="$here/empty.c"
  lib="$out/lib$name.so"
  if [ ! -f "$lib" ] || [ "$src" -nt "$lib" ] || [ "$here/pbstub.h" -nt "$lib" ]; then
    gcc -shared -fPIC -O1 -I"$jhome/include" -I"$jhome/include/linux" -I"$here" -o "$lib" "$src"
  fi
done
