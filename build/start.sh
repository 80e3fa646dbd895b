#!/usr/bin/env bash
# Starts the app in its host (Robolectric) against the backend stand-in: launches WelcomeActivity
# and prints what its screen shows. SSO_TOKEN=<token> also signs in with the stand-in's token.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/server.sh
ARGS=""
[ -n "${SSO_TOKEN:-}" ] && ARGS="-Dsso.token=$SSO_TOKEN"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.args="$ARGS"
