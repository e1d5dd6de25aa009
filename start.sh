#!/usr/bin/env bash
# Starts Nepal Khabar from SplashScreen under Robolectric, with the news-site stand-in of stubs/
# serving a few of the built-in feeds on this machine, and prints the main screen.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/NewsSites.java stubs/sites &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do
  (echo > /dev/tcp/127.0.0.1/80) 2>/dev/null && break
  sleep 0.1
done
mvn -B -q test -Pstart 2>/dev/null | sed -n 's/^.*\(First launch\)/\1/p;/==== Nepal Khabar/,$p'
