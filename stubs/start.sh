#!/bin/bash
# Starts the stand-ins of the app's three servers on this machine, each anew with its seed data, so
# it is safe to run twice: Parse (the real parse-server on PostgreSQL) on :1337, the shop's ERP
# database (H2 in MSSQLServer mode) on :9092, and SMTP (GreenMail) on :3025 with IMAP on :3143 to
# read what arrived. It first installs what a new machine lacks for them and for the build.
set -euo pipefail
cd "$(dirname "$0")"
RUN="$(cd .. && pwd)/target/stubs"
LIB="$RUN/lib"
mkdir -p "$LIB"

need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v pg_ctlcluster >/dev/null || need+=(postgresql)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
[ -d parse/node_modules ] || (cd parse && npm ci --no-audit --no-fund --loglevel=error)
for jar in com.h2database:h2:2.2.224 com.icegreen:greenmail-standalone:1.6.15; do
    name="$(echo "$jar" | cut -d: -f2)-$(echo "$jar" | cut -d: -f3).jar"
    [ -f "$LIB/$name" ] || mvn -q -B dependency:copy -Dartifact="$jar" -DoutputDirectory="$LIB"
done

wait_for() { # what, command that succeeds once it is up
    for _ in $(seq 120); do
        if eval "$2" >/dev/null 2>&1; then return 0; fi
        sleep 0.5
    done
    echo "stand-ins: timed out waiting for $1" >&2
    exit 1
}
port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

for pid in "$RUN"/*.pid; do
    [ -f "$pid" ] && { kill "$(cat "$pid")" 2>/dev/null || true; rm -f "$pid"; }
done
for port in 1337 9092 3025; do
    wait_for "port $port to close" "! port_open $port"
done

# ERP
nohup java -cp "$LIB/h2-2.2.224.jar" org.h2.tools.Server -tcp -tcpPort 9092 -ifNotExists >"$RUN/h2.log" 2>&1 &
echo $! >"$RUN/h2.pid"
wait_for ERP "port_open 9092"
java -cp "$LIB/h2-2.2.224.jar" org.h2.tools.RunScript \
    -url "jdbc:h2:tcp://localhost:9092/mem:erp;DB_CLOSE_DELAY=-1;MODE=MSSQLServer" -script erp/erp.sql

# SMTP
nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
    -Dgreenmail.auth.disabled -jar "$LIB/greenmail-standalone-1.6.15.jar" >"$RUN/greenmail.log" 2>&1 &
echo $! >"$RUN/greenmail.pid"
wait_for SMTP "port_open 3025"

# Parse
pg_lsclusters -h | grep -q . || pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -1)" main >/dev/null
read -r version cluster _ < <(pg_lsclusters -h)
pg_ctlcluster "$version" "$cluster" start 2>/dev/null || true
wait_for PostgreSQL "su postgres -c 'psql -qc \"select 1\"'"
su postgres -c "psql -q -c 'DROP DATABASE IF EXISTS parse WITH (FORCE)' -c 'DROP ROLE IF EXISTS parse' \
    -c \"CREATE ROLE parse LOGIN PASSWORD 'parse'\" -c 'CREATE DATABASE parse OWNER parse'"
: >"$RUN/mails.jsonl"
DATABASE_URI=postgres://parse:parse@localhost:5432/parse PARSE_APP_ID=storeApp PARSE_CLIENT_KEY=storeClientKey \
    PARSE_MASTER_KEY=storeMasterKey MAILS="$RUN/mails.jsonl" PARSE_SERVER_LOGS_FOLDER="$RUN/logs" nohup node parse/server.js >"$RUN/parse.log" 2>&1 &
echo $! >"$RUN/parse.pid"
wait_for Parse "grep -q 'stand-in ready' '$RUN/parse.log'"
echo "stand-ins ready: Parse :1337, ERP :9092, SMTP :3025 (IMAP :3143)"
