#!/usr/bin/env bash
# Starts Nepal Khabar from SplashScreen under Robolectric, with the news-site stand-in of stubs/
# serving a few of the built-in feeds on this machine, and prints the main screen.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/NewsSites.java stubs/sites &
server=$!
logs=$(mktemp -d)
trap 'kill $server; rm -rf "$logs"' EXIT
for _ in $(seq 100); do
  (echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 0.1
done
status=0
mvn -B -q test -Pstart > "$logs/out" 2> "$logs/err" || status=$?
if [ "$status" != 0 ]; then
  cat "$logs/out" "$logs/err"
  exit "$status"
fi
sed -n 's/^.*\(First launch\)/\1/p;/==== Nepal Khabar/,$p' "$logs/out"
