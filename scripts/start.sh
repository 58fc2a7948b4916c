#!/usr/bin/env bash
# Starts the program: the stand-in school backend, then the app's launcher activity under
# Robolectric (the host), following the app's own routing; prints the screen it reaches.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/test.sh -q -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "$@" | grep -E "^(start:|Screen reached:|\[school-backend\])|ERROR|FAIL"
