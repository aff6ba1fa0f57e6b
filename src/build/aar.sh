#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and makes R with Debian's aapt.
set -e
mkdir -p target/classes target/generated-sources/r
S= P=
for d in target/aar/*/; do
	(cd $d && jar xf *.aar)
	[ ! -f ${d}classes.jar ] || (cd target/classes && jar xf ../../${d}classes.jar)
	[ ! -d ${d}res ] || S="$S -S ${d}res"
	P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res $S --extra-packages ${P#:} -J target/generated-sources/r -F target/resources.ap_
