#!/usr/bin/env bash
# Builds the app, starts the stand-ins (backend, local S3) and launches the app under Robolectric:
# prints the screen it ends on and writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
(cd stubs/s3 && npm install --no-audit --no-fund --loglevel=error)
mvn -B -q test-compile exec:exec@run-app
