#!/usr/bin/env bash
# Installs (if missing) and starts Debian's PostgreSQL, and makes the role "abcore" (password
# "abcore") with the databases "abcore" (the programs') and "abcore_test" (the tests'). Quiet and
# idempotent. With --schema, (re)creates the core tables in "abcore" from schema.sql (drops them first).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
service postgresql start >/dev/null 2>&1 || true
for i in $(seq 1 30); do pg_isready -q -h localhost && break; sleep 1; done
cd /tmp
psql_pg() { su postgres -c "psql -qtAX -c \"$1\""; }
[ "$(psql_pg "SELECT 1 FROM pg_roles WHERE rolname='abcore'")" = 1 ] || psql_pg "CREATE ROLE abcore LOGIN PASSWORD 'abcore'"
for db in abcore abcore_test; do
  [ "$(psql_pg "SELECT 1 FROM pg_database WHERE datname='$db'")" = 1 ] || psql_pg "CREATE DATABASE $db OWNER abcore"
done
if [ "${1:-}" = --schema ]; then
  PGPASSWORD=abcore psql -qX -h localhost -U abcore -d abcore -v ON_ERROR_STOP=1 -f "$here/schema.sql" >/dev/null
fi
