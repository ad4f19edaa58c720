#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied to target/aar-files, put their classes into
# target/classes, and compile app + AAR resources with Debian's aapt (aapt1) into target/resources.ap_,
# generating R.java for the app package and for every AAR package that has resources.
set -euo pipefail
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
res=() low=() pkgs=()
rm -rf target/aars target/assets && mkdir -p target/aars target/assets target/classes target/generated-sources/r
for aar in target/aar-files/*.aar; do
  d=target/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." target/assets/
  if [ -d "$d/res" ]; then
    case $d in
      # old support libs: lowest priority, and their enum/flag attrs (which aapt1 refuses to see
      # defined twice) become plain references to androidx's identical definitions
      */com.android.support.*) low+=(-S "$d/res")
        find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e 's{<attr (?:format="[^"]*" )?name="([^"]+)">.*?</attr>}{<attr name="$1"/>}gs' {} + ;;
      *) res+=(-S "$d/res") ;;
    esac
  fi
  # an R class is needed only for library packages whose code uses it
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${p//.//}/R\\\$" >/dev/null && pkgs+=("$p")
done
# aapt1 overlays replace per (name, qualifier), so a support-only qualifier (drawable-hdpi PNG vs androidx's
# drawable/ vector, values-v11 style vs androidx's values/ one) would still win at runtime: support resources
# may only fill gaps, so drop every support file and value whose type/name another AAR defines
declare -A have
while read -r f; do d=${f%/*}; t=${d##*/}; n=${f##*/}; have[${t%%-*}/${n%%.*}]=1
done < <(find target/aars/*/res -mindepth 2 -maxdepth 2 ! -path '*/values*' ! -path '*/com.android.support.*')
while read -r f; do d=${f%/*}; t=${d##*/}; n=${f##*/}; [ -n "${have[${t%%-*}/${n%%.*}]:-}" ] && rm "$f"
done < <(find target/aars/com.android.support.*/res -mindepth 2 -maxdepth 2 ! -path '*/values*')
perl -0777 -e '
  my $el = qr{<(string-array|integer-array|array|string|plurals|style|dimen|color|drawable|integer|bool|fraction|item)(\s[^>]*?)(?:/>|>.*?</\1>)}s;
  sub key { my ($t, $a) = @_; $t = $1 if $t eq "item" && $a =~ /\btype="([^"]+)"/; $t = "array" if $t =~ /array$/;
            $a =~ /\bname="([^"]+)"/; "$t/$1" }
  sub slurp { local (@ARGV, $/) = @_; <> }
  my %have;
  for (grep { !m{/com\.android\.support\.} } glob "target/aars/*/res/values*/*.xml") { my $s = slurp($_); $have{key($1, $2)} = 1 while $s =~ /$el/g }
  for my $f (glob "target/aars/com.android.support.*/res/values*/*.xml") {
    (my $s = slurp($f)) =~ s/$el/$have{key($1, $2)} ? "" : $&/ge; open my $o, ">", $f or die; print $o $s }'
# aapt2-isms that aapt1 rejects: <id name=".."/>, format="" on android: attrs in a styleable,
# and forward @id/ references in layouts
find target/aars -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
find target/aars -path '*/res/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${low[@]}" -A target/assets \
  -I "$FRAMEWORK" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
