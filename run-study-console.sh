#!/usr/bin/env bash
# Starts the study manager's text console (com.nortaro.watt.core.tui.Main, see README) outside
# Equinox: commands on standard input, answers on standard output. Its Spring configuration is
# 040_watt/console (spring.properties, read first on the class path). Outside Equinox the program's
# home is the parent of the working directory: the console runs in <home>/bin, with config/ from
# 002's defaults as run.sh makes it. NORTARO_HOME: the home (default target/home); needs
# `mvn install -pl 040_watt -am` first; STUDY_JAVA_OPTS passes more JVM options.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
HOME_DIR=${NORTARO_HOME:-$ROOT/target/home}
CP=$ROOT/040_watt/target/console.cp
# the class path is made again when a pom changed since
[ -s "$CP" ] && [ -z "$(find "$ROOT/pom.xml" "$ROOT"/0*/pom.xml -newer "$CP")" ] ||
  mvn -B -o -q -f "$ROOT/040_watt/pom.xml" dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/console.cp >&2
mkdir -p "$HOME_DIR/config" "$HOME_DIR/bin"
cp -rn "$ROOT/002_nortaro/target/classes/config/." "$HOME_DIR/config/"
cd "$HOME_DIR/bin"
# the project's modules from their target/classes folders, as run.sh takes them (not from ~/.m2)
LIBS=$(sed -e "s#[^:]*/com/nortaro/stub-\([a-z0-9-]*\)/[^:]*#$ROOT/stubs/\1/target/classes#g" \
           -e "s#[^:]*/com/nortaro/\([0-9]\{3\}_[a-z]*\)/[^:]*#$ROOT/\1/target/classes#g" "$CP")
exec java -cp "$ROOT/040_watt/console:$ROOT/040_watt/target/classes:$LIBS" \
  --add-opens java.base/java.lang=ALL-UNNAMED --add-exports java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED \
  ${STUDY_JAVA_OPTS:-} com.nortaro.watt.core.tui.Main
