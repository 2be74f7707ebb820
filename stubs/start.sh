#!/usr/bin/env bash
# Starts the stand-in server in run/ with the built plug-in (run `mvn -B verify` first), and the
# weather API stand-in on 127.0.0.1, which the plug-in is pointed at. Both stop with the server.
set -euo pipefail
cd "$(dirname "$0")/.."
classpath="$PWD/stubs/target/classes:$PWD/stubs/target/lib/*"
port="${WEATHER_API_PORT:-8089}"
mkdir -p run/plugins
cp plugin/target/WeatherTimeSync-1.0.jar run/plugins/
[ -s run/weather-api-key ] || od -An -N8 -tx1 /dev/urandom | tr -d ' \n' > run/weather-api-key
key=$(cat run/weather-api-key)
java -cp "$classpath" standin.WeatherApi "$port" "$key" stubs/weather.yml &
trap 'kill $! 2>/dev/null' EXIT
echo "Weather API key: set  api-key: \"$key\"  in run/plugins/WeatherTimeSync/config.yml, then type  wetter reload"
cd run
java -Dweathertime.api-url="http://127.0.0.1:$port/data/2.5" -cp "$classpath" standin.Main
