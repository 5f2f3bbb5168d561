#!/usr/bin/env bash
# The start command: builds if needed, starts the stand-in server (stubs/server), runs the app in Robolectric through
# the launcher src/test/java/com/belsavik/mobilebenefits/StartApp.java (it prints the texts on the screen and writes
# app/target/start/screen.png), then stops the server.
set -e
cd "$(dirname "$0")/.."
mark=app/target/test-classes/com/belsavik/mobilebenefits/StartApp.class
if [ ! -f "$mark" ] || [ ! -f stubs/server/target/ssl/truststore.p12 ] \
    || [ -n "$(find src stubs tools pom.xml app/pom.xml libs/pom.xml -newer "$mark" -type f -not -path '*/target/*' | head -1)" ]; then
  mvn -B -q install -DskipTests
fi
mkdir -p app/target/start
java -cp stubs/server/target/classes com.belsavik.mobilebenefits.stubserver.StandInServer "$PWD" > app/target/start/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do grep -q 'stand-in server:' app/target/start/server.log && break; kill -0 $server || { cat app/target/start/server.log; exit 1; }; sleep 0.1; done
cat app/target/start/server.log
mvn -B -pl app surefire:test -Dtest=StartApp
cat app/target/start/server.log | tail -n +2
