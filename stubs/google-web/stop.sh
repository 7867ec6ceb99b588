#!/bin/bash
# Stops the google-web stand-in started by start.sh.
cd "$(dirname "$0")" || exit 1
[ -f server.pid ] && kill "$(cat server.pid)" 2>/dev/null
rm -f server.pid
