#!/bin/sh
# Starts the launcher as a user would, against the update-server stand-in on a loopback port and
# the sound card stand-in; the arguments go to DetailSelect, e.g.
#   stubs/start.sh -forcedetail low -server localhost -port 43594
set -e
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
rm -f target/server.port
java -cp "$CP" updateserver.UpdateServer stubs/updates 0 > target/server.port &
SERVER=$!
trap 'kill $SERVER' EXIT
while [ ! -s target/server.port ]; do sleep 0.2; done
export ALSA_CONFIG_PATH="$PWD/stubs/asound.conf"
java -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$(cat target/server.port)" -cp "$CP" \
  org.elravel.worldscape317.client.DetailSelect "$@"
