#!/usr/bin/env bash
# Starts the program in Eclipse Equinox from the built modules (see README, "Start the program").
#   ./run.sh [program arguments]
# NORTARO_HOME: the program's home (config/, experiments/, the database data/); default target/home.
# Without a display the program runs under xvfb-run.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd)
RUN=$ROOT/target/run
HOME_DIR=${NORTARO_HOME:-$ROOT/target/home}

if [ -z "${DISPLAY:-}" ] && [ -z "${NORTARO_NO_XVFB:-}" ] && command -v xvfb-run >/dev/null 2>&1; then
  exec env NORTARO_NO_XVFB=1 xvfb-run -a "$0" "$@"
fi

# Modules of the root pom, in build order; built once when 027_jide is not built yet.
MODULES=$(sed -n 's#.*<module>\(.*\)</module>.*#\1#p' "$ROOT/pom.xml")
if [ ! -f "$ROOT/027_jide/target/classes/META-INF/MANIFEST.MF" ]; then
  (cd "$ROOT" && mvn -B -q install -DskipTests)
fi

mkdir -p "$RUN" "$HOME_DIR"
# Outside libraries (the root pom's dependencies).
if [ ! -s "$RUN/libs.txt" ] || [ "$ROOT/pom.xml" -nt "$RUN/libs.txt" ]; then
  (cd "$ROOT" && { mvn -B -q -o -N dependency:build-classpath -Dmdep.outputFile="$RUN/libs.txt" >/dev/null 2>&1 ||
                   mvn -B -q -N dependency:build-classpath -Dmdep.outputFile="$RUN/libs.txt" >/dev/null; })
  touch "$RUN/libs.txt"
fi

# The program's parts (001, 002, 027-040) are bundles (their target/classes folders) once they ship
# META-INF/MANIFEST.MF; the other modules are libraries on the application class path, like the
# outside libraries.
BUNDLES=(); CP=()
for m in $MODULES; do
  case "$m" in
    001_*|002_*|02[7-9]_*|03[0-9]_*|040_*)
      [ -f "$ROOT/$m/src/main/resources/META-INF/MANIFEST.MF" ] && BUNDLES+=("$ROOT/$m/target/classes") ;;
    *) CP+=("$ROOT/$m/target/classes") ;;
  esac
done
ECLIPSE=(); OSGI_FW=
IFS=: read -r -a LIBS < "$RUN/libs.txt" || true
for j in "${LIBS[@]}"; do
  case "$(basename "$j")" in
    org.eclipse.osgi-*) OSGI_FW=$j ;;
    org.eclipse.*|org.osgi.service.prefs-*) ECLIPSE+=("$j") ;;
    *) CP+=("$j") ;;
  esac
done
CLASSPATH_STR=$OSGI_FW:$(IFS=:; echo "${CP[*]}")

# Boot delegation: every package of the class path (the bundles load them from there), and the JDK's.
if [ ! -s "$RUN/bootdelegation.txt" ] || [ "$RUN/libs.txt" -nt "$RUN/bootdelegation.txt" ] || [ "$ROOT/pom.xml" -nt "$RUN/bootdelegation.txt" ]; then
  for e in "${CP[@]}"; do
    if [ -d "$e" ]; then (cd "$e" && find . -name '*.class' | sed 's#^\./##'); elif [ -f "$e" ]; then unzip -Z1 "$e" 2>/dev/null || true; fi
  done | grep '\.class$' | grep '/' | sed 's#/[^/]*$##; s#/#.#g' | grep -v '^org\.eclipse\.\|^org\.osgi\.\|^java\.\|^META-INF' | sort -u |
    { cat; printf '%s\n' 'javax.*' 'sun.*' 'com.sun.*' 'org.w3c.*' 'org.xml.*' 'org.ietf.*' 'jdk.*'; } | paste -sd, > "$RUN/bootdelegation.tmp"
  mv "$RUN/bootdelegation.tmp" "$RUN/bootdelegation.txt"
fi

# Bundles: the Eclipse runtime, then the program's parts.
B=""
for j in "${ECLIPSE[@]}"; do
  case "$(basename "$j")" in
    org.eclipse.equinox.common-*) B+=",reference:file:$j@2:start" ;;
    org.eclipse.equinox.app-*|org.eclipse.core.runtime-*) B+=",reference:file:$j@start" ;;
    *) B+=",reference:file:$j" ;;
  esac
done
for b in "${BUNDLES[@]}"; do B+=",reference:file:$b@start"; done

# Home layout: config/ from 002's defaults (thermal protocol defaults, materials lists), never over
# a file already there; experiments/ for the data.
mkdir -p "$HOME_DIR/config" "$HOME_DIR/experiments"
cp -rn "$ROOT/002_nortaro/target/classes/config/." "$HOME_DIR/config/"
# docs/: the pages the welcome page's links open (file:docs/..., relative to the home, the working directory).
mkdir -p "$HOME_DIR/docs" && cp -rn "$ROOT/027_jide/docs/." "$HOME_DIR/docs/"
# bin/: the stand-in for the compiled-help viewer HelpLauncher starts (stubs/keyhh).
mkdir -p "$HOME_DIR/bin" && cp -n "$ROOT/stubs/keyhh/KeyHH.exe" "$HOME_DIR/bin/"
# PATH: the stand-in for the Windows command shell (cmd.exe, cmd) that opens pages and files (stubs/cmd).
export PATH="$ROOT/stubs/cmd:$PATH"

# First start: the database schema and the default dyes, as an install does (standalone Spring
# context from the database beans).
if [ ! -d "$HOME_DIR/data" ]; then
  mkdir -p "$RUN/install"
  echo "beans.xml=com/nortaro/sds/platform/database-context.xml" > "$RUN/install/spring.properties"
  ICP=$RUN/install:$CLASSPATH_STR:$(IFS=:; echo "${ECLIPSE[*]}:${BUNDLES[*]}")
  java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$ICP" -Dderby.system.home="$HOME_DIR" com.nortaro.sds.platform.tools.SchemaCreator > "$RUN/install.log" 2>&1
  java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$ICP" -Dderby.system.home="$HOME_DIR" com.nortaro.sds.platform.tools.DBPopulator >> "$RUN/install.log" 2>&1
fi

cd "$HOME_DIR"
# InstrumentTypeID: the instrument type the analysis pipelines' preprocessing is made for, an
# instrument connected or not (the analysis then takes each experiment's own type's preprocessor).
exec java -cp "$CLASSPATH_STR" \
  --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.desktop/javax.swing=ALL-UNNAMED --add-opens java.desktop/java.awt=ALL-UNNAMED \
  --add-exports java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED \
  --add-exports java.desktop/sun.swing=ALL-UNNAMED \
  -Dosgi.bundles="${B#,}" \
  -Dosgi.parentClassloader=app \
  -Dorg.osgi.framework.bootdelegation="$(cat "$RUN/bootdelegation.txt")" \
  -Dosgi.configuration.area="$RUN/configuration" -Dosgi.install.area="$RUN" -Dosgi.clean=true \
  -Dosgi.noShutdown=false -Declipse.application=com.nortaro.sds.aztec.jide.application \
  -Dhome="$HOME_DIR" -Dderby.system.home="$HOME_DIR" \
  -DInstrumentTypeID=stepone \
  ${NORTARO_JAVA_OPTS:-} \
  "$ROOT/launcher/EquinoxLauncher.java" -consoleLog "$@"
