#!/bin/bash
# Starts the local Parse back end the app talks to: a private PostgreSQL 15 cluster on 127.0.0.1:54329 and the npm
# parse-server (config.json, cloud code in cloud/main.js) on http://127.0.0.1:1337/parse. Installs what is missing.
# Running it again while both are up does nothing.
set -euo pipefail
cd "$(dirname "$0")"
RUN=${PARSE_RUN_DIR:-/tmp/cymetro-parse}
PORT=54329
HEALTH=http://127.0.0.1:1337/parse/health

curl -sf "$HEALTH" >/dev/null 2>&1 && exit 0

PGBIN=/usr/lib/postgresql/15/bin
if [ ! -x $PGBIN/pg_ctl ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 >/dev/null
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund --loglevel=error

# PostgreSQL refuses to run as root: run it as postgres when started by root
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
mkdir -p "$RUN"
[ "$(id -u)" = 0 ] && chown postgres "$RUN"
[ -f "$RUN/data/PG_VERSION" ] || as_pg $PGBIN/initdb -D "$RUN/data" -U postgres --auth=trust >"$RUN/initdb.log"
if ! as_pg $PGBIN/pg_ctl -D "$RUN/data" status >/dev/null 2>&1; then
  as_pg $PGBIN/pg_ctl -D "$RUN/data" -l "$RUN/postgres.log" -w \
    -o "-p $PORT -k $RUN -c listen_addresses=127.0.0.1" start >/dev/null
fi

nohup node_modules/.bin/parse-server config.json >"$RUN/parse-server.log" 2>&1 &
echo $! >"$RUN/parse-server.pid"
for _ in $(seq 120); do
  curl -sf "$HEALTH" >/dev/null 2>&1 && exit 0
  kill -0 "$(cat "$RUN/parse-server.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "parse-server did not come up; see $RUN/parse-server.log" >&2
tail -20 "$RUN/parse-server.log" >&2
exit 1
