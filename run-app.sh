#!/bin/bash
# The start command: builds, then runs the app under Robolectric (its Android host) against the stand-in
# backend: RunApp.main -> AppLauncher starts stubs.backend.BackendServer on a free 127.0.0.1 port, points the
# config url at it, launches the manifest's launcher activity and follows the activities the app starts;
# prints the activity it reached, its view tree, and a screenshot path (app/target/run-app.png).
cd "$(dirname "$0")" && exec mvn -B -q -Prun-app process-test-classes -pl app -am "$@"
