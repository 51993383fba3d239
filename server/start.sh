#!/usr/bin/env bash
# Starts the app's backend on this machine only: PostgreSQL (Debian's, installed if absent) on
# 127.0.0.1:54329 and Parse Server (config.json) on http://127.0.0.1:1337/parse, then waits until
# the server answers its health check. Data and logs stay in /var/tmp/gallabex.
set -euo pipefail
cd "$(dirname "$0")"
here=$PWD
data=/var/tmp/gallabex
health=http://127.0.0.1:1337/parse/health
if curl -sf $health >/dev/null; then
    echo "Parse Server is running"
    exit 0
fi
[ -d node_modules/parse-server ] || npm ci --ignore-scripts --no-audit --no-fund
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
    apt-get update -qq && apt-get install -y -qq postgresql
fi
pgbin=$(dirname "$(ls /usr/lib/postgresql/*/bin/initdb | tail -1)")
as_postgres() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
psql() { as_postgres "$pgbin/psql" -h $data/pg -p 54329 -U postgres -d postgres -tAc "$1"; }
mkdir -p $data/pg $data/parse
[ "$(id -u)" = 0 ] && chown postgres $data/pg
[ -f $data/pg/PG_VERSION ] || as_postgres "$pgbin/initdb" -D $data/pg -U postgres --auth-local=trust --auth-host=md5 >/dev/null
as_postgres "$pgbin/pg_ctl" -D $data/pg status >/dev/null ||
    as_postgres "$pgbin/pg_ctl" -D $data/pg -l $data/pg/server.log -w \
        -o "-p 54329 -c listen_addresses=127.0.0.1 -k $data/pg" start >/dev/null
[ "$(psql "SELECT 1 FROM pg_roles WHERE rolname = 'gallabex'")" = 1 ] ||
    psql "CREATE ROLE gallabex LOGIN PASSWORD 'gallabex'" >/dev/null
[ "$(psql "SELECT 1 FROM pg_database WHERE datname = 'gallabex'")" = 1 ] ||
    psql "CREATE DATABASE gallabex OWNER gallabex" >/dev/null
cd $data/parse
nohup node "$here/node_modules/parse-server/bin/parse-server" "$here/config.json" > $data/parse/server.log 2>&1 &
pid=$!
for _ in $(seq 120); do
    if curl -sf $health >/dev/null; then
        echo "Parse Server is running on http://127.0.0.1:1337/parse (pid $pid)"
        exit 0
    fi
    grep -q parse-server /proc/$pid/cmdline 2>/dev/null || break
    sleep 1
done
tail -20 $data/parse/server.log
echo "Parse Server did not start" >&2
exit 1
