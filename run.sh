#!/usr/bin/env bash
# Builds the MIDlet, starts the stand-in servers on 127.0.0.1, then opens the MIDlet in a MicroEmulator window
# (under xvfb-run when there is no display).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
CP="target/classes:$(cat target/cp.txt)"
java -cp "$CP" standin.StandIn &
trap 'kill $! 2>/dev/null' EXIT
X=""
if [ -z "${DISPLAY:-}" ]; then
    command -v xvfb-run >/dev/null || { apt-get update && apt-get install -y xvfb; }
    X="xvfb-run -a"
fi
$X java -Ddance.server=127.0.0.1:7000 -Ddance.proxy=127.0.0.1:8080 -cp "$CP" \
    org.microemu.app.Main --resizableDevice 240 320 midlet.Dance
