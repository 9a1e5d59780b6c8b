#!/usr/bin/env bash
# Starts the app as Android would, with Robolectric as the host: serves the config-host stand-in
# (stubs/config-host) on 127.0.0.1:8000, points ConfigAds.URL_JSON at it and launches SplashActivity.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 -m http.server 8000 --bind 127.0.0.1 --directory stubs/config-host >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -q -B test -Dtest=StartApp -DconfigUrl=http://127.0.0.1:8000/app_config.json
