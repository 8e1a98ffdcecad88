#!/bin/bash
# Prints the Java files under src/main/java that do not compile yet (with no source path, so that a file that needs a
# failing one fails too): the build's exclusion list is made from it. Run after `mvn clean generate-sources`, which
# leaves the libraries' classes and the Kotlin files in the build compiled in target/classes.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
CP="target/classes:$(cat target/cp.txt)"
OUT=$(mktemp -d)
find src/main/java stubs/src -name '*.java' | sort > $OUT/in.txt
: > $OUT/out.txt
while :; do
  javac -nowarn -Xmaxerrs 100000 -implicit:none -proc:none -d $OUT/cls -cp "$CP" @$OUT/in.txt $(find target/generated-sources/r -name '*.java') > $OUT/log 2>&1 && break
  grep -oE '^(src/main/java|stubs/src)/[^:]+\.java' $OUT/log | sort -u > $OUT/bad.txt
  [ -s $OUT/bad.txt ] || { cat $OUT/log >&2; break; }
  cat $OUT/bad.txt >> $OUT/out.txt
  comm -23 $OUT/in.txt $OUT/bad.txt > $OUT/n.txt; mv $OUT/n.txt $OUT/in.txt
done
sort $OUT/out.txt
