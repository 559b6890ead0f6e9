#!/usr/bin/env bash
# Packs src/main/res and src/main/assets into target/resources.ap_, giving every
# resource the id that the committed activity/R.java holds (through values/public.xml).
# Usage: tools/pack-res.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1
manifest=src/main/AndroidManifest.xml
committed=src/main/java/com/eldavo/app/activity/R.java
res=target/res
gen=target/aapt-gen
rm -rf "$res" "$gen" && mkdir -p "$res/values" "$gen" src/main/assets
cp -r src/main/res/. "$res/"
aapt package -f -m -J "$gen" -M "$manifest" -S "$res" -I "$fw"
# "type name" pairs that aapt defined
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ *=/ {sub(/=.*/, "", $5); print t, $5}' \
	$(find "$gen" -name R.java) | sort -u > target/aapt-defined.txt
echo "- -" >> target/aapt-defined.txt
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	awk 'NR==FNR {def[$1" "$2]=1; next}
		/public static final class/ {t=$5}
		/public static final int [A-Za-z_0-9]+ *= *[0-9]+;/ {
			n=$5; v=$0; sub(/.*= */, "", v); sub(/;.*/, "", v)
			if (t != "styleable" && ((t" "n) in def)) {
				if (t == "id") printf "\t<item type=\"id\" name=\"%s\"/>\n", n
				printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, v
			}
		}' target/aapt-defined.txt "$committed"
	echo '</resources>'
} > "$res/values/public.xml"
aapt package -f -M "$manifest" -S "$res" -A src/main/assets -I "$fw" -F target/resources.ap_
