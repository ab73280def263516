#!/usr/bin/env bash
# Starts a program of the core framework (main class, then its arguments) in the two-tier
# configuration: services in-process on the Local proxy (008's clientconfig.xml, reqres.properties),
# the PostgreSQL database of security.properties through PropertiesConnectionHandler, JAAS entry
# AB-Base; ab.home is 007_core/home (SoftwareRevision.txt). Runs in the caller's working directory.
# Needs `mvn install` of 007_core first; CORE_JAVA_OPTS passes more JVM options.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
bash "$root/007_core/db/setup.sh"
# the class path is made again when a pom changed since
[ -s "$root/007_core/target/core.cp" ] && [ -z "$(find "$root/pom.xml" "$root"/0*/pom.xml -newer "$root/007_core/target/core.cp")" ] || mvn -B -o -q -f "$root/007_core/pom.xml" dependency:build-classpath -Dmdep.outputFile=target/core.cp
exec java -cp "$root/007_core/target/classes:$(cat "$root/007_core/target/core.cp")" \
  -Dcom.nortaro.core.security.db.ConnectionHandler=com.nortaro.core.security.db.PropertiesConnectionHandler \
  -Djava.security.auth.login.config="$root/023_security/src/main/resources/ab-jaas.config" \
  -Dcom.nortaro.core.esig.ChecksumInitializer=com.nortaro.core.esig.impl.ESigChecksumInitializer \
  -Dab.home="$root/007_core/home" \
  ${CORE_JAVA_OPTS:-} "$@"
