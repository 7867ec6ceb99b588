#!/bin/bash
# Stops what start.sh started: parse-server, then the private PostgreSQL cluster. Does nothing when neither runs.
cd "$(dirname "$0")"
RUN=${PARSE_RUN_DIR:-/tmp/cymetro-parse}
if [ -f "$RUN/parse-server.pid" ]; then
  kill "$(cat "$RUN/parse-server.pid")" 2>/dev/null
  rm -f "$RUN/parse-server.pid"
fi
if [ -f "$RUN/data/postmaster.pid" ]; then
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D "$RUN/data" -m fast -w stop >/dev/null
  else /usr/lib/postgresql/15/bin/pg_ctl -D "$RUN/data" -m fast -w stop >/dev/null; fi
fi
exit 0
