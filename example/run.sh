#!/usr/bin/env bash
# Builds the client, starts two stand-in service servers (stubs/), runs the example, stops them.
# Usage: bash example/run.sh [a b]
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/example.cp
CP="target/classes:target/test-classes:$(cat target/example.cp)"
mkdir -p target/example
javac -nowarn -d target/example -cp "$CP" example/CsfClientExample.java
PIDS=""
trap 'kill $PIDS 2>/dev/null; wait' EXIT
for port in 18081 18082; do
	java -cp "$CP" com.ai.aif.csf.stubs.StubServiceServer $port MATH_MAX=java.lang.Math#max &
	PIDS="$PIDS $!"
	until (echo > /dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
done
java -Dcsf.config=example/csf.properties -cp "target/example:$CP" CsfClientExample "${1:-3}" "${2:-7}"
