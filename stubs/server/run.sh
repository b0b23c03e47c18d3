#!/bin/sh
# Stand-in for the bank's backend: compiles the replacement server (JDK only, plus the gson jar from
# the local Maven repository) into stubs/server/target and starts it on 127.0.0.1:${1:-8080}.
set -e
here=$(cd "$(dirname "$0")" && pwd)
port=${1:-8080}
gson=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar}
out="$here/target/classes"
rm -rf "$out"; mkdir -p "$out"
javac -nowarn -encoding UTF-8 -d "$out" -cp "$gson" "$here"/src/bankstub/*.java 2>&1 | grep -v "^warning\|^Note:" || true
[ -f "$out/bankstub/Server.class" ] || { echo "compile failed" >&2; exit 1; }
exec java -cp "$out:$gson" bankstub.Server "$port" "$here"
