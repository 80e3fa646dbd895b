#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the backend stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/server.sh
mvn -B test "$@"
