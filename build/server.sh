#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server) on port 8787 unless one already answers there.
PORT=${CNPCHR_PORT:-8787}
cd "$(dirname "$0")/.."
if ! (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null; then
  java stubs/server/StubServer.java "$PORT" > target-server.log 2>&1 &
  for _ in $(seq 1 60); do
    (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
    sleep 0.5
  done
fi
