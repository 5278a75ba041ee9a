#!/usr/bin/env bash
# Starts the program in MicroEmulator's window, with the stand-ins that the README names.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
MAP_PORT=${MAP_PORT:-18089}
bash stubs/audio.sh
java -cp "$CP" mapservice.MapService "$MAP_PORT" & MAP=$!
java -Dfile.encoding=UTF-8 -cp "$CP" routeserver.RouteServer 50000 & ROUTE=$!
trap 'kill $MAP $ROUTE' EXIT
java -javaagent:target/pelveVan-1.0-agent.jar -Dfile.encoding=UTF-8 -Dlocation.track="${TRACK:-stubs/track.txt}" \
  -Dhttp.proxyHost=localhost -Dhttp.proxyPort="$MAP_PORT" -Djdk.net.hosts.file=stubs/hosts \
  -cp "$CP" org.microemu.app.Main --appclassloader system pelveVan.Main
