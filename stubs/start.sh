#!/usr/bin/env bash
# Starts the stand-in server in run/ with the built plug-in (run `mvn -B verify` first).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p run/plugins
cp plugin/target/WeatherTimeSync-1.0.jar run/plugins/
cd run
exec java -cp "../stubs/target/classes:../stubs/target/lib/*" standin.Main
