#!/usr/bin/env bash
# Starts the management server stand-in (stubs/), then runs the launcher in its host, Robolectric,
# through the start example: bash start.sh <user name>
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/src/launcherstub/StubServer.java 15180 stubs/data > target/stub.log 2>&1 &
stub=$!
trap 'kill $stub' EXIT
# Robolectric's own debug lines are left out of what the example prints
mvn -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false -Dstart.user="${1:-demo}" 2>&1 \
    | sed 's/\x1b\[[0-9;]*m//g' | grep -v -e '^Intent = ' -e '^Invalid ID ' -e '^\[Robolectric\] WARN'
