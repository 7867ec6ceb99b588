#!/bin/bash
# Starts the local stand-in for Google's Geocoding/Time Zone web APIs on 127.0.0.1:8089 in the background.
cd "$(dirname "$0")" || exit 1
[ -f server.pid ] && kill -0 "$(cat server.pid)" 2>/dev/null && exit 0
[ -d node_modules ] || npm ci --no-audit --no-fund || exit 1
nohup node server.js > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 1 50); do
  node -e "require('http').get('http://127.0.0.1:8089/maps/api/timezone/json?location=0,0', r => process.exit(r.statusCode === 200 ? 0 : 1)).on('error', () => process.exit(1))" && exit 0
  sleep 0.2
done
echo "google-web stand-in did not start:" >&2; cat server.log >&2; exit 1
