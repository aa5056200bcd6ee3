#!/usr/bin/env bash
# Compiles AndroidManifest.xml and res/ into target/resources.ap_ with Debian's aapt. Each resource
# that R.java names and res/ holds is pinned, through a public.xml made here, to R.java's id.
set -eu
cd "$(dirname "$0")"
aapt_package() {
    aapt package -f -M AndroidManifest.xml -S target/res \
        -I /usr/share/android-framework-res/framework-res.apk -F "$1"
}
rm -rf target/res && mkdir -p target && cp -r res target/res
aapt_package target/unpinned.ap_
# "type/name" of each resource that res/ holds; aapt refuses a <public> for any other
aapt dump resources target/unpinned.ap_ | sed -nE 's/.*spec resource [^ ]+ [^:]+:([^:]+):.*/\1/p' > target/held
{
    echo '<resources>'
    awk '/static final class/ { t = $5 } /static final int/ { split($5, a, "[=;]"); print t, a[1], a[2] }' \
        src/main/java/com/gartalin/StickyNotes/R.java |
    while read -r type name id; do
        grep -qxF "$type/$name" target/held || continue
        # an id that only a layout's @+id/ creates needs an item beside its <public>
        [ "$type" = id ] && echo "    <item type=\"id\" name=\"$name\"/>"
        echo "    <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
    done
    echo '</resources>'
} > target/res/values/public.xml
aapt_package target/resources.ap_
